/*
 * Shows a swipeable gallery of remote image files from their local cache copies, starting from a
 * list of file ids and a selected index passed in the intent, with bottom-bar actions to delete,
 * favorite or unfavorite, and share the image on screen. onCreateInitData turns the ids into
 * ImageItems, skipping ids with no local record. onCreateTaskAddView then wires the pager, and
 * loadImage either displays the cached file or starts a download. Load progress reaches mHandler
 * as per-item mode messages, and action results reach commonHandler, which shows tips and, after a
 * delete, rebuilds the adapter. The shared index currentItem ties the pager, the bars, the buttons
 * and both handlers together.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FavoriteAddReq;
import cn.evledex.thinkdrive.logic.model.request.FavoriteDelReq;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.model.response.FavoriteDelRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ShareDialogUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoviewnew.PhotoViewNew;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetImageViewPagerActivity extends BaseActivity {
	
	/**
	 * Mode values are stored on each ImageItem and also travel as Message.what to mHandler, so
	 * they must stay distinct from each other.
	 */
	public static final int MODE_NORMAL = 100;

	public static final int MODE_LOADING = 101;

	public static final int MODE_LOAD_FAIL = 102;
	
	public static final int MODE_USE_CACHE = 103;
	
	private ViewPager mViewPager;
	private TextView textView;
	private LinearLayout backButton;
	private RelativeLayout titleLayout;
	private LinearLayout bottomLayout;
	private LinearLayout favoriteButton;
	private LinearLayout shareButton;
	private LinearLayout deleteButton;
	private DisplayImageOptions options;
	private SamplePagerAdapter adapter;
	private IRemoteFileManager remoteFileManager = null;
	private ArrayList<ImageItem> imageItems = null;
	/**
	 * Index into imageItems of the page on screen; read by the title bar, the buttons, the click
	 * listener and both handlers, so it must be updated before any of them run for a new page.
	 */
	private int currentItem = -1;
	private TextView favoriteText;
	private TextView shareText;
	private IFileCommonManager fileCommonManager;
	private ImageView favoriteIcon;
	private ImageView shareIcon;
	private ProgressBar progressBar;
	private TextView failTextView;

	private FileFavManager fileFavManager = null;

	/**
	 * Set just before a delete request is sent so that commonHandler can find which row to remove
	 * when the success message arrives later.
	 */
	private String deletingFileId;

	/**
	 * The three mode setters only toggle the progress bar and the failure hint over the image;
	 * they never touch the image itself.
	 */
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
	 * Receives mode messages whose what is a MODE_ constant and whose obj is a file id, from
	 * loadImage and from the download that loadImage starts with this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String fileId = (String) msg.obj;
			// Every matching item records its mode even when it is off screen, so onPageSelected
			// can restore the right overlay when the user swipes back to it.
			for (ImageItem imageItem : imageItems) {
				if (imageItem.getFileId().equals(fileId)) {
					imageItems.get(imageItems.indexOf(imageItem)).setMode(msg.what);
					// The overlay is changed only for the page on screen, so a background load
					// finishing for another page leaves the visible overlay alone.
					if (imageItems.indexOf(imageItem) == currentItem) {
						if (msg.what == MODE_NORMAL) {
							setNormalMode();
						} else if (msg.what == MODE_LOADING) {
							setLoadingMode();
						} else if (msg.what == MODE_LOAD_FAIL) {
							setLoadFailMode();
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Favorite state is queried fresh on each call rather than cached, which is why commonHandler
	 * calls this again after a favorite change to swap the icon; currentItem must be a valid
	 * index.
	 */
	private void resetBarMessage() {
		textView.setText(imageItems.get(currentItem).getFileName());
		if (fileCommonManager.isFileFav(imageItems.get(currentItem).getFileId())) {
			favoriteIcon.setBackgroundResource(R.drawable.btn_favbottom);
		} else {
			favoriteIcon.setBackgroundResource(R.drawable.btn_bottom_image_favorite);
		}
	}

	/**
	 * Favorite and share controls (button, icon and label) are disabled together when the item's
	 * status equals FileStatus.sex; the delete button is left as it is.
	 */
	private void resetButton(int position) {
		if (FileStatus.sex.getValue() == imageItems.get(position).getFileStatus()) {
			favoriteButton.setEnabled(false);
			favoriteIcon.setEnabled(false);
			favoriteText.setEnabled(false);
			shareButton.setEnabled(false);
			shareIcon.setEnabled(false);
			shareText.setEnabled(false);
		} else {
			favoriteButton.setEnabled(true);
			favoriteIcon.setEnabled(true);
			favoriteText.setEnabled(true);
			shareButton.setEnabled(true);
			shareIcon.setEnabled(true);
			shareText.setEnabled(true);
		}
	}
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		textView = (TextView) findViewById(R.id.textview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		backButton = (LinearLayout) findViewById(R.id.backButton);
		deleteButton = (LinearLayout) findViewById(R.id.btn_delete);
		favoriteButton = (LinearLayout) findViewById(R.id.btn_favorite);
		favoriteIcon = (ImageView) findViewById(R.id.icon_favorite);
		shareButton = (LinearLayout) findViewById(R.id.btn_share);
		shareIcon = (ImageView) findViewById(R.id.icon_share);
		favoriteText = (TextView) findViewById(R.id.text_favorite);
		shareText = (TextView) findViewById(R.id.text_share);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		failTextView = (TextView) findViewById(R.id.hint_fail);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// All four buttons share one listener that dispatches on the clicked view's id.
		backButton.setOnClickListener(onClickAvoidForceListener);
		deleteButton.setOnClickListener(onClickAvoidForceListener);
		favoriteButton.setOnClickListener(onClickAvoidForceListener);
		shareButton.setOnClickListener(onClickAvoidForceListener);
	}

	public void change2DiskMode() {
		deleteButton.setVisibility(View.VISIBLE);
		favoriteButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Share is hidden here because shareFile only opens the share dialog for user-disk files.
	 */
	public void change2GroupMode() {
		deleteButton.setVisibility(View.VISIBLE);
		favoriteButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result code as the back button before finishing; returning true
		// consumes the key so the default handling does not run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.setResult(Constant.RESULTCODE_NETIMAGE_SUC);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		fileCommonManager = new FileCommonManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		// 初始化文件收藏的数据
		fileFavManager = new FileFavManager(this);

		// The "currentItem" extra is an index into this id list, not into imageItems, and it is
		// remapped below.
		List<String> fileIds = this.getIntent().getStringArrayListExtra("fileIds");
		int selectedItem = this.getIntent().getExtras().getInt("currentItem");
		currentItem = 0;
		int index = 0;
		imageItems = new ArrayList<ImageItem>();
		for (String id : fileIds) {
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(id);
			if (remoteFile != null) {// 如果远程文件没有被删除
				// Ids with no local record are dropped, so the selected index is remapped to the
				// position of the last kept id at or before it. Example: ids a,b,c,d with
				// selection 2 and b missing give imageItems a,c,d and currentItem 1, which is c.
				// If c were missing too, currentItem would stay 0, which is a.
				if (index <= selectedItem) {
					currentItem = imageItems.size();
				}
				// Runs once per kept file, so the last file of a recognised disk type decides
				// whether share is shown for the whole gallery.
				if (DiskType.userDisk.getValue() == remoteFile.getDiskType()) {
					this.change2DiskMode();
				} else if (DiskType.groupDisk.getValue() == remoteFile.getDiskType()
						|| DiskType.enterpriseDisk.getValue() == remoteFile.getDiskType()) {
					this.change2GroupMode();
				}
				ImageItem imageItem = new ImageItem();
				// The cached copy lives under the cache directory, mirroring the remote folder
				// path followed by the file name.
				File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName());
				imageItem.setFileId(remoteFile.getFileId());
				imageItem.setFileName(file.getName());
				imageItem.setFilePath(file.getPath());
				imageItem.setFileStatus(remoteFile.getStatus());
				imageItems.add(imageItem);
			}
			index++;

		}
	}

	@Override
	protected void onCreateTaskAddView() {

		// With no files left there is nothing to page through, and resetBarMessage would index an
		// empty list, so the activity finishes at once with the success result.
		if (imageItems.isEmpty()) {
			this.setResult(Constant.RESULTCODE_NETIMAGE_SUC);
			finish();
			return;
		}
		this.resetBarMessage();
		this.resetButton(currentItem);
		// Images are kept in the memory cache, downsampled by an integer factor, and decoded as
		// RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new SamplePagerAdapter(this, imageItems);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentItem);
		// The page-change listener is attached only after this, and ViewPager fires onPageSelected
		// only when the page changes, so the first page is loaded directly. This works before the
		// pager attaches the view because the adapter creates every view up front.
		this.loadImage(currentItem, adapter.getNetPhotoView(currentItem));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// currentItem is updated first because loadImage's messages and resetBarMessage
				// both read it.
				currentItem = position;
				NetImageViewPagerActivity.this.loadImage(position, adapter.getNetPhotoView(position));
				NetImageViewPagerActivity.this.resetBarMessage();
				NetImageViewPagerActivity.this.resetButton(position);
				// Restores the overlay from the stored mode straight away; the message that
				// loadImage has just posted can change it again when it is handled.
				if (imageItems.get(position).getMode() == MODE_NORMAL) {
					setNormalMode();
				} else if (imageItems.get(position).getMode() == MODE_LOADING) {
					setLoadingMode();
				} else if (imageItems.get(position).getMode() == MODE_LOAD_FAIL) {
					setLoadFailMode();
				}
			}
		});

	}

	/**
	 * 根据文件是否最新决定显示方式
	 * 1.如果是最新文件,调用displayImage方法,从本地缓存路径显示图片
	 * 2.否则显示透明占位并下载文件
	 * @param position
	 * @param pvn
	 */
	public void loadImage(int position, PhotoViewNew pvn) {
		// A stale or missing cache copy triggers a download; a current one is shown straight from
		// disk.
		if (FileOpenUtil.isLatestFile(imageItems.get(position).getFileId())) {
			// 如果文件是最新在显示图片
			String filePath = imageItems.get(position).getFilePath();
			File file = new File(filePath);
			// A missing file only produces a tip; the display call below still runs with the same
			// path.
			if (!file.exists()) {
				MessageBarUtil.showAppMsg("图片加载失败",TipType.info.getValue(),this);
			}
			String imageUrl = "file:///" + filePath;
			ImageLoader.getInstance().displayImage(imageUrl, pvn, options, null);
			// Posted rather than applied directly, so the overlay change goes through mHandler's
			// current-page check like every other mode update.
			mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
		} else {
			// 显示默认图片
			pvn.setImageResource(R.color.transparent);
			// 显示加载进度条
			mHandler.obtainMessage(MODE_LOADING, imageItems.get(position).getFileId()).sendToTarget();
			// 下载文件
			FileOpenUtil.downloadFile(this, imageItems.get(position), pvn, options, mHandler);
		}
	}
	
	@Override
	protected int getContentViewLayoutResId() {

		return R.layout.viewpager_netimage;
	}

	/**
	 * Creates one PhotoViewNew per position in the constructor and keeps it in hashMap by index.
	 * This lets loadImage target a page before the pager attaches it, and re-attaching a page
	 * reuses the same view. Because the map is sized only once, any change to the list needs a new
	 * adapter.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<ImageItem> imageItems;
		private Activity context;
		private HashMap<Integer, PhotoViewNew> hashMap = new HashMap<Integer, PhotoViewNew>();

		public SamplePagerAdapter(Activity context, ArrayList<ImageItem> imageItems) {
			this.context = context;
			this.imageItems = imageItems;
			initHashMap();
		}
		
		@Override
		public int getCount() {
			return this.imageItems.size();
		}

		private void initHashMap() {
			for (int i = 0; i < imageItems.size(); i++) {
				hashMap.put(i, new PhotoViewNew(context));
			}
		}

		/**
		 * Returns null for an index with no view; callers pass currentItem, which is kept inside
		 * the list's range.
		 */
		public PhotoViewNew getNetPhotoView(int index) {

			if (hashMap.containsKey(index)) {
				return hashMap.get(index);
			}
			return null;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoViewNew pvn = hashMap.get(position);
			// Tapping an image toggles both the title bar and the bottom bar, with slide
			// animations matching the direction.
			pvn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetImageViewPagerActivity.this.titleLayout.isShown()) {
						titleLayout.setVisibility(View.INVISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
						bottomLayout.setVisibility(View.INVISIBLE);
						bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
					} else {
						titleLayout.setVisibility(View.VISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
						bottomLayout.setVisibility(View.VISIBLE);
						bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
					}
				}
			});
			// Clears whatever this reused view showed the last time it was attached. The current
			// page is kept, since loadImage may already have shown its image.
			if (position != currentItem) {
				pvn.setImageResource(R.color.transparent);
			}
			container.addView(pvn);
			return pvn;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view by position rather than by the passed object; the view stays
			// in hashMap for the next instantiateItem.
			container.removeView(hashMap.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}
	}

	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View view) {
			switch (view.getId()) {
			case R.id.btn_delete://删除文件
				NetImageViewPagerActivity.this.delete();
				break;
			case R.id.btn_favorite:
				// The favorite state at click time decides the direction: true means this click
				// unfavorites the file.
				boolean isFileFav = fileCommonManager.isFileFav(imageItems.get(currentItem).getFileId());
				NetImageViewPagerActivity.this.favorite(imageItems.get(currentItem).getFileId(), isFileFav);
				break;
			case R.id.btn_share://分享文件
				NetImageViewPagerActivity.this.shareFile(imageItems.get(currentItem).getFileId());
				break;
			case R.id.backButton://返回
				NetImageViewPagerActivity.this.setResult(Constant.RESULTCODE_NETIMAGE_SUC);
				finish();
				break;
			}
		}
	};

	private void delete() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(this);
		builder.setMessage(this.getString(R.string.tips_isdelete));
		// Touching outside cannot dismiss the dialog, so the user has to pick confirm or cancel.
		builder.setCanceledOnTouchOutside(false);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses currentItem at the moment of confirmation; the analytics event is logged
				// once the request has been handed off.
				NetImageViewPagerActivity.this.delete(imageItems.get(currentItem).getFileId());
				MobclickAgent.onEvent(NetImageViewPagerActivity.this, "EVENT_FileDelete");
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void favorite(final String fileId, boolean isFav) {
		if (isFav) {
			// Unfavoriting first refreshes the favorite list from the server. All local favorite
			// states are reset to normal with date 0, and then the files returned are marked as
			// favorited with their dates. Only after this is the file's favoriteId read for the
			// delete request.
			fileFavManager.updateFavList(new IFileFavListListener() {
				@Override
				public void onSuccessCallback(List<RemoteFile> remoteFiles) {
					List<RemoteFile> favRemoteFileArrayList = remoteFileManager.getAllFavoriteFileInfo();//把所有的收藏文件获取出来
					for (RemoteFile favRemoteFile : favRemoteFileArrayList) {
						remoteFileManager.updateFavStatus(favRemoteFile.getFileId(), FavoriteStatus.normal.getValue(), 0L); //把所有favoriteId和收藏状态都刷新为初始化值
					}
					if (remoteFiles != null) {
						remoteFileManager.updateRemoteFileList(remoteFiles);
						for (RemoteFile favRemoteFile : remoteFiles) {
							remoteFileManager.updateFavStatus(favRemoteFile.getFileId(), FavoriteStatus.suc.getValue(), favRemoteFile.getFavoriteDate());
						}
					}
					final RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
					// If the file has no local record after the refresh, no request is sent and no
					// tip is shown.
					if (remoteFile != null) {
						// 网络删除 
						FavoriteDelReq favoriteDelReq = new FavoriteDelReq();
						List<Integer> idList = new ArrayList<Integer>();
						idList.add(remoteFile.getFavoriteId());
						favoriteDelReq.setIdList(idList);
						AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:deleteFavorite"), favoriteDelReq, FavoriteDelRsp.class,
								new ISimpleJsonRequestListener<FavoriteDelRsp>() {
							@Override
							public void onFailed(int statusCode, String exception) {
								commonHandler.obtainMessage(Constant.RESULTCODE_FAV_FAIL, "取消收藏失败").sendToTarget();
							}
							@Override
							public void onSuccess(FavoriteDelRsp favoriteDelRsp) {
								// The local state is cleared only after the server confirms, and
								// the success message then makes commonHandler redraw the favorite
								// icon.
								remoteFileManager.updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0L);
								commonHandler.obtainMessage(Constant.RESULTCODE_FAV_SUC, "取消收藏成功").sendToTarget();
							}
							@Override
							public void onStart() {	}
						});
					}
				}
				@Override
				public void onFailCallback(int errorCode, String errorMsg) {
					commonHandler.obtainMessage(Constant.RESULTCODE_FAV_FAIL, "取消收藏失败").sendToTarget();
				}
			});
		} else {
			// This local manager hides the field of the same name for the add path.
			IFileFavManager fileFavManager = new FileFavManager(this);
			List<String> fileIdList = new ArrayList<String>();
			fileIdList.add(fileId);
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			if (remoteFile != null) {
				int diskType = remoteFile.getDiskType();
				FavoriteAddReq favoriteAddReq = new FavoriteAddReq();
				// The creator usn comes from the file itself on the user disk. For group or
				// enterprise disks it comes from the group found by the file's local path, and the
				// group id is set as well.
				if (diskType == DiskType.userDisk.getValue()) {
					favoriteAddReq.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
				} else if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {
					favoriteAddReq.setCreatorUsn(Long.parseLong(groupDiskManager.findGroupInfoByLocalePath(
							remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName()).getCreatebyusn()));
					favoriteAddReq.setGroupId(remoteFile.getGroupId());
				}
				favoriteAddReq.setDiskType(String.valueOf(diskType));
				favoriteAddReq.setFileIdList(fileIdList);
				fileFavManager.favFile(fileIdList, favoriteAddReq, commonHandler);
			}
			// The refresh broadcast is sent as soon as the add request is handed off, without
			// waiting for its result, and also when the file has no local record.
			Intent intent = new Intent("com.thinkdrive.baserfresh");
			intent.putExtra("baseCode", Constant.RESULTCODE_FAV_OR_CANCEL);
			NetImageViewPagerActivity.this.sendBroadcast(intent);
		}
	}
	/**
	 * 文件分享
	 */
	private void shareFile(String fileId) {
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		// Only user-disk files open the share dialog; its outcome comes back through
		// onActivityResult under REQUESTCODE_SHARE.
		if(remoteFile.getDiskType() == DiskType.userDisk.getValue()){
			ShareDialogUtil shareDialog = new ShareDialogUtil(this);
			shareDialog.creatShareDialog(fileId, ContextType.activity.getValue());
		} else {
			MessageBarUtil.showAppMsg(NetImageViewPagerActivity.this.getString(R.string.not_permission),TipType.warn.getValue(),this);
		}
	}

	private void delete(String fileId) {
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		// The delete request carries a single entry holding the file id and its version narrowed
		// to int.
		List<FolderDeleteReq.FileIdObject> fileIdObjectList = new ArrayList<FolderDeleteReq.FileIdObject>();
		FolderDeleteReq.FileIdObject fileIdObject = new FolderDeleteReq.FileIdObject();
		fileIdObject.setAppFileId(fileId);
		fileIdObject.setFileVersion((int) remoteFile.getFileVersion());
		fileIdObjectList.add(fileIdObject);
		IFileDeleteManager fileDeleteManager = FileDeleteFactory.getFileDeleteManager();
		FolderDeleteReq folderDeleteReq = new FolderDeleteReq();
		int diskType = remoteFile.getDiskType();
		if (diskType == DiskType.userDisk.getValue()) {
			folderDeleteReq.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
		} else if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {
			folderDeleteReq.setCreatorUsn(Long.parseLong(groupDiskManager.findGroupInfoByLocalePath(
					remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName()).getCreatebyusn()));
		}
		folderDeleteReq.setDiskType(String.valueOf(diskType));
		folderDeleteReq.setFileIdList(fileIdObjectList);
		// Group id is copied from the record for every disk type, while the creator usn is set
		// only for the three known types.
		folderDeleteReq.setIsComplete(0);
		folderDeleteReq.setGroupId(remoteFile.getGroupId());
		deletingFileId = fileId;
		fileDeleteManager.deleteFile(this, folderDeleteReq, commonHandler);
	}

	@Override
	protected void onCreateTaskLoadData() {

	}

	@Override
	protected void refreshUI(Object obj) {

	}
	/**
	 * Receives results from the favorite manager, the delete manager and the unfavorite callbacks,
	 * all on the main thread.
	 */
	private Handler commonHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_NETWORK:
				MessageBarUtil.showAppMsg(NetImageViewPagerActivity.this.getString(R.string.common_network_invalid),TipType.warn.getValue(),NetImageViewPagerActivity.this);
				break;
			case Constant.RESULTCODE_FAV_SUC:
				MessageBarUtil.showAppMsg( (String)msg.obj,TipType.info.getValue(),NetImageViewPagerActivity.this);
				NetImageViewPagerActivity.this.resetBarMessage();
				break;
			case Constant.RESULTCODE_FAV_FAIL:
			case Constant.RESULTCODE_DELETE_FAIL:
				// Failure details arrive either as ready text or as an Integer, which goes to the
				// int overload of showAppMsg.
				if (msg.obj instanceof String) {
					MessageBarUtil.showAppMsg((String) msg.obj,TipType.error.getValue(),NetImageViewPagerActivity.this);
				} else if (msg.obj instanceof Integer) {
					MessageBarUtil.showAppMsg(((Integer) msg.obj).intValue(),TipType.error.getValue(),NetImageViewPagerActivity.this);
				}
				break;
			// Removes the deleted item and rebuilds the adapter, because its view map is sized
			// only in its constructor. With 3 items and index 2 deleted, 2 is not less than the
			// new size of 2, so the pager moves to index 1. With index 0 deleted it stays at 0,
			// which now shows the next image. Deleting the last remaining item finishes the
			// activity.
			case Constant.RESULTCODE_DELETE_SUC:
				// If deletingFileId is no longer in the list, the page on screen is removed
				// instead.
				int deletedItem = currentItem;
				for (int i = 0; i < imageItems.size(); i++) {
					if (imageItems.get(i).getFileId().equals(deletingFileId)) {
						deletedItem = i;
						break;
					}
				}
				imageItems.remove(deletedItem);
				// Deleting a page before the current one shifts currentItem down so that the same
				// image stays selected.
				if (deletedItem < currentItem) {
					currentItem--;
				}
				adapter = new SamplePagerAdapter(NetImageViewPagerActivity.this, imageItems);
				mViewPager.setAdapter(adapter);
				if (imageItems.size() > currentItem) {
					mViewPager.setCurrentItem(currentItem);
					NetImageViewPagerActivity.this.resetBarMessage();
					// A new adapter starts on page 0, so setCurrentItem(0) fires no
					// onPageSelected; only in that case must this code load the image and reset
					// the buttons itself.
					if (currentItem == 0) {
						NetImageViewPagerActivity.this.loadImage(currentItem, adapter.getNetPhotoView(currentItem));
						NetImageViewPagerActivity.this.resetButton(currentItem);
					}
					setResult(Constant.RESULTCODE_NETIMAGE_SUC);
				} else {
					if (imageItems.size() > 0) {
						mViewPager.setCurrentItem(--currentItem);
						NetImageViewPagerActivity.this.resetBarMessage();
						if (currentItem == 0) {
							NetImageViewPagerActivity.this.loadImage(currentItem, adapter.getNetPhotoView(currentItem));
							NetImageViewPagerActivity.this.resetButton(currentItem);
						}
						setResult(Constant.RESULTCODE_NETIMAGE_SUC);
					} else {
						setResult(Constant.RESULTCODE_NETIMAGE_SUC);
						finish();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the share request is handled; other result codes are ignored apart from the super
		// call.
		if (requestCode == Constant.REQUESTCODE_SHARE) {
			if (resultCode == Constant.RESULTCODE_SHARE_FAIL) {
				MessageBarUtil.showAppMsg(getString(R.string.share_fail),TipType.warn.getValue(),this);
			} else if (resultCode == Constant.RESULTCODE_SHARE_SUC) {
				MessageBarUtil.showAppMsg(getString(R.string.share_succeed),TipType.info.getValue(),this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
