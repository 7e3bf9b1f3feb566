/*
 * Lets the user pick local files to send, across four swipeable tabs for image folders, music,
 * videos and documents. onCreateTaskLoadData fills the four data lists from the SD card directory
 * and the media services. onCreateTaskAddView then wraps those lists in adapters for the ListViews
 * that InitViewPager pulled out of the inflated pages. Taps on music, video and document rows
 * toggle a checkbox and add or remove that file's path in filePathList, which all tabs share and
 * which drives the send bar and the selected-count text. Tab buttons and page swipes stay in step:
 * a click moves the ViewPager, and every page change slides the cursor image and checks the
 * matching radio button.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.DocInfo;
import cn.evledex.thinkdrive.logic.model.MusicInfo;
import cn.evledex.thinkdrive.logic.model.VideoInfo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
import cn.evledex.thinkdrive.logic.sharefileservice.doc.DocService;
import cn.evledex.thinkdrive.logic.sharefileservice.muisc.MusicService;
import cn.evledex.thinkdrive.logic.sharefileservice.video.VideoService;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.ui.adapter.DocListAdapter;
import cn.evledex.thinkdrive.ui.adapter.MusicListAdapter;
import cn.evledex.thinkdrive.ui.adapter.VideoListAdapter;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderConstant;

import com.galdalix.skydrive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item-click listener for all four lists and tells them apart by the id of the parent
 * ListView.
 */
public class ShareFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ViewPager viewPager;//页卡内容
	private ImageView imageView;//动画图片
	private RadioGroup mRad;
	private RadioButton textView1, textView2, textView3, textView4;
	private List<View> views;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private Button sendBtnOk;  // 发送按钮
	private View sendBtnView;
	private TextView fileSizeTxt;  // 已选中文件数

	/**
	 * Adapter taken from PhotoFolderListActivity; it is fed PhotoFolder rows built in
	 * onCreateTaskAddView, not the PhotoFolderInfo list directly.
	 */
	private PhotoFolderListActivity.PhotoFolderAdapter mPhotofolderAdater;
	private ListView imageList;
	private ListView musicList;
	private ListView videoList;
	private ListView documentList;

	private View view1, view2, view3, view4;//各个页卡
	private MusicListAdapter musicAdapter;
	private VideoListAdapter videoAdapter;
	private DocListAdapter docAdapter;

	private List<PhotoFolderConstant.PhotoFolderInfo> mPhotofolderList = new ArrayList<PhotoFolderConstant.PhotoFolderInfo>();
	private List<MusicInfo> musicInfoList =  new ArrayList<MusicInfo>();
	private List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
	private List<DocInfo> docInfoList =  new ArrayList<DocInfo>();
	/**
	 * Paths of every checked music, video and document row across all tabs, in the order they were
	 * checked; its size is the count shown in fileSizeTxt.
	 */
	private List<String> filePathList = new ArrayList<String>();

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.layout_all_file;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		// The cursor is set up first, then the pages and send bar, then the tab buttons;
		// onCreateAddListener later uses the views found here.
		InitImageView();
		InitViewPager();
		InitTextView();
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// Each tab button carries its page index; the click only moves the ViewPager, and the
		// resulting onPageSelected updates the cursor and the radio group.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		imageList.setOnItemClickListener(this);
        musicList.setOnItemClickListener(this);
        videoList.setOnItemClickListener(this);
        documentList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
	
	}

	@Override
	protected void onCreateTaskLoadData() {
		String sdcardDir = BaseConfig.SDCARD_DIR;
		CommonUtil.getFiles(sdcardDir, 1, mPhotofolderList);
		musicInfoList = MusicService.getMultiData(this);
		videoInfoList = VideoService.getVideoList(this);
		// Entries that are equal by equals are dropped before display; removeRedo edits and
		// returns this same list.
		docInfoList = removeRedo(DocService.searchFile(new File(sdcardDir)));
	}
	
	/**
	 * 去除列表中的重复项
	 */
	private <T>List<T> removeRedo(List<T> list) {
		// Keeps the first occurrence of each value by comparing every later element with equals
		// and removing matches in place, so the caller's list itself is changed and returned.
		// After a removal j is decremented because the next element has shifted into slot j.
		// Example: [a,b,a,a] with i=0 removes index 2, rechecks index 2 (the last a) and removes
		// it too, leaving [a,b]. The work grows with the square of the list size, and a null list
		// throws.
		for(int i = 0; i < list.size(); i ++) {
			for(int j = i + 1; j < list.size(); j ++)
			if(list.get(i).equals(list.get(j))) {
				list.remove(j);
				j--;
			}
		}
		
		return list;
	}

	@Override
	protected void onCreateTaskAddView() {
		// The adapter shows PhotoFolder rows: folder leaf name, first image as cover, image count.
		List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
		// Each folder needs at least one entry in filePathes, since its first path becomes the
		// cover image; an empty one would throw IndexOutOfBoundsException.
		for (PhotoFolderConstant.PhotoFolderInfo folderInfo : mPhotofolderList) {
			PhotoFolder photoFolder = new PhotoFolder();
			photoFolder.setFolderName(new File(folderInfo.path).getName());
			photoFolder.setImageCounts(folderInfo.picNum);
			photoFolder.setTopImagePath(folderInfo.filePathes.get(0));
			photoFolders.add(photoFolder);
		}
		mPhotofolderAdater = new PhotoFolderListActivity.PhotoFolderAdapter(photoFolders, this);
		imageList.setAdapter(mPhotofolderAdater);
		musicAdapter = new MusicListAdapter(this, musicInfoList);
		musicList.setAdapter(musicAdapter);
		videoAdapter = new VideoListAdapter(this, videoInfoList);
		videoList.setAdapter(videoAdapter);
		// removeRedo returns docInfoList itself, so the positions the document list reports index
		// straight into docInfoList in onItemClick.
		docAdapter = new DocListAdapter(this, removeRedo(docInfoList));
		documentList.setAdapter(docAdapter);
	}

	@Override
	protected void refreshUI(Object datas) {
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears and releases the document list before the base class cleanup runs.
		if(docInfoList!=null){
			docInfoList.clear();
			docInfoList = null;
		}
		super.onDestroy();
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are told apart by ListView id; image-list taps match no case and only refresh the
		// send bar and count below.
		switch (parent.getId()) {

		case R.id.music_list:
			// The row's tag holds the holder with its checkbox. The new checked state goes into
			// the adapter's selectedMap by position. The path is added when the row is checked,
			// and its first equal entry is removed when it is unchecked.
			MusicListAdapter.MusicItemView musicItemView = (MusicListAdapter.MusicItemView) view.getTag();
			musicItemView.checkBox.toggle();
			musicAdapter.selectedMap.put(position, musicItemView.checkBox.isChecked());
			if (musicItemView.checkBox.isChecked()) {
				filePathList.add(musicInfoList.get(position).getMusicPath());
			}
			else {
				filePathList.remove(musicInfoList.get(position).getMusicPath());
			}
			break;
			
		case R.id.video_list:
			VideoListAdapter.VideoItemView videoItemView = (VideoListAdapter.VideoItemView) view.getTag();
			videoItemView.checkBox.toggle();
			videoAdapter.selectedMap.put(position, videoItemView.checkBox.isChecked());
			if (videoItemView.checkBox.isChecked()) {
				filePathList.add(videoInfoList.get(position).getVideoPath());
			}
			else {
				filePathList.remove(videoInfoList.get(position).getVideoPath());
			}
			break;
			
		case R.id.document_list:
			DocListAdapter.DocItemView docItemView = (DocListAdapter.DocItemView) view.getTag();
			docItemView.checkBox.toggle();
			docAdapter.selectedMap.put(position, docItemView.checkBox.isChecked());
			if(docItemView.checkBox.isChecked()){
				filePathList.add(docInfoList.get(position).getDocPath());
			}
			else {
				filePathList.remove(docInfoList.get(position).getDocPath());
			}
			break;

		default:
			break;
		}
		
		// The send bar shows only while at least one file is selected; for example, two checked
		// rows show it with a count of 2 in the text below.
		if(filePathList.size() > 0){
			sendBtnView.setVisibility(View.VISIBLE);
		}
		else {
			sendBtnView.setVisibility(View.GONE);
		}
		
		fileSizeTxt.setText(String.format("您已选中（%d）个文件", filePathList.size()));
	}

	/**
	 * 初始化标题
	 */
	private void InitTextView() {
		// The first radio button is checked to match the ViewPager's starting page 0.
		mRad = (RadioGroup) findViewById(R.id.linearLayout1);
		textView1 = (RadioButton) findViewById(R.id.text1);
		textView2 = (RadioButton) findViewById(R.id.text2);
		textView3 = (RadioButton) findViewById(R.id.text3);
		textView4 = (RadioButton) findViewById(R.id.text4);
		mRad.check(R.id.text1);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {

		// The send bar and counter belong to the activity layout, not to the pages, so they are
		// looked up on the activity itself.
		sendBtnOk = (Button) findViewById(R.id.send_btn_ok);
		sendBtnView = findViewById(R.id.send_btn_view);
		fileSizeTxt = (TextView) findViewById(R.id.text_file_size);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated with no parent; FileViewPagerAdapter attaches each one to the pager
		// when that page is instantiated.
		view1 = inflater.inflate(R.layout.file_list_lay1, null);
		view2 = inflater.inflate(R.layout.file_list_lay2, null);
		view3 = inflater.inflate(R.layout.file_list_lay3, null);
		view4 = inflater.inflate(R.layout.file_list_lay4, null);

		imageList = (ListView) view1.findViewById(R.id.image_list);
		musicList = (ListView) view2.findViewById(R.id.music_list);
		videoList = (ListView) view3.findViewById(R.id.video_list);
		documentList = (ListView) view4.findViewById(R.id.document_list);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		viewPager.setAdapter(new FileViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// Set after setCurrentItem(0), so that initial selection triggers no cursor animation.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * ViewPager适配器
	 */
	public class FileViewPagerAdapter extends PagerAdapter {
		/**
		 * Page views in tab order; the list index is the page position.
		 */
		private List<View> mListViews;

		public FileViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
	}

	/**
	 * 相应ViewPager页面更改
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		 /**
		  * Distance between the cursor's positions on neighbouring tabs: the image width plus the
		  * margin on both sides, which comes to about a quarter of the screen. With offset 85 and
		  * bmpW 100, one is 270. These initializers read offset and bmpW when the listener is
		  * constructed, so InitImageView must already have run.
		  */
		 int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		 int two = one * 2;// 页卡1 -> 页卡3 偏移量
		 int three = two * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the old tab's slot to the new one: moving from page 0 to page
			// 2 with one = 270 animates x from 0 to 540. currIndex is updated only after the start
			// x has been taken from it.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Checks the radio button for the page now shown, so the tabs follow swipes as well as
			// clicks.
			switch (viewPager.getCurrentItem()) 
			{
				case 0:
					mRad.check(R.id.text1);
					break;
				case 1:
					mRad.check(R.id.text2);
					break;
				case 2:
					mRad.check(R.id.text3);
					break;
				case 3:
					mRad.check(R.id.text4);
					break;
			}
		}
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		// Decodes the drawable only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside the first of four equal slots: with a 1080-pixel screen and a
		// 100-pixel image, offset is (270 - 100) / 2 = 85.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 标题栏点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};
}
