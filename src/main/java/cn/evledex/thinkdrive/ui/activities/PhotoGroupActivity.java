/*
 * Shows a list of photos handed over in the launching intent as swipeable full-screen pages,
 * opening at the index given in the intent. Each page either loads an up-to-date cached copy from
 * the cache directory or starts a download. Progress is reported back through mHandler as mode
 * messages keyed by file id. The handler stores each mode on the matching ImageItem and updates
 * the shared progress/failure indicator only for the page on screen. Changing page restores the
 * indicator from the stored mode, and tapping a photo toggles the title bar.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoItemInfoDao;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.NetPhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.HackyViewPager;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGroupActivity extends Activity {
	private HackyViewPager mViewPager;
	private List<PhotoItemInfo> mData = new ArrayList<PhotoItemInfo>();
	private SamplePagerAdapter adapter;
	private RelativeLayout titleLayout;
	private TextView textView;
	private LinearLayout backButton;
	private ProgressBar progressBar;
	private TextView failTextView;
	
	/**
	 * Index of the page on screen. onPageSelected keeps it current and the handler reads it, so
	 * only that page drives the shared indicator.
	 */
	private int position = 0;
	/**
	 * Built from mData in the same order, so a pager index addresses the same photo in both lists.
	 * It also holds each page's last known load mode.
	 */
	private ArrayList<ImageItem> imageItems = null;
	
	/**
	 * These values travel as Message.what from instantiateItem and the download code, and are
	 * stored on ImageItem via setMode.
	 */
	public static final int MODE_NORMAL = 100;
	public static final int MODE_LOADING = 101;
	public static final int MODE_LOAD_FAIL = 102;
	
	private void setNormalMode() {
		progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.INVISIBLE);
	}
	
	private void setLoadFailMode() {
		progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.VISIBLE);
	}
	
	private void setLoadingMode() {
		progressBar.setVisibility(View.VISIBLE);
		failTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch views. msg.obj must be the file id String.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String fileId = (String) msg.obj;
			for (ImageItem imageItem : imageItems) {
				if (imageItem.getFileId().equals(fileId)) {
					// The mode is stored even for pages not on screen, since the pager also builds
					// neighbouring pages, so onPageSelected can show the right state later.
					imageItems.get(imageItems.indexOf(imageItem)).setMode(msg.what);
					if (imageItems.indexOf(imageItem) == position) {
						if (msg.what == MODE_NORMAL) {
							setNormalMode();
						}else if (msg.what == MODE_LOADING){
							setLoadingMode();
						}else if (msg.what == MODE_LOAD_FAIL) {
							setLoadFailMode();
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.viewpager_otherimage);
		// mData is replaced by the intent list; when that extra is absent or empty, imageItems
		// stays empty.
		mData = this.getIntent().getParcelableArrayListExtra("PATHLIST");
		
		imageItems = new ArrayList<ImageItem>();
		if (mData != null && mData.size() != 0) {
			for (PhotoItemInfo itemInfo : mData) {
				ImageItem item = new ImageItem();
				item.setFileId(itemInfo.getAppFileId());
				item.setFileName(itemInfo.getFileName());
				item.setFilePath(itemInfo.getFilePath());
				
				imageItems.add(item);
			}
		}
		
		position = this.getIntent().getIntExtra("POSITION", -1);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		textView = (TextView) findViewById(R.id.textview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backButton = (LinearLayout)findViewById(R.id.backButton);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		failTextView = (TextView) findViewById(R.id.hint_fail);
		backButton.setOnClickListener(onClickAvoidForceListener);
		// The title reads mData while pages read imageItems; both use the same index because
		// imageItems mirrors mData's order.
		textView.setText(mData.get(position).getFileName());
		adapter = new SamplePagerAdapter(this, imageItems);
		mViewPager.setAdapter(adapter);
		// This runs before the listener below is attached, so the first page's indicator is set by
		// the message instantiateItem sends, not by onPageSelected.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				textView.setText((imageItems.get(arg0).getFileName()));
				position = arg0;
				// A mode outside the three constants leaves the indicator as it was.
				if (imageItems.get(arg0).getMode() == MODE_NORMAL) {
					setNormalMode();
				}else if (imageItems.get(arg0).getMode() == MODE_LOADING) {
					setLoadingMode();
				}else if (imageItems.get(arg0).getMode() == MODE_LOAD_FAIL) {
					setLoadFailMode();
				}
			}
		});
	}
	
	class SamplePagerAdapter extends PagerAdapter {
		private Activity context;
		private DisplayImageOptions options ;
		private ArrayList<ImageItem> imageItems;
		public SamplePagerAdapter(Activity context, ArrayList<ImageItem> imageItems) {
			this.context = context;
			this.imageItems = imageItems;
			// Decodes images downsampled by a whole-number factor into RGB_565, which uses 2 bytes
			// per pixel instead of 4, and keeps them in the memory cache.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		@Override
		public int getCount() {
			return imageItems.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// A new view is built on every call, and destroyItem removes it from the container
			// when the pager drops the page.
			final NetPhotoView photoView = new NetPhotoView(PhotoGroupActivity.this);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					if (titleLayout.isShown()) {
						titleLayout.setVisibility(View.INVISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_out_to_top));
					} else {
						titleLayout.setVisibility(View.VISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_in_from_top));
					}
				}
			});
			
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			boolean success = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());
			String imageUrl = null;
			String filePath = BaseConfig.CACHE_DIR + imageItems.get(position).getFilePath() + File.separatorChar + imageItems.get(position).getFileName();
			imageUrl = "file:///" + filePath;
			
			// A stale or missing copy shows a transparent placeholder and reports LOADING. The
			// stored database record and mHandler are then passed to the download, so later mode
			// messages can reach this page.
			if (!success) {
				photoView.setImageResource(R.color.transparent);
				mHandler.obtainMessage(MODE_LOADING, imageItems.get(position).getFileId()).sendToTarget();
				PhotoItemInfo photoItemInfo = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(PhotoItemInfoDao.class, PhotoItemInfo.class).findPhotoItemInfoByFileId(imageItems.get(position).getFileId());
				FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, photoItemInfo, options, mHandler);
			}else {
				ImageLoader.getInstance().displayImage(imageUrl, photoView, options);
				mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
			}
			return photoView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the page view itself as the key
			// object.
			return arg0 == arg1;
		}
		
	}
	
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.backButton) {
				finish();
			}
		}
	};
	
}
