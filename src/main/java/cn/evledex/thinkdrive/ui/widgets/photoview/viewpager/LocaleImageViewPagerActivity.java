/*
 * Shows a swipeable, full-screen gallery of local photo files and lets the user mark each photo as
 * selected or not before the list is returned. The intent supplies a serializable list of Photo
 * objects under "photos" and a starting index under "position". The load step turns each photo's
 * path into an ImageItem and counts the photos already selected. The pager adapter builds one
 * zoomable view per page and loads its file through Universal Image Loader, while a page-change
 * listener keeps currentItem, the title text and the selection tick in step. Back and the done
 * button both return the whole list, with any edits, under result code 1.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.LocalePhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocaleImageViewPagerActivity extends BaseActivity {

	private HackyViewPager mViewPager;
	private TextView textView;
	private RelativeLayout titleLayout;
	private LinearLayout backButton;
	private LinearLayout bottomBar;
	private SamplePagerAdapter adapter;
	private LinearLayout btn_right;
	private Button btn_ok;
	private ArrayList<ImageItem> imageItems = null;
	/**
	 * Index of the page on screen, used for both photos and imageItems; it stays -1 until the
	 * intent's "position" is read.
	 */
	private int currentItem = -1;
	/**
	 * Count of selected photos, shown on the done button; it is seeded in onCreateTaskLoadData and
	 * moved by one on each toggle.
	 */
	private int selectedNo = 0;
	private ImageView titleRightTip;
	/**
	 * Replaced by the intent's list in onCreateInitData; selection flags are changed on these
	 * objects in place, so the returned list carries the user's choices.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener(){
		@Override
		public void onClickAvoidForce(View view){
			if(view.getId() == R.id.backButton || view.getId() == R.id.btn_ok){
				// Back and done take the same path and return the full list, not just the selected
				// entries; the cast to ArrayList lets the list go through the Serializable
				// overload of putExtra.
				setResult(1, new Intent().putExtra("photos", (ArrayList)photos));
				finish();
			}else if(view.getId() == R.id.btn_right){
				// Flips the flag of the photo on screen, swaps the tick icon and moves the count
				// by one, so the label stays equal to the number of flags set, e.g. "完成(3)"
				// becomes "完成(2)" when a photo is unselected.
				if (photos.get(currentItem).isSelect()) {
					titleRightTip.setImageResource(R.drawable.tip_select_normal);
					photos.get(currentItem).setSelect(false);
					selectedNo--;
					btn_ok.setText("完成("+selectedNo+")");
				} else {
					titleRightTip.setImageResource(R.drawable.tip_select_press);
					photos.get(currentItem).setSelect(true);
					selectedNo++;
					btn_ok.setText("完成("+selectedNo+")");
				}
			}
		}
	};

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		textView = (TextView) this.findViewById(R.id.textview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backButton = (LinearLayout) findViewById(R.id.backButton);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_layout);
		btn_right = (LinearLayout) findViewById(R.id.btn_right);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		titleRightTip = (ImageView) findViewById(R.id.btn_select);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		backButton.setOnClickListener(onClickAvoidForceListener);
		btn_right.setOnClickListener(onClickAvoidForceListener);
		btn_ok.setOnClickListener(onClickAvoidForceListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The order of this list defines the page order; it must hold Photo objects.
		photos = (List<Photo>) LocaleImageViewPagerActivity.this.getIntent()
				.getSerializableExtra("photos");
		// getExtras() must not be null, and the index must be valid for the list, or the
		// first-page lookups in onCreateTaskAddView throw.
		currentItem = getIntent().getExtras().getInt("position");

	}

	@Override
	protected void onCreateTaskLoadData() {
		// Builds one ImageItem per photo in the same order, so a pager index addresses both lists;
		// the title shows the last path segment of the photo URL, e.g. "/sdcard/DCIM/a.jpg" gives
		// "a.jpg".
		imageItems = new ArrayList<ImageItem>();
		for (Photo photo : this.photos) {
			// selectedNo starts at 0 and is only added to here, so after loading it equals the
			// number of photos that arrived already selected.
			if(photo.isSelect()){
				selectedNo++;
			}
			ImageItem item = new ImageItem();
			item.setFileName(new File(photo.getUrl()).getName());
			item.setFilePath(photo.getUrl());
			imageItems.add(item);
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		titleLayout.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// This method reads imageItems and selectedNo, so it needs the load step to have run
		// first.
		btn_ok.setText("完成("+selectedNo+")");
		textView.setText(imageItems.get(currentItem).getFileName());
		if (photos.get(currentItem).isSelect()) {
			titleRightTip.setImageResource(R.drawable.tip_select_press);
		} else {
			titleRightTip.setImageResource(R.drawable.tip_select_normal);
		}
		adapter = new SamplePagerAdapter(getApplicationContext(), imageItems);
		// The adapter is set before setCurrentItem so the pager has pages to jump to.
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentItem);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Repeats the initial title and tick setup for each page the user lands on, so the
				// toggle in the click listener always acts on the visible photo.
				textView
						.setText(imageItems.get(arg0).getFileName());
				currentItem = arg0;
				if (photos.get(currentItem).isSelect()) {
					titleRightTip.setImageResource(R.drawable.tip_select_press);
				} else {
					titleRightTip.setImageResource(R.drawable.tip_select_normal);
				}
			}
		});

	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.viewpager_localeimage;
	}

	@Override
	protected void refreshUI(Object resultObject) {

	}

	/**
	 * Keeps each page's view in hashMap, keyed by position, so revisiting a page reuses the view
	 * made for it before.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private DisplayImageOptions options;
		private Context context;
		private ArrayList<ImageItem> imageItems;
		private HashMap<Integer, LocalePhotoView> hashMap = new HashMap<Integer, LocalePhotoView>();

		public SamplePagerAdapter(Context context,
				ArrayList<ImageItem> imageItems) {
			this.context = context;
			this.imageItems = imageItems;
			// Missing or unreadable files show the placeholder icon; images are cached in memory,
			// subsampled by an integer factor and decoded as RGB_565, which uses two bytes per
			// pixel instead of four.
			options = new DisplayImageOptions.Builder()

			.showImageForEmptyUri(R.drawable.appshareimage_icon)
					.showImageOnFail(R.drawable.appshareimage_icon)
					.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return imageItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			LocalePhotoView photoView = null;
			// Only a newly created view gets a tap listener and is added to the container; a
			// reused view is not added again.
			if (hashMap.containsKey(position)) {
				photoView = hashMap.get(position);
			} else {
				photoView = new LocalePhotoView(context);
				hashMap.put(position, photoView);
				// Tapping the photo toggles the title and bottom bars
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View arg0, float arg1, float arg2) {
						// isShown is checked on the title bar only; the bottom bar is switched
						// along with it, so both stay in the same state.
						if (titleLayout.isShown()) {
							titleLayout.setVisibility(View.INVISIBLE);
							bottomBar.setVisibility(View.INVISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.slide_out_to_top);
							Animation animationBottomBar = AnimationUtils
									.loadAnimation(context,
											R.anim.slide_out_to_bottom);
							titleLayout.setAnimation(animation);
							bottomBar.setAnimation(animationBottomBar);
						} else {
							titleLayout.setVisibility(View.VISIBLE);
							bottomBar.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.slide_in_from_top);
							Animation animationBottomBar = AnimationUtils
									.loadAnimation(context,
											R.anim.slide_in_from_bottom);
							titleLayout.setAnimation(animation);
							bottomBar.setAnimation(animationBottomBar);
						}
					}
				});

				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}

			final ImageView imageView = photoView;
			// The stored path is turned into a file URI for the loader, and the load runs on every
			// call, including calls that reuse a view.
			String url = "file:///" + imageItems.get(position).getFilePath();
			ImageLoader.getInstance().displayImage(url, imageView, options);
			return photoView;

		}

		/**
		 * Recycles the page's view but leaves it in the container and in hashMap, so
		 * instantiateItem may return the same object later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((LocalePhotoView) object).recycle();

		}

		/**
		 * This check works because instantiateItem returns the page view itself as the page key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
