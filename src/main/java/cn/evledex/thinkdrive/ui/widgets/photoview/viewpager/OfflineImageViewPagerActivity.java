/*
 * Shows a swipeable, full-screen gallery of files stored for offline use, looked up by file id.
 * The intent's "fileIds" list is resolved through the offline file manager into ImageItems. An id
 * is skipped, with a warning, when it has no record or its file is missing on disk. The adapter
 * builds one zoomable view per page and loads each file through Universal Image Loader, and a
 * page-change listener records the visible page in currentItem.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.model.FileOffline;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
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

public class OfflineImageViewPagerActivity extends BaseActivity {

	private HackyViewPager mViewPager;
	private SamplePagerAdapter adapter;
	private ArrayList<ImageItem> imageItems = null;
	/**
	 * Starting page index: it is first read from "position" and then overwritten by "currentItem"
	 * during loading.
	 */
	private int currentItem = -1;
	private IFileOfflineManager fileOfflineManager = null;
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The manager must be set here, before onCreateTaskLoadData uses it to resolve ids.
		fileOfflineManager = FileOfflineFactory.getFileOfflineManager();
		currentItem = getIntent().getExtras().getInt("position");
	}

	@Override
	protected void onCreateTaskLoadData() {
		// A null list would make the loop below throw, so callers must supply "fileIds".
		ArrayList<String> fileIds = this.getIntent().getStringArrayListExtra("fileIds");
		imageItems = new ArrayList<ImageItem>();
		for (String fileId : fileIds) {
			FileOffline fileOffline = fileOfflineManager.findLocalFileByFileId(fileId);
			if (fileOffline != null) {
				ImageItem item = new ImageItem();
				// The path is built from the directory, a separator and the stored name, e.g. dir
				// "/data/off" and name "a.png" give "/data/off/a.png".
				File file = new File(fileOffline.getLocalFileDir() + File.separatorChar + fileOffline.getFileName());
				// A record whose file is gone gets the same warning as a missing record and adds
				// no page, so each later item moves down one index.
				if (!file.exists()) {
					MessageBarUtil.showAppMsg(
							"文件不存在",
							TipType.warn.getValue(), this);
					continue;
				}
				item.setFileId(fileOffline.getFileId());
				item.setFileName(file.getName());
				item.setFilePath(file.getPath());
				imageItems.add(item);
			}else{
				MessageBarUtil.showAppMsg(
						"文件不存在",
						TipType.warn.getValue(), this);
			}
		}
		// Replaces the value read in onCreateInitData; the pager moves to this index once the
		// adapter is set.
		currentItem = getIntent().getExtras().getInt("currentItem");
	}

	@Override
	protected void onCreateTaskAddView() {
		// Needs imageItems from onCreateTaskLoadData; its size, after skipped ids, sets the page
		// count.
		adapter = new SamplePagerAdapter(getApplicationContext(), imageItems);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentItem);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
			}
		});
	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.viewpager_offlineimage;
	}

	@Override
	protected void refreshUI(Object resultObject) {

	}

	/**
	 * Caches one view per position in hashMap, so a revisited page reuses the view already added
	 * to the container.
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
			// subsampled by an integer factor and decoded as RGB_565.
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
			if (hashMap.containsKey(position)) {
				photoView = hashMap.get(position);
			} else {
				photoView = new LocalePhotoView(context);
				hashMap.put(position, photoView);
				// The tap listener has an empty body, so tapping a page does nothing.
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View arg0, float arg1, float arg2) {
					}
				});
				// Each view is added once, when it is first created for its position.
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}

			final ImageView imageView = photoView;
			// The loader receives a file URI built from the stored absolute path; it reloads on
			// every call, including calls that reuse a view.
			String url = "file:///" + imageItems.get(position).getFilePath();
			ImageLoader.getInstance().displayImage(url, imageView, options);
			return photoView;

		}

		/**
		 * Recycles the view but does not remove it from the container or from hashMap.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((LocalePhotoView) object).recycle();

		}

		/**
		 * This check works because the page view itself is the key object returned by
		 * instantiateItem.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
