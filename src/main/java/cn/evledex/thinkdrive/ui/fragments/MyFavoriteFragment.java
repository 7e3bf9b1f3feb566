/*
 * Shows the user's favourite remote files in a list with a selection mode for cancelling
 * favourites or downloading them. onCreateInitData wires the list, managers, a loading placeholder
 * and a download listener, and the task load then calls loadInitData. initFavStatus pulls the
 * server favourite list, rewrites the local favourite flags, reads the rows back through loadData
 * and posts MSG_REFRESH_UI, whose refreshUI swaps the placeholder for the list or an empty page. A
 * long press enters edit mode with checkboxes and the bottom bar, and initMenuBar leaves it again.
 * The host must call setBottomBarView before onCreateAddListener runs, and setContent supplies the
 * handler that receives selection counts and title resets.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FavoriteDelReq;
import cn.evledex.thinkdrive.logic.model.response.FavoriteDelRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ICommonBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏页面
 * 
 */
public class MyFavoriteFragment extends BaseFragment {

	/**
	 * 下载成功
	 */
	private static final int MSG_DOWNLOAD_SUCCESS = 257;
	/**
	 * 下载失败
	 */
	private static final int MSG_DOWNLOAD_FAIL = 258;
	/**
	 * 下载暂停
	 */
	private static final int MSG_DOWNLOAD_PAUSE = 259;

	/**
	 * Hidden in onCreateInitData, but still used to hold the select-all checkbox state and to
	 * enter edit mode on long press.
	 */
	protected TitleBarView titleBarView = null;
	/** 收藏列表view */
	private FavoriteListView favotiteListView = null;
	/**
	 * Holds at most one placeholder (loading or empty page): each show method removes the old
	 * children before adding its own.
	 */
	private LinearLayout msgTipLayout = null;
	/** 底部编辑操作view */
	private FavoriteBottomBarView favoriteBottomBar = null;
	/**
	 * Handed to initAdapter as the starting list; the callbacks in initFavStatus and
	 * onListItemClick declare locals of the same name, which shadow this field.
	 */
	private List<DiskFile> datas = null;
	/** 收藏管理接口，用来获取收藏文件数据 */
	private IRemoteFileManager remoteFileManager = null;

	/** 分页参数，上一次数据查询时间 */
	private long prevTime = 0;
	/** 分页参数，下一次数据查询时间 */
	private long nextTime = 0;
	/** 下载管理接口 */
	private IFileTransferManager fileTransferManager = null;

	/**
	 * Created in onCreateInitData; used only by initFavStatus to fetch the server's favourite
	 * list.
	 */
	private FileFavManager fileFavManager = null;

	/**
	 * Set by goBackCheck on back key down and read on key up, so the key up is consumed only when
	 * the matching key down left edit mode; goBackCheck resets it to false on every call.
	 */
	private boolean exitRet = false;
	/** 分享内容详情 */
	private Content content = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.favorite_layout;
	}

	/**
	 * The bottom bar is not looked up here because it belongs to the host and arrives through
	 * setBottomBarView.
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		favotiteListView = (FavoriteListView) findViewById(R.id.disk_file_myfavorite);
		msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		favotiteListView.setOnItemClickListener(onItemClickListener);
		favotiteListView.setOnItemLongClickListener(onItemLongClickListener);
		// PauseOnScrollListener with both flags false keeps image loading running during touch
		// scroll and fling, and it forwards each scroll event to onScrollListener.
		favotiteListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false,
				onScrollListener));
		// No null check here, so setBottomBarView must already have been called.
		favoriteBottomBar.setBottomBarOnClickListener(bottomBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setVisibility(View.GONE);// 我的收藏管理界面先不显示
		titleBarView.setTitle(R.string.menu_my_favorite);
		// The adapter is set first; initAdapter then registers fileManagerListener, whose header
		// and footer tasks call loadData.
		favotiteListView.setAdapter(new FavoriteListViewAdapter(activity, null));
		favotiteListView.initAdapter(activity, null, datas, DiskFile.class, fileManagerListener);
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		fileFavManager = new FileFavManager(activity);

		// The loading placeholder stays until showTips replaces it with the list or the empty
		// page.
		showLoadLayout(null);
		if (null != favoriteBottomBar) {
			favoriteBottomBar.setVisibility(View.GONE);
		}

		// Paired with removeDownloadListener in onDestroy; every event becomes a message for
		// handleMessage.
		fileTransferManager.addDownloadListener(downloadListener);
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void onCreateTaskLoadData() {
		MobclickAgent.onEvent(activity, "EVENT_FavoritePage");
		loadInitData();
	}

	@Override
	protected void refreshUI(Object data) {
		// Decides between list and empty page from the current file count, then redraws the rows.
		showTips();
		favotiteListView.refreshView();
	}

	@Override
	public void onDestroy() {
		// Unregistered before the base teardown so download events stop posting to this fragment's
		// handler.
		fileTransferManager.removeDownloadListener(downloadListener);
		super.onDestroy();
	}

	@Override
	public void showFragment() {
		// 列表已创建时，重新加载数据
		if (favotiteListView != null) {
			// The list exists only after view creation, so the first load comes from
			// onCreateTaskLoadData and later showings reload here.
			loadInitData();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Success, failure and pause are all handled the same way, by redrawing the list; obj
		// carries the download id, but only its presence is checked.
		switch (msg.what) {
			case MSG_DOWNLOAD_SUCCESS:
				if (msg.obj != null) {
					favotiteListView.refreshView();
				}
				break;
			case MSG_DOWNLOAD_FAIL:
			case MSG_DOWNLOAD_PAUSE:
				if (msg.obj != null) {
					favotiteListView.refreshView();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while files are selected leaves edit mode and is consumed; with nothing
		// selected it falls through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return goBackCheck();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * key back 抬起事件
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            键盘事件
	 * @return 是否代表已处理事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// initMenuBar runs a second time here; the bar is already hidden by then, so in effect
			// only the title reset is sent again.
			if (exitRet) {
				initMenuBar();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The bar is owned by the host; several methods use it without a null check.
	 */
	public void setBottomBarView(FavoriteBottomBarView favoriteBottomBar) {
		this.favoriteBottomBar = favoriteBottomBar;
	}

	/**
	 * When null, the selection-count and title-reset messages to the share handler are skipped.
	 */
	public void setContent(Content c) {
		content = c;
	}

	/**
	 * 后退判断是否有选中
	 * 
	 * @return 是否已处理后退
	 */
	protected boolean goBackCheck() {
		// Any checked row counts as being in edit mode; leaving it also hides the checkboxes
		// through initMenuBar.
		int checkedNum = favotiteListView.getCheckedDatas().size();
		exitRet = false;
		if (checkedNum > 0) {
			initMenuBar();
			exitRet = true;
			return true;
		}
		return false;
	}

	/**
	 * 加载数据
	 */
	public void loadInitData() {
		// Resetting both cursors to 0 makes the loadData(1) inside initFavStatus read from the
		// start.
		prevTime = 0;
		nextTime = 0;
		initFavStatus();
	}

	// 全选按钮点击事件
	private void onEditClick(boolean checkState) {
		if (checkState) {
			favotiteListView.selectAllCheckBox();
		} else {
			favotiteListView.cancelAllCheckBox();
		}
		// Both cancel-all and select-all on an empty list end with zero checked, and either case
		// leaves edit mode.
		if (favotiteListView.getCheckedDatas().size() == 0) {
			initMenuBar();
		}
	}

	/**
	 * 选择文件CheckBox点击
	 * 
	 * @param fileId
	 *            文件id
	 * @param checkBox
	 *            CheckBox控件
	 * @param checked
	 *            CheckBox是否选中
	 */
	private void onClickCheckBox(String fileId, View checkBox, boolean checked) {
		// fileId and checked are not used; only the current count matters. For example, three
		// checked rows send what = 259 (MSG_DOWNLOAD_PAUSE) with obj = 3 to the share handler.
		List<String> checkedDatas = favotiteListView.getCheckedDatas();
		int checkedNum = checkedDatas.size();
		if (checkedNum == 0) {
			initMenuBar();
		} else {
			if (content != null) {
				Message msg = new Message();
				msg.what = MSG_DOWNLOAD_PAUSE;
				msg.obj = checkedNum;
				content.getFileShareHandler().sendMessage(msg);
			}
		}
	}

	/**
	 * 初始化编辑菜单条
	 */
	protected void initMenuBar() {
		// The slide-out animation and checkbox hiding only happen when the bar is visible; the
		// title reset goes out either way when content is set.
		if (favoriteBottomBar.isShown()) {
			Animation bottomMenuOut = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
			favoriteBottomBar.startAnimation(bottomMenuOut);
			favoriteBottomBar.setVisibility(View.GONE);
			favotiteListView.hiddenCheckBox();// 隐藏菜单时，同时要隐藏checkbox
		}
		if (content != null) {
			content.getFileShareHandler().sendEmptyMessage(CommonFragment.COMMON_INIT_TITLE);
		}
	}

	/**
	 * 显示提示语
	 */
	private void showTips() {
		// Chooses the empty page when the list reports zero files; otherwise it clears the
		// placeholder and shows the list.
		if (favotiteListView.getFileNums() == 0) {
			favotiteListView.setVisibility(View.GONE);
			showEmptyLayout();
		} else {
			favotiteListView.setVisibility(View.VISIBLE);
			hiddenMsgLayout();
		}
	}

	/**
	 * 显示加载信息布局
	 * 
	 * @param msg
	 *            提示信息，未使用
	 */
	private void showLoadLayout(String msg) {
		PageLoadingView loadingPage = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(loadingPage);
	}

	/**
	 * 显示空布局
	 */
	protected void showEmptyLayout() {
		EmptyPageView emptyPage = new EmptyPageView(activity, R.string.no_favorite);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyPage);
	}

	/**
	 * 隐藏提示布局
	 */
	protected void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	// loadType为0时按上一次查询时间取40条，否则按下一次查询时间取全部
	private List<DiskFile> loadData(int loadType) {
		List<RemoteFile> remoteFiles = null;
		// Type 0 asks for 40 rows from prevTime; any other type passes -1 as the count with
		// nextTime. The fourth argument is the type itself.
		if (loadType == 0) {
			remoteFiles = remoteFileManager.findFavoriteFiles(null, prevTime, 40, loadType);
		} else {
			remoteFiles = remoteFileManager.findFavoriteFiles(null, nextTime, -1, loadType);
		}
		List<DiskFile> targetList = null;
		if (remoteFiles != null) {
			targetList = new ArrayList<DiskFile>();
			for (RemoteFile rf : remoteFiles) {
				// Only rows whose status is normal or sex become list items; other rows are
				// dropped, but they still count for the cursor update below.
				if (rf.getStatus() != FileStatus.normal.getValue()
						&& rf.getStatus() != FileStatus.sex.getValue())
					continue;
				DiskFile targetFile = new DiskFile();
				targetFile.setCreateTime(DateUtil.getDateString(new Date(rf
						.getCreateDate())));
				// The local path is CACHE_DIR + filePath + "/" + fileName, e.g. path "/docs" and
				// name "a.txt" give CACHE_DIR + "/docs/a.txt".
				targetFile.setFilePath(BaseConfig.CACHE_DIR
						+ rf.getFilePath()
						+ "/" + rf.getFileName());
				targetFile.setDiskType(rf.getDiskType());
				targetFile.setFileId(rf.getFileId());
				targetFile.setFileSize(rf.getFileSize());
				targetFile.setFileType(rf.getFileType());
				targetFile.setFileVersion(rf.getFileVersion());
				targetFile.setPermission(rf.getPermission());
				// Any disk type other than userDisk marks the item as a group file.
				targetFile.setGroup(rf.getDiskType() == DiskType.userDisk.getValue() ? false : true);
				targetFile.setStatus(rf.getStatus());
				targetList.add(targetFile);
			}
		}

		// Type 0 moves prevTime to the first returned row's favourite date, other types move
		// nextTime to the last row's; a null or empty result leaves both cursors unchanged and
		// returns null or an empty list.
		if (loadType == 0 && remoteFiles != null && remoteFiles.size() > 0) {
			prevTime = remoteFiles.get(0).getFavoriteDate();
		} else if (remoteFiles != null && remoteFiles.size() > 0) {
			nextTime = remoteFiles.get(remoteFiles.size() - 1).getFavoriteDate();
		}
		return targetList;
	}

	/**
	 * On success, every local favourite row is first reset to normal with date 0, then each server
	 * row is stored and marked suc with its favourite date, so files no longer favourited on the
	 * server drop out of the local set.
	 */
	private void initFavStatus() {
		fileFavManager.updateFavList(new IFileFavListListener() {
			@Override
			public void onSuccessCallback(List<RemoteFile> remoteFiles) {
				List<RemoteFile> files = remoteFileManager.getAllFavoriteFileInfo();
				for (RemoteFile f : files) {
					remoteFileManager
							.updateFavStatus(f.getFileId(), FavoriteStatus.normal.getValue(), 0L);
				}
				if (null != remoteFiles) {
					remoteFileManager.updateRemoteFileList(remoteFiles);
					for (RemoteFile f : remoteFiles) {
						remoteFileManager.updateFileStatus(f.getFileId(), f.getStatus());
						remoteFileManager.updateFavStatus(f.getFileId(),
								FavoriteStatus.suc.getValue(), f.getFavoriteDate());
					}
				}

				// The list is cleared only after the new rows are read, then message MSG_REFRESH_UI is
				// posted with no payload.
				List<DiskFile> datas = loadData(1);
				favotiteListView.clear();
				favotiteListView.appendToBottomList(datas);
				sendMessage(obtainMessage(MSG_REFRESH_UI, null));
			}

			// On failure, no sync happens and the rows already stored locally are shown as they
			// are.
			@Override
			public void onFailCallback(int errorCode, String errorMsg) {
				List<DiskFile> datas = loadData(1);
				favotiteListView.clear();
				favotiteListView.appendToBottomList(datas);
				sendMessage(obtainMessage(MSG_REFRESH_UI, null));
			}
		});
	}

	/**
	 * Pulling at the header loads with type 0 (prevTime, 40 rows) and pulling at the footer with
	 * type 1 (nextTime, all rows); both post hooks re-run showTips.
	 */
	private IFileManagerListener<DiskFile> fileManagerListener = new IFileManagerListener<DiskFile>() {

		@Override
		public void preLoadHeaderData(String fullPath, List<DiskFile> dataList) {

		}

		@Override
		public List<DiskFile> loadHeaderDataTask(String fullPath, List<DiskFile> dataList) {
			return loadData(0);
		}

		@Override
		public void postLoadHeaderData(String fullPath, List<DiskFile> dataList) {
			showTips();
		}

		@Override
		public void preLoadFooterData(String fullPath, List<DiskFile> dataList) {

		}

		@Override
		public List<DiskFile> loadFooterDataTask(String fullPath, List<DiskFile> dataList) {
			return loadData(1);
		}

		@Override
		public List<DiskFile> postLoadFooterDataTask(String fullPath, List<DiskFile> dataList) {
			showTips();
			return null;
		}

		@Override
		public void goChildFolder(String childFolderId, String childFolderName) {
		}

		@Override
		public void onCheckedChanged(String fileId, View v, boolean checked) {
			// After forwarding the change, the title bar's select-all box is kept in step: checked
			// only when the checked count equals the list size, e.g. 5 of 5 gives true and 4 of 5
			// gives false.
			onClickCheckBox(fileId, v, checked);
			// 设置全选按钮状态start
			int checkCount = favotiteListView.getCheckedDatas().size();
			if (favotiteListView.getList() != null
					&& checkCount == favotiteListView.getList().size()) {
				titleBarView.setChecked(true);
			} else {// 只要当前为非全选状态，就需要将全选按钮状态改为false
				titleBarView.setChecked(false);
			}
			// 设置全选按钮状态end
		}

	};

	/**
	 * 下载监听器
	 */
	private IDownloadListener downloadListener = new IDownloadListener() {
		@Override
		public void onStartDownload(int id) {
		}

		@Override
		public void onDownloadSuccess(int id) {
			Message msg = obtainMessage(MSG_DOWNLOAD_SUCCESS, Integer.valueOf(id));
			sendMessage(msg);
		}

		@Override
		public void onDownloadPause(int id) {
			Message msg = obtainMessage(MSG_DOWNLOAD_PAUSE, Integer.valueOf(id));
			sendMessage(msg);
		}

		@Override
		public void onDownloadFail(int id, int errorNo, String errorMsg) {
			Message msg = obtainMessage(MSG_DOWNLOAD_FAIL, Integer.valueOf(id));
			sendMessage(msg);
		}

		@Override
		public void onDownloading(int id, long currentLen, long totalLen) {
		}
	};

	/** 自定义titleBar单击事件监听器 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onBackBtnClick(View v) {
			// The result is ignored here; the title back button only leaves edit mode when files
			// are selected.
			goBackCheck();
		}

		@Override
		public void onLeftClick(View v) {
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onMessageClick(View v) {

		}

		@Override
		public void onRightClick(View v) {
			// 点击编辑按钮
			if (titleBarView.getTitleMode() == TitleBarView.MODEL_BACK_EDIT
					|| titleBarView.getTitleMode() == TitleBarView.MODEL_ICON_EDIT) {
				// Only in either edit title mode, and only when the clicked view is the checkbox,
				// does its checked state select or clear every row.
				if (v instanceof CheckBox) {
					onEditClick(((CheckBox) v).isChecked());
				}
			}
		}

		@Override
		public void onMiddleClick(View v) {

		}
	};
	/** 列表监听器 */
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position,
				long id) {
			// The list view handles the click first; the file is opened only when it returns
			// false.
			if (!favotiteListView.onItemClick(parent, view, position, id)) {
				// The adapter's item id is used as the index into getList.
				int pos = (int) parent.getAdapter().getItemId(position);
				onListItemClick(parent, view, pos, id);
			}
		}
	};

	private void onListItemClick(AdapterView<?> parent, View view, int pos, long id) {
		List<DiskFile> datas = favotiteListView.getList();
		// Out-of-range or null lists are ignored silently.
		if (datas != null && datas.size() > pos) {
			DiskFile targetFile = datas.get(pos);
			String suffix = FileOpenUtil.getSuffix(targetFile.getFilePath());
			// For images, the ids of every image row are collected in list order along with the
			// tapped one's index, e.g. rows [a.jpg, b.pdf, c.png] with c.png tapped give ids [a,
			// c] and position 1.
			if (FileOpenUtil.getImageType().contains(suffix)) {
				ArrayList<String> imageIds = new ArrayList<String>();
				int imagePos = 0;
				for (DiskFile df : datas) {
					String imageSuffix = FileOpenUtil.getSuffix(df.getFilePath());
					if (FileOpenUtil.getImageType().contains(imageSuffix)) {
						imageIds.add(df.getFileId());
						if (df.getFileId().equals(targetFile.getFileId())) {
							imagePos = imageIds.size() - 1;
						}
					}
				}
				FileOpenFactory.getFileOpenManager().openForFavImage(activity, this, imageIds, imagePos);
			} else {
				// Non-image files open through FileOpenActivity by file id.
				FileOpenUtil.open(activity, FileOpenActivity.class, targetFile.getFileId());
			}
		}
	}

	/** 列表长按监听器 */
	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			// Same id-to-index mapping as a normal click.
			int pos = (int) parent.getAdapter().getItemId(position);
			return onListLongClick(parent, view, pos, id);
		}
	};

	/** 滚动状态监听器 */
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scroll and fling both set the scrolling flag; going idle clears it and redraws
			// the list.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					favotiteListView.setScrolling(false);
					favotiteListView.refreshView();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					favotiteListView.setScrolling(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					favotiteListView.setScrolling(true);
					break;
				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

	/** 列表长按功能实现 */
	protected boolean onListLongClick(AdapterView parent, View view, int pos, long id) {
		// 显示菜单
		titleBarView.showEditModel();
		// Enters edit mode with the pressed row already checked; returning true consumes the long
		// press.
		favotiteListView.showCheckBox();
		favotiteListView.selectCheckBox(view, pos);
		if (favoriteBottomBar != null) {
			favoriteBottomBar.setVisibility(View.VISIBLE);
			// 显示收藏编辑工具条
			favoriteBottomBar.change2favMode();
		}
		Animation bottomMenuIn = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
		// The slide-in animation starts after the bar has been made visible.
		favoriteBottomBar.startAnimation(bottomMenuIn);
		return true;
	}

	/** 菜单底部条回调监听 */
	private ICommonBottomBarOnClickListener bottomBarOnClickListener = new ICommonBottomBarOnClickListener() {

		@Override
		public void onFavoriteClick() {
			// The listener passed here does nothing; the reload after a successful cancel happens
			// inside cancelFavorite.
			List<String> checkedDatas = favotiteListView.getCheckedDatas();
			MobclickAgent.onEvent(activity, "EVENT_FavoriteCancel");
			cancelFavorite(checkedDatas, new IFileFavListListener() {
				@Override
				public void onSuccessCallback(List<RemoteFile> remoteFiles) {
				}

				@Override
				public void onFailCallback(int errorCode, String errorMsg) {

				}
			});
		}

		@Override
		public void onDeleteClick() {

		}

		@Override
		public void onDownloadClick() {
			// The Wi-Fi prompt appears only when the Wi-Fi-only setting is on and a non-Wi-Fi
			// network is up; with no network at all the call goes on to downloadFiles, which
			// reports it.
			if (ConfigUtil.getInstance().getUploadInWifiFlag()) {// 文件下载时，检查wifi
				if (NetworkCheckUtil.isNetworkAvailable(activity)) {
					if (!NetworkCheckUtil.checkWifiNetwork(activity)) {
						netWorkSwitch();
						return;
					}
				}
			}

			downloadFiles();
		}

	};

	/**
	 * 取消收藏
	 * 
	 * @param fileIds
	 *            文件列表
	 * @param listener
	 *            收藏监听器
	 */
	private void cancelFavorite(final List<String> fileIds, final IFileFavListListener listener) {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.cancel_favorite_check);
		builder.setCanceledOnTouchOutside(false);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Each file id is mapped through its local row to the favourite id the
						// server expects, and all of them go out in a single delete request.
						List<Integer> idList = new ArrayList<Integer>();
						if (null != fileIds) {
							for (String id : fileIds) {
								RemoteFile rf = remoteFileManager.findLocalFileByFileId(id);
								int favoriteId = rf.getFavoriteId();
								idList.add(favoriteId);
							}

							FavoriteDelReq rep = new FavoriteDelReq();
							rep.setIdList(idList);
							String apiPath = "/drive/service/favorite/filefavorite.do?func=favorite:deleteFavorite";
							final String url = ThinkDriveHttpApiUtil.getFullUrl(apiPath);
							AsyncHttpUtil.simpleJsonRequest(url, rep, FavoriteDelRsp.class,
									new ISimpleJsonRequestListener<FavoriteDelRsp>() {
										@Override
										public void onStart() {
										}

										@Override
										public void onFailed(int errorCode, String errorMsg) {
											if (null != listener) {
												listener.onFailCallback(errorCode, errorMsg);
											}
										}

										@Override
										public void onSuccess(FavoriteDelRsp rsp) {
											// After a successful delete, each selected local row
											// is flipped back to normal with date 0 before the
											// whole list reloads.
											for (String id : fileIds) {
												RemoteFile localFile = remoteFileManager
														.findLocalFileByFileId(id);
												if (null != localFile) {
													remoteFileManager.updateFavStatus(
															id,
															FavoriteStatus.normal.getValue(), 0L);
												}
											}

											loadInitData();
										}
									});
						}
						// Edit mode is left as soon as the request is sent, without waiting for
						// the response; with null ids no request is made but edit mode still ends.
						initMenuBar();
					}
				});
		builder.setNegativeButton(R.string.common_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the dialog also leaves edit mode and hides the checkboxes.
						initMenuBar();
					}
				});
		builder.create().show();
	}

	/**
	 * 网络切换
	 */
	private void netWorkSwitch() {
		// The positive button downloads this once and keeps the Wi-Fi-only setting; the negative
		// button turns the setting off for good and then downloads; the corner icon does nothing.
		NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(activity);
		builder.setMessage(R.string.netWorkTips);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.onlyThisTimes,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadFiles();
					}
				});

		builder.setNegativeButton(R.string.confirmAllNetWork,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfigUtil.getInstance().setUploadInWifiFlag(false);
						downloadFiles();
					}
				});

		builder.setRightCornerIcon(R.string.deleteSwitch, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 下载文件
	 */
	public void downloadFiles() {
		// The selection is read before initMenuBar hides the checkboxes at the end.
		List<String> checkedDatas = favotiteListView.getCheckedDatas();
		// 检查网络状态
		if (!NetworkCheckUtil.isNetworkAvailable(activity)) {
			// Without a network, MSG_NO_NETWORK is posted and the menu and selection are kept for a
			// retry.
			sendMessage(obtainMessage(MSG_NO_NETWORK, null));
			return;
		}
		IFileOfflineManager fileOfflineManager = FileOfflineFactory.getFileOfflineManager();
		// Offline records for every selected file are written before any download is queued.
		for (String fileId : checkedDatas) {
			fileOfflineManager.updateFileOfflineInfo(fileOfflineManager
					.getFileOfflineByRemoteFile(remoteFileManager.findLocalFileByFileId(fileId)));
		}

		for (int i = 0; i < checkedDatas.size(); i++) {
			// Each selected file is queued with the normal transfer type.
			DownloadParams param = FileTransferUtil.getOffDownloadParams(checkedDatas.get(i),
					TransferFileType.normal.getValue());
			FileTransferFactory.getFileTransferManager().download(activity, param);
		}
		ToastUtil.showToast(activity, "已开启下载");

		initMenuBar();
		// Tells listeners of this action that a download batch has started, with the extra
		// "action" = "download".
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		intent.putExtra("action", "download");
		getActivity().sendBroadcast(intent);
	}

}
