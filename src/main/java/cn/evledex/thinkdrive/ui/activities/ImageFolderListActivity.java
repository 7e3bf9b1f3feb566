/*
 * Lists local image albums built from the MediaStore and opens the chosen album's photos in
 * GridImageViewActivity. The load step queries every external image and groups Photo objects in
 * photosMap by the name of their parent directory. It then turns each group into a PhotoFolder
 * with its count, date and cover image, and the add-view step binds photoFolders to the list. A
 * click forwards that folder's photos together with this activity's path and parentId extras. When
 * the grid returns result code 1, this screen closes too. The click handler indexes the same
 * photoFolders list the adapter displays.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册列表activity
 */
public class ImageFolderListActivity extends BaseActivity {

	private List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
	/**
	 * Keyed by the parent directory's name only, so images in different directories that share a
	 * name fall into one album.
	 */
	private Map<String, List<Photo>> photosMap = new HashMap<String, List<Photo>>();
	private ListView listView;
	private TitleBarView titleBarView;

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.imagefolderlist);
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),
						GridImageViewActivity.class);
				PhotoFolder photoFolder = photoFolders.get(position);
				// photosMap only ever holds lists created as ArrayList in getPhotoFolders, so this
				// cast succeeds.
				intent.putExtra("data",
						(ArrayList<Photo>) photosMap.get(photoFolder
								.getFolderName()));

				// 传递远程目录和父目录id
				intent.putExtra("path", getIntent().getExtras().getString("path"));
				intent.putExtra("parentId", getIntent().getStringExtra("parentId"));
				
				// Request code 1 is the one checked in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle("选择相册");
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}
	
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		
		@Override
		public void onRightClick(View paramView) {
			
		}
		
		@Override
		public void onMiddleClick(View paramView) {
			
		}
		
		@Override
		public void onMessageClick(View paramView) {
			
		}
		
		@Override
		public void onLeftClick(View paramView) {
			
		}
		
		@Override
		public void onBackBtnClick(View paramView) {
			ImageFolderListActivity.this.finish();
		}
	};

	@Override
	protected void onCreateTaskLoadData() {
		getPhotoFolders();
	}

	@Override
	protected void onCreateTaskAddView() {
		// Built after the load step, so it receives the list produced by subGroupOfImage; a null
		// list shows as zero rows through getCount.
		ImageAdapter adapter = new ImageAdapter(photoFolders, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void refreshUI(Object obj) {

	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.imagefolder_list_activity;
	}

	class ImageAdapter extends BaseAdapter {

		private List<PhotoFolder> photoFolders;
		private Context context;
		private DisplayImageOptions options;

		public ImageAdapter(List<PhotoFolder> photoFolders, Context context) {
			this.context = context;
			this.photoFolders = photoFolders;
			options = new DisplayImageOptions.Builder()
					// 设置图片加载过程中的图片
					.showImageOnLoading(R.drawable.appshareimage_icon)
					// 设置图片Uri为空时的图片
					.showImageForEmptyUri(R.drawable.appshareimage_icon)
					// 设置图片加载失败时的图片
					.showImageOnFail(R.drawable.appshareimage_icon)
					// 设置下载的图片在内存中得到缓存
					.cacheInMemory(true)
					// 设置为EXACTLY 每个图片都将有固定的大小
					.imageScaleType(ImageScaleType.EXACTLY)
					// 设置为RGB565系统内部默认的是ARGB8888
					.bitmapConfig(Bitmap.Config.RGB_565)
					// 创建出上面所配置的
					.build();
		}

		@Override
		public int getCount() {

			return photoFolders == null ? 0 : photoFolders.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		private class ViewHolder {
			private ImageView image;
			private TextView number;
			private TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A new view is inflated only when none is offered, and its
			// ViewHolder is kept in the view's tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.imagefolder_list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.number = (TextView) convertView
						.findViewById(R.id.picturecount);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PhotoFolder photoFolder = photoFolders.get(position);
			String uri = "file:///" + photoFolder.getTopImagePath();
			// The image view's tag remembers the last URI requested for it, so a recycled row that
			// already shows this folder's cover does not start another load.
			if (holder.image.getTag() == null || !holder.image.getTag().equals(uri)) {
				ImageLoader.getInstance().displayImage(uri, holder.image, options);
				holder.image.setTag(uri);
			}
			holder.name.setText(photoFolder.getFolderName());
			// Shows the count in brackets; for example, 12 images display as "(12张)".
			holder.number.setText("(" + photoFolder.getImageCounts() + "张)");
			return convertView;
		}
	}

	/**
	 * 获取相册属性
	 */
	private void getPhotoFolders() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();
		// Sorting by DATE_MODIFIED only sets the order in which photos enter each group;
		// subGroupOfImage re-sorts every group with TimeComparator.
		Cursor mCursor = mContentResolver.query(mImageUri, null, null, null,
				MediaStore.Images.Media.DATE_MODIFIED);
		while (mCursor.moveToNext()) {
			// 获取图片的路径
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			// The photo's date is DATE_TAKEN, a different column from the DATE_MODIFIED used to
			// order the query.
			long date = mCursor.getLong(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
			Photo photo = new Photo();
			photo.setUrl(path);
			photo.setDate(date);
			photo.setSelect(false);
			// Only the last directory name becomes the key; for /sdcard/DCIM/Camera/a.jpg the
			// album is "Camera".
			File parentFile = new File(path).getParentFile();
			String parentName = parentFile.getName();
			// 根据父路径名将图片放入到photosMap中
			if (!photosMap.containsKey(parentName)) {
				List<Photo> photos = new ArrayList<Photo>();
				photos.add(photo);
				photosMap.put(parentName, photos);
			} else {
				photosMap.get(parentName).add(photo);
			}
		}
		// Folders are built only after the cursor is exhausted, so every photo is already in its
		// group before counts and covers are taken.
		photoFolders = subGroupOfImage(photosMap);
		mCursor.close();
	}

	/**
	 * 初始化图片分组
	 * 
	 * @param photosMap
	 */
	private List<PhotoFolder> subGroupOfImage(Map<String, List<Photo>> photosMap) {
		// With no images there is nothing to group, so null is returned, and the adapter's
		// getCount reports zero rows for it.
		if (photosMap.size() == 0) {
			return null;
		}
		List<PhotoFolder> list = new ArrayList<PhotoFolder>();
		Iterator<Map.Entry<String, List<Photo>>> it = photosMap.entrySet().iterator();
		TimeComparator timeComparator = new TimeComparator();
		while (it.hasNext()) {

			Map.Entry<String, List<Photo>> entry = it.next();
			PhotoFolder photoFolder = new PhotoFolder();
			String key = entry.getKey();
			List<Photo> photos = entry.getValue();
			photoFolder.setFolderName(key);
			photoFolder.setImageCounts(photos.size());
			// Each group is sorted in place, and its first photo then supplies the folder's date
			// and cover path. A group is never empty, because each one is created holding one
			// photo.
			Collections.sort(photos, timeComparator);
			Photo tempPhoto = photos.get(0);
			photoFolder.setDate(tempPhoto.getDate());
			photoFolder.setTopImagePath(tempPhoto.getUrl());
			// 不显示名称为“icon”与“icons”的文件夹
			if (!photoFolder.getFolderName().equals("icon")
					&& !photoFolder.getFolderName().equals("icons")) {
				list.add(photoFolder);
			}
		}
		// The same TimeComparator instance then orders the folders themselves.
		Collections.sort(list, timeComparator);
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 (the value of RESULT_FIRST_USER) from the grid screen closes this list as
		// well; any other result leaves it open.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}
}
