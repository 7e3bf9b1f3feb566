/*
 * Abstract base fragment for browsing the user, group and enterprise disks. A folder id sent
 * through MSG_REFRESH_UI makes refreshUI read that folder's locally stored files on a worker
 * thread and post them back as MSG_LOADING_DATA, which initListView binds to DiskFileManagerView.
 * A pull refresh runs SyncFileRequest, which blocks its worker thread until the paged server sync
 * finishes or the fragment is destroyed. handleMessage runs every UI change on the handler,
 * including the results of file operations and of broadcasts. Edit mode, search mode and the depth
 * fields decide what goBackCheck undoes. Subclasses supply the disk type, relative path,
 * permission string and server listing.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.appeal.FileAppealFactory;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAddFileAppealListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAppealStatusListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IFileAppealManager;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.AppealStatus;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileRenameFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.fileclass.FileClassFactory;
import cn.evledex.thinkdrive.logic.fileclass.interfaces.IFileClassManager;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.filesync.FileSyncFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.messagecenter.MessageCenterFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.AddAppealReq;
import cn.evledex.thinkdrive.logic.model.request.AppealStatusReq;
import cn.evledex.thinkdrive.logic.model.request.FavoriteAddReq;
import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq.FileIdObject;
import cn.evledex.thinkdrive.logic.model.request.FolderRenameReq;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.share.sharelink.ShareLinkFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.activities.CustomCameraActivity;
import cn.evledex.thinkdrive.ui.activities.DocumentActivity;
import cn.evledex.thinkdrive.ui.activities.FileCopyDiskActivity;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.ImageFolderListActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.MessageListActivity;
import cn.evledex.thinkdrive.ui.activities.MyShareActivity;
import cn.evledex.thinkdrive.ui.activities.RecordActivity;
import cn.evledex.thinkdrive.ui.adapter.FileSearchAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.FastUtils;
import cn.evledex.thinkdrive.ui.utils.ShareDialogUtil;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ErrorPageView;
import cn.evledex.thinkdrive.ui.widgets.NetworkErrorPageView;
import cn.evledex.thinkdrive.ui.widgets.NetworkErrorPageView.IRetry;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.arcmenu.ArcMenu;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileManagerUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase.Mode;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarSearchListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的云盘基类
 *
 */
public abstract class BaseDiskFragment extends BaseFragment {

	private static final String TAG = "BaseDiskFragment";

	/**
	 * Positions passed to MainActivity.switchDisk by the disk switch popup. They are not DiskType
	 * values, which are compared through getValue() everywhere else.
	 */
	private static final int USER_DISK = 0;
	private static final int GROUP_DISK = 1;
	private static final int ENTERPRISE_DISK = 2;

	// arcmenu图标
	private static final int[] ITEM_DRAWABLES = {
			R.drawable.btn_composer_photo, R.drawable.btn_composer_sound,
			R.drawable.btn_composer_camera, R.drawable.btn_composer_document,
			R.drawable.btn_composer_folder };

	/**
	 * Handle to the messaging SDK API. It is created and registered in onCreateFindView and is not
	 * read again in this class.
	 */
	private IWXAPI api;

	/**
	 * 是否群盘
	 */
	protected boolean isGroupView = false;

	/**
	 * 标题栏
	 */
	protected TitleBarView titleBarView = null;

	/**
	 * 列表
	 */
	protected DiskFileManagerView diskFileListView = null;

	/**
	 * Container that holds the loading, empty, error or network error page. Each show method
	 * clears it and adds one freshly built view, so only one page is ever visible at a time.
	 */
	protected LinearLayout msgTipLayout = null;
	protected LinearLayout searchTipLayout = null;
	protected LinearLayout fileListLayout = null;
	protected LinearLayout searchLayout = null;
	protected ImageView moreBtn = null;

	private ListView searchListView = null;
	private FileSearchAdapter fileSearchAdapter = null;

	/**
	 * Disk type of this fragment, replaced by the value initDiskFileData returns. Upload icons,
	 * request fields, menu items and analytics events all branch on it.
	 */
	protected int diskType = DiskType.userDisk.getValue();

	protected IFileSyncManager fileSyncManager = null;
	protected IRemoteFileManager remoteFileManager = null;
	protected IGroupDiskManager groupDiskManager = null;
	protected IShareLinkManager shareLinkManager = null;
	protected IFileFavManager fileFavManager = null;
	protected IFileCommonManager fileCommonManager = null;
	protected IFileAppealManager fileAppealManager = null;
	protected IFileClassManager fileClassManager = null;

	// UI相关控件
	protected FragmentManager fragmentManager = null;
	protected RelativeLayout fillLayout = null;
	protected RelativeLayout searchBarLayout = null;
	protected LinearLayout searchBar = null;
	protected TextView searchEditText = null;
	protected ArcMenu arcMenu = null;

	// 弹出菜单
	private PopupWindow popupWindow = null;
	private LinearLayout groupMoreLayout = null; // 群相关菜单项布局
	private LinearLayout showModelLayout = null; // 文件切换模式

	// 网盘切换弹出菜单
	private PopupWindow diskPopupWindow = null;
	// 类型选择弹出菜单
	private PopupWindow classPopupWindow = null;
	// 底部按钮点击弹出菜单
	private PopupWindow bottomPopupWindow = null;

	private RadioGroup myDiskRadioGroup = null;
	private RadioButton userdiskRadioButton = null;
	private RadioButton groupdiskRadioButton = null;
	private RadioButton enterprisediskRadioButton = null;

	private RadioGroup classTab1RadioGroup = null;
	private RadioGroup classTab2RadioGroup = null;
	// 底部视图
	protected BottomBarView bottomBarView = null;

	// 搜索框变量
	private String searchText = null;
	/**
	 * Last search text handed to the handler by EditListenerThread. It is compared with searchText
	 * to detect new input.
	 */
	private String lastSearchText = null;
	/**
	 * Time of the last keystroke, or of the last dispatched search. EditListenerThread waits until
	 * more than 1000 ms have passed since this moment.
	 */
	private long timeStamp = 0;
	/**
	 * Stop flag for EditListenerThread. It is volatile because the polling thread reads it while
	 * the UI thread sets it in hiddenSearchLayout and onDestroy.
	 */
	private volatile boolean isEditListenerThreadFinish = false;
	/**
	 * Set in onDestroy so that SyncFileRequest stops its 200 ms wait loop even if no sync callback
	 * ever arrives.
	 */
	protected volatile boolean isFragmentDestroy = false;
	/**
	 * List depth at which the search result view should come back. It is -1 when search is off, 0
	 * while searching, and the adapter depth when a folder is opened from the results. goBackCheck
	 * re-enters search mode when the depth after going up matches this value.
	 */
	protected int searchModelDeep = -1;
	protected long lastSwitchTabTime = System.currentTimeMillis();
	/**
	 * Raw search results kept after the adapter is built. onClickSearchItem indexes into this list
	 * by row position to cache the chosen file locally.
	 */
	protected List<RemoteFile> searchFiles = null;

	// 分享
	private ThinkDriveProgressDialog shareDialog = null;

	// 服务器错误标识
	protected boolean isNetworkInvalid = false;

	/**
	 * Currently chosen file class: 0 all, 1 file, 2 picture, 3 music, 4 video, 99 other, as set by
	 * onClassCheckedChangeListener. It decides which radio button is highlighted and whether pull
	 * refresh stays on.
	 */
	private int classMode = 0;

	private LinearLayout renameImageView = null;
	private LinearLayout moveImageView = null;
	private LinearLayout copyImageView = null;
	private LinearLayout deleteImageView = null;
	private LinearLayout propImageView = null;
	
	/**
	 * Mask shown under the top popups. maskFullView is the mask used only by the bottom action
	 * popup.
	 */
	private ImageView maskView = null;
	private ImageView maskFullView = null;

	/**
	 * 构造
	 */
	public BaseDiskFragment() {
		super();
	}

	/**
	 * 重写BaseFragment中的抽象函数，返回界面布局ID
	 */
	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.disk_layout;
	}

	/**
	 * 重写BaseFragment中的抽象函数，执行界面中其他控件的初始化
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {

		// Creates the messaging SDK API object for the host activity and registers the app id
		// string with it before the views are looked up.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		diskFileListView = (DiskFileManagerView) findViewById(R.id.disk_file_listview);
		msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
		searchTipLayout = (LinearLayout) findViewById(R.id.ll_search_tip);
		searchListView = (ListView) findViewById(R.id.search_listview);
		fileListLayout = (LinearLayout) findViewById(R.id.ll_file_list);
		fillLayout = (RelativeLayout) findViewById(R.id.fillLayout);

		searchBarLayout = (RelativeLayout) findViewById(R.id.rl_disk_search_bar);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchEditText = (TextView) findViewById(R.id.edit_text);
		maskView = (ImageView) findViewById(R.id.mask);	
		maskFullView = (ImageView) findViewById(R.id.mask_full);
	}

	/**
	 * 重写BaseFragment中的抽象函数，执行界面中其他控件添加监听事件
	 */
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		diskFileListView.setOnItemClickListener(onItemClickListener);
		diskFileListView.setOnItemLongClickListener(onItemLongClickListener);
		// Wraps onScrollListener in the image loader's PauseOnScrollListener with both pause flags
		// set to false. Image loading therefore keeps running during scroll and fling, while the
		// scroll events still reach onScrollListener.
		diskFileListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, onScrollListener));
		searchListView.setOnItemClickListener(onItemClickListener);

		searchBar.setOnClickListener(onClickListener);
		searchEditText.setOnClickListener(onClickListener);
		// A touch on the fill layout while the arc menu is expanded only collapses the menu.
		// Returning true consumes the touch so it does not reach the views underneath.
		fillLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (arcMenu != null && arcMenu.isExpanded()) {
					arcMenu.switchMode();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 重写BaseFragment中的抽象函数，执行界面需要的数据初始化
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// Managers are fetched here, before any loading task runs. refreshUI, the sync request and
		// the edit actions all dereference these fields.
		fragmentManager = getActivity().getSupportFragmentManager();
		fileSyncManager = FileSyncFactory.getFileSyncManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		shareLinkManager = ShareLinkFactory.getShareLinkManager();
		fileFavManager = new FileFavManager(activity);
		fileCommonManager = new FileCommonManager();
		fileAppealManager = FileAppealFactory.getFileAppealManager();
		fileClassManager = FileClassFactory.getFileClassManager();
		// Starts the asynchronous unread-message check. Its success callback also clears
		// GlobleInfo.isClosedGlobleCache, which the wait loops in this class test.
		checkMsgStatus();

		titleBarView.change2Model(TitleBarView.MODEL_MORE);
		titleBarView.showMidBtn();
	}

	/**
	 * 耗时的初始化任务
	 */
	@Override
	protected void onCreateTaskLoadData() {
		// The subclass loads its disk data and returns the disk type. Only the user disk logs the
		// personal event; every other type logs the group event.
		diskType = initDiskFileData();
		if (diskType == DiskType.userDisk.getValue()) {
			MobclickAgent.onEvent(activity, "EVENT_PersonalDisk");
		} else {
			MobclickAgent.onEvent(activity, "EVENT_GroupDisk");
		}
	}

	/**
	 * 加载视图的任务
	 */
	@Override
	protected void onCreateTaskAddView() {
		arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		arcMenu.setVisibility(View.GONE);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search_file_list);
		moreBtn = (ImageView) findViewById(R.id.title_btn_func);

		initArcMenu(arcMenu, ITEM_DRAWABLES);

		// On group and enterprise disks the search bar and the more button start hidden.
		// controlUploadIcon shows them again later according to the folder's upload permission.
		if (diskType == DiskType.enterpriseDisk.getValue()
				|| diskType == DiskType.groupDisk.getValue()) {
			arcMenu.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.GONE);
			moreBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * 刷新UI的方法
	 */
	@Override
	protected void refreshUI(Object obj) {
		// A non-null object is the id of the folder to show. It is loaded from the local store on
		// a worker thread. A null object means a plain pull refresh of the current list.
		if (obj != null) {
			// 异步加载文件列表
			final String parentId = (String) obj;
			// 展示Loading动画
			showLoadLayout(null);
			new ThreadTaskObject() {
				public void run() {
					// Sort flag from config: 0 sorts by date and 1 sorts by name. Any other value
					// keeps the order returned by the local query. The arguments 1 and -1 are
					// passed as page number and page size.
					int sortOrder = ConfigUtil.getInstance().getDiskOrderFlag();
					List<DiskFile> fileList = DiskFileManagerView
							.getDiskFiles(remoteFileManager.findLocalFilesOrderByDateDesc(parentId, 1, -1));
					if (sortOrder == 0 && fileList != null) {
						Collections.sort(fileList, new FileCompareByDate());
					} else if (sortOrder == 1 && fileList != null) {
						Collections.sort(fileList, new FileCompareByName());
					}
					// Posts the folder id and its file list together, because initListView needs
					// both and must run on the handler's thread.
					sendMessage(obtainMessage(Constant.MSG_LOADING_DATA, new Object[] {
							parentId, fileList }));
				}
			}.start();
		} else {
			// With no folder id, this does a pull refresh of whatever folder is currently bound.
			onRefreshing();
		}
	}

	@Override
	public void hiddenFragment() {
		// Collapses the arc menu when the fragment is hidden, so it does not stay expanded behind
		// another tab.
		if (arcMenu != null && arcMenu.isExpanded()) {
			arcMenu.switchMode();
		}
	}

	@Override
	public void onDestroy() {
		if (shareDialog != null) {
			shareDialog.cancel();
			shareDialog = null;
		}
		// Sets both stop flags before the superclass teardown. This ends the sync wait loop and
		// the search polling thread, which would otherwise keep sleeping and posting messages.
		isFragmentDestroy = true;
		isEditListenerThreadFinish = true;
		// Releases the list's icon cache, which belongs to this fragment's list view.
		diskFileListView.releaseIconCache();
		super.onDestroy();
	}

	public void setBottomBarView(BottomBarView bottomBarView) {
		this.bottomBarView = bottomBarView;
	}

	private void checkMsgStatus() {
		MessageCenterFactory.getMessageCenterManager().getMessageList(GlobleInfo.userInfo.getUsn(), new IMessageListListener() {

			@Override
			public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {

			}

			@Override
			public void onSuccessCallback(List<MessageInfo> messageInfoList) {
				// Starts true and flips to false on the first message whose read flag is 0. An
				// empty list therefore counts as all read.
				boolean res = true;
				for (MessageInfo messageInfo : messageInfoList) {
					if (messageInfo.getIsReaded() == 0) {
						res = false;
					}
				}
				GlobleInfo.isAllMsgReaded = res;
				// Clears the global cache-closed flag. While it is true, the SyncFileRequest and
				// EditListenerThread loops exit immediately.
				GlobleInfo.isClosedGlobleCache = false;
			}

			@Override
			public void onFailCallback(int code, String exception) {
			}
		});
	}

	/**
	 * 标题
	 */
	protected void initTitleBar() {
		if (titleBarView == null) {
			return;
		}
		// Below the root level, an adapter depth above 1, the title is the last segment of the
		// relative path, taken with File.getName. For example, a path of "a/b/Photos" gives the
		// title "Photos" with a back button. At the root the title is the user disk name with the
		// class and edit buttons.
		if (diskFileListView != null
				&& diskFileListView.getAdapterDeep() > 1) {
			String path = getRelativePath();
			File file = new File(path);
			titleBarView.change2Model(TitleBarView.MODEL_BACK_MORE);
			setTitle(file.getName());
		} else {
			titleBarView.change2Model(TitleBarView.MODEL_CLASS_EDIT);
			titleBarView.showMidBtn();
			setTitle(DiskName.userDisk.getValue());
		}

		if (diskFileListView != null) {
			// Every title reset also leaves edit mode by hiding the checkboxes. goBackCheck and
			// onEditClick rely on this side effect.
			diskFileListView.hiddenCheckBox();
		}
	}

	private void startActivity(final Class<?> clz, final String path) {
		// Starts the target activity 350 ms later on the base handler and passes the relative path
		// plus the list's current parent folder id. That id is read when the runnable runs, not
		// when it is posted.
		getBaseHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, clz);
				intent.putExtra("path", path);
				intent.putExtra("parentId", diskFileListView.getParentFileId());
				startActivity(intent);
			}
		}, 350L);
	}

	/**
	 * 初始化文件编辑模式弹出按钮
	 * 
	 * @param menu
	 * @param itemDrawables
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		// Adds one arc menu item per drawable. Each click handler keeps its own index in position,
		// and the switch maps that index to an action in the same order as ITEM_DRAWABLES.
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(activity);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String path = getRelativePath();
					// Indexes 0 to 2 open the image folder list, the recorder and the camera, each
					// given the current path. Index 3 opens the document picker for a result.
					// Index 4 opens the new-folder dialog.
					switch (position) {
					case 0:
						MobclickAgent.onEvent(activity, "EVENT_ControlCreateFolder");
						startActivity(ImageFolderListActivity.class, path);
						break;
					case 1:
						MobclickAgent.onEvent(activity, "EVENT_ControlUploadRecording");
						startActivity(RecordActivity.class, path);
						break;
					case 2:
						MobclickAgent.onEvent(activity, "EVENT_ControlUploadCamera");
						startActivity(CustomCameraActivity.class, path);
						break;
					case 3:
						MobclickAgent.onEvent(activity, "EVENT_ControlUploadFile");
						// The document picker is started for REQUESTCODE_FILEUPLOAD, so its result
						// comes back through the fragment's activity-result path instead of
						// through startActivity.
						getBaseHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(activity, DocumentActivity.class);
								intent.putExtra("path", path);
								startActivityForResult(intent, Constant.REQUESTCODE_FILEUPLOAD);
							}
						}, 350L);
						break;
					case 4:
						MobclickAgent.onEvent(activity, "EVENT_ControlUploadPic");
						getBaseHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								createFolder(getBaseHandler());
							}
						}, 350L);
						break;
					}
				}
			});
		}
	}

	// 创建文件夹
	private void createFolder(final Handler refreshHandler) {
		// Builds the new-folder dialog with the name length capped at the user's maximum file name
		// length. Confirming builds a FolderCreateReq whose group id and parent id depend on the
		// disk type and the current folder. The result comes back to refreshHandler.
		View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
		final EditText et = (EditText) view.findViewById(R.id.edittext);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(GlobleInfo.userInfo.getMaxFileNameLen()) });
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setView(view);
		builder.setTitle(R.string.upload_newfoldername);
		builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IFolderCreateManager folderCreateManager = FolderCreateFactory.getFolderCreateManager();
				IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
				// The name is rejected if it contains any of & / \ : * ? " < > |. For example,
				// "a?b" shows the error bar and creates nothing. An empty name is not rejected
				// here.
				String parentPath = getRelativePath();
				// 判断是否为特殊字符

				if (et.getText().toString().matches("^.*[&/\\\\:\\*\\?\"<>|].*$")) {
					MessageBarUtil.showAppMsg(getResources().getString(R.string.tips_create_folder_error), TipType.error.getValue(), activity);
					return;
				}

				// At the group disk or enterprise disk list itself there is no group to create in,
				// so a warning asks the user to pick a group first.
				if (parentPath.equals(getString(R.string.common_groupdisk)) || parentPath.equals(getString(R.string.common_enterprisedisk))) {
					MessageBarUtil.showAppMsg("请选择一个群组", TipType.warn.getValue(), activity);
					return;
				}

				// Group and enterprise disks split on depth. In a group's first-level folder the
				// group id is used as both the group id and the parent id. Deeper folders look up
				// the current folder's record by its parent path and name.
				if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {
					// 判断是否群一级目录
					if (LocalePathUtil.isNowGroup(parentPath) || LocalePathUtil.isNowEnterPriseGroup(parentPath)) {
						// The creator usn comes from the group record matched by the current local
						// path, not from the signed-in user.
						GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(parentPath);
						FolderCreateReq req = new FolderCreateReq();
						req.setCreatorUsn(Integer.parseInt(groupInfo.getCreatebyusn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(groupInfo.getGroupId());
						req.setParentId(groupInfo.getGroupId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					} else {
						// The current folder is split into a parent path and a name, for example
						// "G/docs" gives "G" and "docs". The record found that way supplies the
						// group id and the parent id.
						File file = new File(parentPath);
						RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file
								.getParent(), file.getName());
						GroupInfo groupInfo = groupDiskManager
								.findGroupInfoByLocalePath(parentPath);
						FolderCreateReq req = new FolderCreateReq();
						req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(remoteFile.getGroupId());
						req.setParentId(remoteFile.getFileId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					}
				} else {
					// The user disk root has no folder record. It is sent with creator usn 0, no
					// group and parent id "-1".
					if (parentPath.equals(getString(R.string.common_userdisk))) {
						FolderCreateReq req = new FolderCreateReq();
						req.setCreatorUsn(0L);
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(null);
						req.setParentId("-1");
						folderCreateManager.createFile(activity, req, refreshHandler);
					} else {
						// In a user disk subfolder, the creator, the group and the parent id all
						// come from the current folder's local record.
						File file = new File(parentPath);
						RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file
								.getParent(), file.getName());
						FolderCreateReq req = new FolderCreateReq();
						req.setCreatorUsn(Integer.parseInt(remoteFile.getCreateByUsn()));
						req.setDiskType(String.valueOf(diskType));
						req.setFileName(et.getText().toString());
						req.setGroupId(remoteFile.getGroupId());
						req.setParentId(remoteFile.getFileId());
						folderCreateManager.createFile(activity, req, refreshHandler);
					}
				}
			}
		});
		builder.create().show();
		// Sends MSG_SET_SOFTINPUT_MODE right after showing the dialog. Its handler forces the soft
		// keyboard open 100 ms later so the name field can be typed into at once.
		refreshHandler.obtainMessage(Constant.MSG_SET_SOFTINPUT_MODE).sendToTarget();
	}

	/**
	 * 最后更新时间
	 */
	protected String getLastUpdatedDate(String parentFileId) {
		// Returns the folder's last sync time as "yyyy-MM-dd HH:mm:ss", or "1900-01-01 00:00:00"
		// when no time is known. For a non-user disk with no folder record and no group record it
		// returns null. SyncFileRequest compares this value with today to decide on a full resync.
		RemoteFile parentFile = remoteFileManager
				.findLocalFileByFileId(parentFileId);
		String rootId = remoteFileManager.findUserRootParentFileId();
		// The user root has no local record of its own. It is recognized when the lookup is null
		// and the id equals the stored root parent id.
		boolean isUserRoot = parentFile == null && parentFileId != null
				&& parentFileId.equals(rootId);
		String lastUpdatedTime = null;
		// No record and not the user root means a group root. Its time comes from the group
		// record. On the user disk this path leaves the result null.
		if (parentFile == null && !isUserRoot) {
			if (diskType != DiskType.userDisk.getValue()) {
				GroupInfo groupInfo = groupDiskManager
						.findGroupInfo(parentFileId);
				if (groupInfo != null) {
					long lastSyncTime = groupInfo.getLastSyncDate();
					if (lastSyncTime > 0) {
						lastUpdatedTime = DateUtil
								.getDateString(new Date(lastSyncTime));
					}
					if (lastUpdatedTime == null
							|| "".equals(lastUpdatedTime)) {
						// A zero sync time or an empty formatted date falls back to the 1900
						// value, which initListView shows as not synced.
						lastUpdatedTime = "1900-01-01 00:00:00";
					}
				}
			}
		} else {
			// The root time is read from config, but it is replaced by the 1900 value when the
			// root has no local files. For example, an emptied local store forces a full resync
			// even if config still holds a recent time.
			if (isUserRoot) {
				lastUpdatedTime = ConfigUtil.getInstance()
						.getLatestUserDiskUpdateTime();
				List<RemoteFile> list = remoteFileManager
						.findLocalFilesOrderByDateDesc(rootId, 1, 10);
				if (list == null || list.size() == 0) {
					// Checks up to 10 local files of page 1 only to learn whether any exist.
					lastUpdatedTime = "1900-01-01 00:00:00";
				}
			} else {
				long lastSyncTime = parentFile.getLastSyncDate();
				if (lastSyncTime > 0) {
					lastUpdatedTime = DateUtil
							.getDateString(new Date(lastSyncTime));
				}
			}
			// Shared fallback for the user root and for folders with a record when no valid time
			// was found.
			if (lastUpdatedTime == null || "".equals(lastUpdatedTime)) {
				lastUpdatedTime = "1900-01-01 00:00:00";
			}
		}
		return lastUpdatedTime;
	}

	@Override
	protected void handleMessage(Message message) {
		// Runs on the handler's thread. Result codes from file operations, internal load steps and
		// network errors all arrive here as message.what, with a payload in message.obj whose type
		// depends on the code.
		switch (message.what) {
		case Constant.RESULTCODE_MOVE_SUC:
		case Constant.RESULTCODE_FAV_SUC:
		case Constant.RESULTCODE_DELETE_SUC:
		case Constant.RESULTCODE_RENAME_SUC:
		case Constant.RESULTCODE_CREATE_SUC:
		case Constant.RESULTCODE_SHARE_IN_SUC:
			// Success codes carry an optional String. A non-empty text is shown as an info bar,
			// and every success triggers a refresh of the list.
			String doneInfo = (String) message.obj;
			if (!"".equals(doneInfo) && doneInfo != null) {
				MessageBarUtil.showAppMsg(doneInfo, TipType.info.getValue(), activity);
			}
			onRefreshing();
			break;
		case Constant.RESULTCODE_MOVE_FAIL:
		case Constant.RESULTCODE_FAV_FAIL:
		case Constant.RESULTCODE_DELETE_FAIL:
		case Constant.RESULTCODE_RENAME_FAIL:
		case Constant.RESULTCODE_CREATE_FAIL:
		case Constant.RESULTCODE_FILEUPLOAD_FAIL:
		case Constant.RESULTCODE_SHARE_IN_FAIL:
			// Failure payloads can be a string resource id (Integer) or a text (String). Any other
			// type, or an empty text, fails silently.
			if (message.obj instanceof Integer) {
				MessageBarUtil.showAppMsg((Integer) message.obj, TipType.error
						.getValue(), activity);
			} else if (message.obj instanceof String) {
				String info = (String) message.obj;
				if (!"".equals(info) && info != null) {
					MessageBarUtil.showAppMsg(info, TipType.error.getValue(), activity);
				}
			}
			break;
		case Constant.CODE_BACK:
			goBackCheck();
			break;
		case Constant.CODE_REFRESH:
			// CODE_REFRESH re-enters refreshUI with a null object, which becomes a pull refresh of
			// the current folder.
			obtainMessage(MSG_REFRESH_UI, null).sendToTarget();
			break;
		case Constant.MSG_NO_DATA:
			// 如果处于断网状态，忽略展示空页
			if (isNetworkInvalid) {
				return;
			}
			// A payload of 1 means the refreshed folder is empty and shows the empty page. Any
			// other payload, including null, hides the message layout. The payload is cast to
			// Integer.
			if (message.obj != null && ((Integer) message.obj).intValue() == 1) {
				showEmptyLayout();
			} else {
				hiddenMsgLayout();
			}
			break;
		case Constant.MSG_INPUT_MONIT:
			// The debounced search text from EditListenerThread. showSearchFileList ignores null
			// or blank text.
			String text = (String) message.obj;
			showSearchFileList(text);
			break;
		case Constant.MSG_LOAD_SEARCH_FILES:
			@SuppressWarnings("unchecked")
			List<RemoteFile> files = (List<RemoteFile>) message.obj;
			loadSearchFiles(files);
			break;
		case Constant.MSG_SET_SOFTINPUT_MODE:
			// The timer runs once after 100 ms on its own thread. It cancels itself after forcing
			// the keyboard open, so the timer thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.SHOW_FORCED);
					// Cancelling inside run stops this one-shot timer.
					timer.cancel();
				}
			}, 100);
			break;
		case Constant.MSG_REFRESH_LIST:
			diskFileListView.refreshView();
			break;
		case Constant.RESULTCODE_FAV_PAUSE:
			if (message.obj instanceof Integer) {
				MessageBarUtil.showAppMsg((Integer) message.obj, TipType.warn.getValue(), activity);
			}
			break;
		case Constant.MSG_SHOW_LOADING_LAYOUT:
			showLoadLayout(null);
			break;
		case Constant.MSG_LOADING_DATA:
			// Payload is {parentFileId, List<DiskFile>}, built in refreshUI.
			Object[] objs = (Object[]) message.obj;
			String parentFileId = (String) objs[0];
			@SuppressWarnings("unchecked")
			List<DiskFile> list = (List<DiskFile>) objs[1];
			initListView(parentFileId, list);
			break;
		case Constant.MSG_STAUS_APPEAL:
			// Payload is {Integer status, List<String> fileIds} and comes from the appeal status
			// or appeal submit callbacks.
			Object[] objsAppealSuccess = (Object[]) message.obj;
			int status = (Integer) objsAppealSuccess[0];

			@SuppressWarnings({ "unchecked" })
			List<String> filePathList = (List<String>) objsAppealSuccess[1];
			showAppealDialog(status, filePathList);
			break;
		case Constant.RESULTCODE_APPEAL_FAIL:
			// Payload is {Integer errorCode, String exceptionText} from the appeal submit failure
			// callback.
			Object[] singleAppealErrorObj = (Object[]) message.obj;
			int singleAppealErrorStatus = (Integer) singleAppealErrorObj[0];
			String singleAppealErrorObjStr = (String) singleAppealErrorObj[1];
			// A file-not-found code means the file is already gone on the server. This check runs
			// before the exception text is examined.
			if (singleAppealErrorStatus == ThinkDriveExceptionCode.findFileNotExisted
					.getErrorCode()) {
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表",
						TipType.error.getValue(), activity);
			} else {
				// A failure whose text contains FILE_STATUS_OK is shown as a successful appeal. A
				// non-empty text otherwise shows a retry error, and an empty or null text shows
				// nothing.
				if (singleAppealErrorObjStr != null
						&& singleAppealErrorObjStr
								.contains(AsyncHttpConst.FILE_STATUS_OK)) {
					showAppealSuccessDialog();
				} else if (!"".equals(singleAppealErrorObjStr)
						&& singleAppealErrorObjStr != null) {
					MessageBarUtil.showAppMsg("人工审核失败，请重试",
							TipType.error.getValue(), activity);
				}
			}
			break;
		case Constant.MSG_NOT_APPEAL:
			Object[] singleAppealObj = (Object[]) message.obj;
			int singleAppealStatus = (Integer) singleAppealObj[0];
			@SuppressWarnings("unchecked")
			List<String> singleAppealList = (List<String>) singleAppealObj[1];
			if (singleAppealStatus == ThinkDriveExceptionCode.findFileNotExisted
					.getErrorCode()) {
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表",
						TipType.error.getValue(), activity);
			} else {
				showNotAppealDialog(singleAppealList);
			}
			break;
		case Constant.MSG_FILE_CLASS:
			@SuppressWarnings("unchecked")
			List<RemoteFile> remoteFiles = (List<RemoteFile>) message.obj;
			loadClassFiles(remoteFiles);
			break;
		case MSG_NO_NETWORK:

			// The object is used as the URL only when it is a String. The Object[] payloads sent
			// by the sync and favorite callbacks leave url null.
			String url = null;
			if (message.obj instanceof String) {
				url = (String) message.obj;
			}
			// When files are already listed, a warning bar is enough and the list stays. Only an
			// empty list is replaced by the network error page.
			if (diskFileListView.getList() != null
					&& diskFileListView.getList().size() != 0) {
				MessageBarUtil.showAppMsg(
						getString(R.string.common_network_invalid),
						TipType.warn.getValue(), activity);
			} else {
				// Marks the network as invalid so that a following MSG_NO_DATA does not cover the
				// error page with the empty page. initListView and goBackCheck clear the flag.
				isNetworkInvalid = true;
				showNetworkErrorLayout(url);
			}
			break;
		default:
			break;
		}
	}

	protected void registerReceiver() {
		// Registers broadcastReceiver for the "com.thinkdrive.baserfresh" action on the host
		// activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.thinkdrive.baserfresh");
		if (activity != null) {
			// mReceivedTag makes repeated calls harmless. Registering twice would duplicate
			// deliveries, and unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			if (!mReceivedTag) {
				mReceivedTag = true;
				activity.registerReceiver(broadcastReceiver, intentFilter);
			}
		}
	}

	protected void unRegisterReceiver() {
		if (activity != null) {
			// Clears the tag before unregistering, so a second call does nothing.
			if (mReceivedTag) {
				mReceivedTag = false;
				activity.unregisterReceiver(broadcastReceiver);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK is handled, so one press runs goBackCheck once. The return
		// value tells the caller whether the press was consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return goBackCheck();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 回退检测
	 */
	protected boolean goBackCheck() {

		// 重置断网状态标识
		isNetworkInvalid = false;

		// Search mode is left first, and the press is consumed without changing folders.
		if (titleBarView.getTitleMode() == TitleBarView.MODEL_SEARCH) {
			cancelSearchView();
			searchModelDeep = -1;
			return true;
		}
		// In edit mode, back only leaves edit mode: the checkboxes are hidden later by
		// initTitleBar. Otherwise the list moves to its parent folder and returns whether it
		// could.
		boolean isBack = diskFileListView.isShowedCheckBox();
		if (!isBack) {
			// goParentFolder returns false at the root, and goBackCheck returns that false so the
			// host can handle the back press itself.
			isBack = diskFileListView.goParentFolder();
			int deep = diskFileListView.getAdapterDeep();
			// When the depth after going up equals the depth saved when a folder was opened from
			// the search results, the search result view is restored instead of the folder title.
			if (searchModelDeep == deep) {
				titleBarView.change2Model(TitleBarView.MODEL_SEARCH);
				arcMenu.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.GONE);
				showSearchLayout();
				return true;
			}
		}

		// Resets the title for the new depth, hides the checkboxes and re-applies the upload
		// permission for the folder now shown.
		initTitleBar();
		controlUploadIcon(diskFileListView.getParentFileId());

		if (bottomBarView != null
				&& bottomBarView.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.menu_push_to_bottom);
			bottomBarView.startAnimation(animation);
			bottomBarView.setVisibility(View.GONE);
		}

		// The message layout stays as it is only at a user disk list with no parent id. Every
		// other case hides it.
		if (diskFileListView.getParentFileId() == null
				&& diskType == DiskType.userDisk.getValue()) {
		} else {
			hiddenMsgLayout();
		}
		// At depth 1 or less the disk switch button in the title is visible again.
		if (diskFileListView.getAdapterDeep() <= 1) {
			titleBarView.showMidBtn();
		}

		// True when back was consumed by leaving edit mode or by moving up a folder.
		return isBack;
	}

	/**
	 * 控制上传页图标
	 * 
	 * @param parentFileId
	 */
	protected void controlUploadIcon(String parentFileId) {
		// On the user disk the search bar and the more button are always shown. On group and
		// enterprise disks the permission string from getPermission is parsed as a long and
		// checked for upload rights. The arc menu is hidden in every branch.
		if (diskType != DiskType.groupDisk.getValue()
				&& diskType != DiskType.enterpriseDisk.getValue()) {
			if (arcMenu != null) {
				arcMenu.setVisibility(View.GONE);
			}
			if (searchBarLayout != null) {
				searchBarLayout.setVisibility(View.VISIBLE);
			}
			if (moreBtn != null) {
				moreBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty permission is treated as no upload right. A non-numeric permission would
			// make Long.parseLong throw.
			String permission = getPermission(parentFileId);
			if (!TextUtils.isEmpty(permission)
					&& EnterDiskPermissionUtil
							.haveUploadPermission(Long.parseLong(permission))) {
				arcMenu.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.VISIBLE);
			} else {
				searchBarLayout.setVisibility(View.VISIBLE);
				arcMenu.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
			}
		}
	}

	protected void showDiskFileListView(String parentFileId) {
		// A null id is ignored, so no load message is sent.
		if (parentFileId != null) {
			sendMessage(obtainMessage(MSG_REFRESH_UI,
					parentFileId));
		}
	}

	/**
	 * 显示空数据布局
	 */
	protected void showEmptyLayout() {
		// Builds a new empty-page view each time because msgTipLayout.removeAllViews dropped the
		// previous one.
		DiskEmptyPageView emptyView = new DiskEmptyPageView(activity,
				R.string.disk_no_file);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyView);
		// The edit entry text is hidden while the empty page shows. hiddenMsgLayout shows it
		// again.
		searchEditText.setVisibility(View.GONE);
	}

	/**
	 * 显示服务器错误异常提示
	 */
	protected void showNetworkErrorLayout(String url) {
		// The retry button runs a pull refresh, and rapid repeat taps are dropped by
		// FastUtils.isFastClick.
		NetworkErrorPageView networkErrorPageView = new NetworkErrorPageView(
				activity, new IRetry() {

					@Override
					public void onclick(View v) {
						if (FastUtils.isFastClick()) {
							return;
						}
						onRefreshing();
					}
				});
		// The extra button is shown only when a non-empty URL came with the error.
		if (!TextUtils.isEmpty(url)) {
			networkErrorPageView.setVisibleBtn(url);
		}
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(networkErrorPageView);
	}

	/**
	 * 显示错误异常提示
	 * 
	 * @param messge
	 */
	protected void showErrorLayout(String messge) {
		ErrorPageView errorPageView = new ErrorPageView(activity, messge);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(errorPageView);
	}

	/**
	 * 显示加载中布局
	 */
	protected void showLoadLayout(String message) {
		// The message argument is not used; the same loading view is shown every time.
		PageLoadingView loadingView = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(loadingView);
	}

	/**
	 * 清空提示信息布局
	 */
	protected void hiddenMsgLayout() {
		// Counterpart of the show methods: it empties the container and restores the edit entry
		// hidden by showEmptyLayout.
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
		searchEditText.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载下拉刷新View列表内容
	 * 
	 * @param parentFileId
	 * @param fileList
	 */
	private void initListView(final String parentFileId, List<DiskFile> fileList) {

		// A successful local load clears the network-invalid flag, so empty pages may show again.
		isNetworkInvalid = false;
		controlUploadIcon(parentFileId);

		// An empty local list keeps the loading page up while the server sync runs. A non-empty
		// list hides the message layout through MSG_NO_DATA 0.
		if (fileList == null || fileList.size() == 0) {
			sendMessage(obtainMessage(Constant.MSG_SHOW_LOADING_LAYOUT, null));
		} else {
			sendMessage(obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(0)));
		}

		// The 1900 value from getLastUpdatedDate becomes the label "文件未同步". On the user disk it
		// also shows the loading page, because the first sync is expected.
		String updateTime = getLastUpdatedDate(parentFileId);
		if ("1900-01-01 00:00:00".equals(updateTime)) {
			updateTime = "文件未同步";
			if (diskType == DiskType.userDisk.getValue()) {
				sendMessage(obtainMessage(Constant.MSG_SHOW_LOADING_LAYOUT, null));
			}
		}
		diskFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
		// Callbacks the list view uses for pull-from-top sync, footer paging, folder navigation
		// and checkbox changes. The load tasks return lists that the list view merges in.
		IFileManagerListener<DiskFile> fileListener = new IFileManagerListener<DiskFile>() {

			@Override
			public void preLoadHeaderData(String parentFileId, List<DiskFile> currentList) {
				if (diskType == DiskType.userDisk.getValue()) {
					MobclickAgent.onEvent(activity, "EVENT_PersonalRefresh");
				} else {
					MobclickAgent.onEvent(activity, "EVENT_GroupDiskRefresh");
				}
			}

			@Override
			public List<DiskFile> loadHeaderDataTask(String parentFileId, List<DiskFile> currentList) {
				// Runs off the UI thread and blocks in SyncFileRequest until the whole paged sync
				// is done. Only the files returned by the server for this folder are handed back.
				List<RemoteFile> serverList = fileSync(parentFileId);
				List<DiskFile> fileList = DiskFileManagerView.getDiskFiles(serverList);
				// On the enterprise disk the permissions of the currently shown files are also
				// refreshed after the sync.
				if (diskType == DiskType.enterpriseDisk.getValue()) {
					fileSyncManager.updatePermissionSync(activity, parentFileId, diskType, currentList);
				}
				return fileList;
			}

			@Override
			public void postLoadHeaderData(String parentFileId, List<DiskFile> pullList) {
				// An empty pull result posts MSG_NO_DATA 1, which shows the empty page unless the
				// network flag is set. A non-empty result hides the message layout.
				if (pullList == null || pullList.size() == 0) {
					sendMessage(obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(1)));
				} else {
					sendMessage(obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(0)));
				}
				String updateTime = getLastUpdatedDate(parentFileId);
				diskFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
			}

			@Override
			public List<DiskFile> loadFooterDataTask(String parentFileId, List<DiskFile> currentList) {
				// Footer paging reads the local store in pages of 40. An empty current list loads
				// nothing and returns the filtered current list.
				List<DiskFile> remoteList = null;
				if (currentList != null && currentList.size() != 0) {
					// Computes the next page from the current row count. For example, 40 rows give
					// (41/40)+1 = 2, while 38 rows give (39/40)+1 = 1. A partly filled page is
					// read again, and its repeated rows are removed by filterRepeatData.
					int pageNum = (currentList.size() + 1) / 40 + 1;
					remoteList = DiskFileManagerView
							.getDiskFiles(remoteFileManager
									.findLocalFilesOrderByDateDesc(parentFileId, pageNum, 40));
				}
				// Removes rows already present in currentList so that a page read twice adds
				// nothing twice.
				return FileManagerUtil.filterRepeatData(currentList, remoteList);
			}

			@Override
			public List<DiskFile> postLoadFooterDataTask(String parentFileId, List<DiskFile> pullList) {
				// Returning null means nothing more is added after footer loading.
				return null;
			}

			@Override
			public void preLoadFooterData(String parentFileId, List<DiskFile> currentList) {

			}

			@Override
			public void goChildFolder(String text, String parentFileId) {
				// Entering a child folder hides the disk switch button and loads the child through
				// the same MSG_REFRESH_UI path as the root.
				titleBarView.hiddenMidBtn();
				sendMessage(obtainMessage(MSG_REFRESH_UI,
						parentFileId));
			}

			@Override
			public void onCheckedChanged(String fileId, View view, boolean isChecked) {
				BaseDiskFragment.this.onCheckedChanged(fileId, view,
						isChecked);
				// The header checkbox is checked only when every listed file is checked. For
				// example, 3 of 3 checks it and 2 of 3 clears it.
				int checkedCount = diskFileListView.getCheckedDatas().size();
				if (diskFileListView.getList() != null && checkedCount == diskFileListView.getList().size()) {
					titleBarView.setChecked(true);
				} else {
					titleBarView.setChecked(false);
				}
			}
		};
		// A different folder id from the one the list currently shows only fills the list when the
		// list is empty. Otherwise the new data is dropped here.
		if (parentFileId != null
				&& diskFileListView.getParentFileId() != null
				&& !parentFileId.equals(diskFileListView.getParentFileId())) {
			List<DiskFile> currentFileList = diskFileListView.getList();
			// Both lists pass through filterRepeatData before being appended, so ids already
			// present are not added twice.
			if (currentFileList == null || currentFileList.size() <= 0) {
				List<DiskFile> listP = FileManagerUtil.filterRepeatData(
						currentFileList, fileList);
				diskFileListView.appendToBottomList(listP);
				diskFileListView.refreshView();
			}
		} else {
			// The first load of a folder installs a fresh adapter, resets the title and
			// immediately starts a pull refresh. A folder already set up is left as it is.
			if (!diskFileListView.isFileDirInited(parentFileId)) {
				diskFileListView.setAdapter(new DiskFileManagerAdapter(activity, null));
				diskFileListView.initAdapter(activity, parentFileId,
						fileList, DiskFile.class, fileListener);
				initTitleBar();
				onRefreshing();

				// Stores the time of this first refresh in the folder's local record, which
				// getLastRefreshTime reads back.
				updateLastRefreshTime(parentFileId, System.currentTimeMillis());
			}
		}
	}

	/**
	 * 拉动刷新
	 */
	@Override
	protected void onRefreshing() {
		// With no adapter yet, the user disk root is loaded first through MSG_REFRESH_UI. The list
		// refresh below still runs on the current view.
		if (diskFileListView.getAbsFileManagerAdapter() == null) {
			String rootParentFileId = UserDiskFactory.getUserDiskManager().getRootParentFileId();
			sendMessage(obtainMessage(MSG_REFRESH_UI,
					rootParentFileId));
		}
		// The empty or content page is chosen from the list as it is before the refresh returns.
		// postLoadHeaderData corrects it once the sync ends.
		if (diskFileListView != null) {
			diskFileListView.onRefreshing();
			if (diskFileListView.getList() != null
					&& diskFileListView.getList().size() != 0) {
				hiddenMsgLayout();
			} else {
				showEmptyLayout();
			}
		}
	}

	/**
	 * Returns 0 when the folder has no local record, for example a group root.
	 */
	protected long getLastRefreshTime(String parentFileId) {
		RemoteFile folder = remoteFileManager.findLocalFileByFileId(parentFileId);
		if (folder != null) {
			return folder.getLastRefreshTime();
		}
		return 0;
	}

	protected void updateLastRefreshTime(String parentFileId, long refreshTime) {
		remoteFileManager.updateLastRefreshTime(parentFileId, refreshTime);
	}

	protected void onListItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// The position given here is the data index already mapped through the adapter's item id,
		// so getDiskFileByPos reads the right file.
		DiskFile disk = diskFileListView.getDiskFileByPos(position);
		// Files with FileStatus.sex are not opened. An appeal dialog asks the server for the
		// appeal status, and the callbacks post MSG_STAUS_APPEAL or MSG_NOT_APPEAL with the single
		// file id.
		if (disk.getStatus() == FileStatus.sex.getValue()) {
			final RemoteFile fileItem = remoteFileManager
					.findLocalFileByFileId(disk.getFileId());
			final List<String> fileIds = new ArrayList<String>();
			fileIds.add(fileItem.getFileId());
			AppealDialog.Builder builder = new AppealDialog.Builder(activity);
			builder.setMessage("此文件已涉黄");
			builder.setIcon(R.drawable.appeal_warning);
			builder.setNegativeButton(R.string.common_close,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.common_appeal,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppealStatusReq req = new AppealStatusReq();
					req.setAppFileId(fileItem.getFileId());
					req.setCreatedByUsn(Integer.parseInt(fileItem
							.getCreateByUsn()));
					// The appeal callbacks may run off the UI thread, so they only post messages;
					// handleMessage shows the dialogs.
					fileAppealManager.appealStatus(activity, req,
							new IAppealStatusListener() {

								@Override
								public void onSuccessCallback(int status) {
									sendMessage(obtainMessage(
											Constant.MSG_STAUS_APPEAL,
											new Object[] {
													Integer.valueOf(status),
													fileIds }));
								}

								@Override
								public void onFailCallback(int errCode,
										String exception) {
									sendMessage(obtainMessage(
											Constant.MSG_NOT_APPEAL,
											new Object[] {
													Integer.valueOf(errCode),
													fileIds }));
								}
							});
				}
			});
			builder.create().show();
		} else {
			// Tapping an image opens the image viewer over every image in the current list,
			// starting at the tapped one. Other files open in FileOpenActivity.
			if (FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(disk.getFilePath()))) {
				ArrayList<String> fileIdList = new ArrayList<String>();
				List<DiskFile> mResult = diskFileListView.getList();
				for (int i = 0; i < mResult.size(); i++) {
					String str = FileOpenUtil.getSuffix(mResult.get(i).getFilePath());
					if (FileOpenUtil.getImageType().contains(str)) {
						fileIdList.add(mResult.get(i).getFileId());
					}
				}

				// index counts the images that come before the tapped file. For example, in
				// [a.jpg, b.doc, c.png, d.jpg], tapping d.jpg gives the id list [a, c, d] and
				// index 2.
				int index = 0;
				for (int i = 0; i < mResult.size(); i++) {
					String str = FileOpenUtil.getSuffix(mResult.get(i).getFilePath());
					if (FileOpenUtil.getImageType().contains(str)) {
						if (disk.getFileId().equals(mResult.get(i).getFileId())) {
							break;
						}
						index++;
					}
				}
				FileOpenFactory.getFileOpenManager().open(activity, this,
						fileIdList, index);
			} else {
				// The file is looked up again by position rather than reusing disk; both give the
				// same entry.
				FileOpenUtil.open(activity, FileOpenActivity.class, diskFileListView.getDiskFileByPos(position).getFileId());
			}
		}
	}

	protected boolean onListLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// When files are already checked, the long press is only consumed and edit mode is not
		// entered again.
		int checkedCount = diskFileListView.getCheckedDatas().size();
		if (checkedCount > 0) {
			return true;
		}
		// Enters edit mode: the title shows the count read before the pressed row is checked, the
		// pressed row is checked, the search bar is hidden and the bottom bar slides up.
		titleBarView.change2Model(TitleBarView.MODEL_CANCEL_EDIT);
		titleBarView.setTitle("已选中" + checkedCount + "个文件");
		titleBarView.hiddenMidBtn();
		diskFileListView.showCheckBox();
		diskFileListView.selectCheckBox(view, position);
		arcMenu.setVisibility(View.GONE);
		searchBarLayout.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.menu_push_from_bottom);
		bottomBarView.startAnimation(animation);
		return true;
	}

	protected boolean onSearchEditClick() {
		// Enters edit mode with nothing checked. A selection already in place makes it return at
		// once.
		int count = 0;
		List<String> checkedDatas = diskFileListView.getCheckedDatas();
		if (checkedDatas != null) {
			count = checkedDatas.size();
		}
		if (count > 0) {
			return true;
		}
		titleBarView.change2Model(TitleBarView.MODEL_CANCEL_EDIT);
		// Count is 0 here, so the header checkbox is checked only when the list is empty. For
		// example, a list of 0 rows shows it checked.
		if (diskFileListView.getList() != null
				&& count == diskFileListView.getList().size()) {
			titleBarView.setChecked(true);
		} else {
			titleBarView.setChecked(false);
		}
		diskFileListView.showCheckBox();
		arcMenu.setVisibility(View.GONE);
		searchBarLayout.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.VISIBLE);
		// With nothing selected, every bottom action except the popup's own entries starts
		// disabled. onCheckedChanged enables them once files are checked.
		bottomBarView.downloadBtn.setEnabled(false);
		bottomBarView.favoriteBtn.setEnabled(false);
		bottomBarView.shareBtn.setEnabled(false);
		bottomBarView.moreBtn.setEnabled(false);
		bottomBarView.shareInBtn.setEnabled(false);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
		bottomBarView.startAnimation(animation);
		return true;
	}

	public List<DiskFile> getGroupDiskFiles(List<GroupInfo> groupList) {
		// Turns each group into a folder-type DiskFile marked as a group, using the group id as
		// file id and the group name as path. A null or empty list returns null, not an empty
		// list.
		if (groupList != null && groupList.size() > 0) {
			List<DiskFile> listTemp = new ArrayList<DiskFile>();
			for (GroupInfo group : groupList) {
				DiskFile diskFile = new DiskFile();
				diskFile.setFileId(group.getGroupId());
				diskFile.setFilePath(group.getGroupName());
				diskFile.setCreateTime(DateUtil.getDateString(new Date(group
						.getCreateTime())));
				diskFile.setDiskType(group.getDiskType());
				diskFile.setPermission(group.getPermission());
				diskFile.setFileType(FileType.folder.getValue());
				diskFile.setGroup(true);
				diskFile.setDiscussCount(group.getDiscussCount());
				diskFile.setStatus(group.getStatus());
				listTemp.add(diskFile);
			}
			return listTemp;
		} else {
			return null;
		}
	}

	protected void showMorePopupWindow(View parent) {
		// Toggle: a second tap while the menu is open closes it. Otherwise the menu layout is
		// inflated again and a new popup is shown.
		if (popupWindow != null && popupWindow.isShowing()) {
			hiddenPopUpWindow();
		} else {
			LayoutInflater mLayoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.dropdown_disk_more_layout, null);
			LinearLayout searchItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_search);
			LinearLayout orderItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_order);
			LinearLayout memberItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_member);
			LinearLayout infoItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_info);
			LinearLayout discussItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_discuss);
			LinearLayout uploadItem = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_photograph_upload);
			showModelLayout = (LinearLayout) view.findViewById(R.id.ll_dropdown_more_thumbnail);
			groupMoreLayout = (LinearLayout) view.findViewById(R.id.ll_more_group);

			searchItem.setOnClickListener(onClickListener);
			orderItem.setOnClickListener(onClickListener);
			memberItem.setOnClickListener(onClickListener);
			infoItem.setOnClickListener(onClickListener);
			discussItem.setOnClickListener(onClickListener);
			uploadItem.setOnClickListener(onClickListener);
			showModelLayout.setOnClickListener(onClickListener);
			// Group-only items start hidden, and the search item is hidden in group view.
			// Subclasses can show the group section with showGroupMore.
			hiddenGroupMore();
			if (isGroupView) {
				searchItem.setVisibility(View.GONE);
			} else {
				searchItem.setVisibility(View.VISIBLE);
			}
			// Dismisses any earlier popup before popupWindow is replaced, so no old instance stays
			// on screen.
			hiddenPopUpWindow();
			showPopupWindw(parent, view);
		}
	}

	protected void hiddenGroupMore() {
		groupMoreLayout.setVisibility(View.GONE);
	}

	protected void showGroupMore() {
		groupMoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置显示模式菜单项的图标和文字
	 * 
	 * @param type
	 */
	protected void changeShowModel(int type) {
		// Sets the same list icon and upload text for every type value. showModelLayout must
		// already have been inflated by showMorePopupWindow.
		ImageView icon = (ImageView) showModelLayout
				.findViewById(R.id.iv_show_model_icon);

		TextView text = (TextView) showModelLayout
				.findViewById(R.id.tv_show_model_text);
		icon.setImageResource(R.drawable.more_list);
		text.setText(R.string.more_upload_file);
	}

	/**
	 * 网盘切换
	 * 
	 * @param v
	 */
	protected void initmDiskPopupWindow(View v) {
		// Closes a popup that is still open before building a new one, so only one disk switch
		// popup is shown.
		if (diskPopupWindow != null && diskPopupWindow.isShowing()) {
			hiddenDiskPopUpWindow();
		}
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.dropdown_disk_popupwindow_layout, null);

		myDiskRadioGroup = (RadioGroup) view.findViewById(R.id.popupwindow_disk_tab);
		userdiskRadioButton = (RadioButton) view.findViewById(R.id.popupwindow_userdisk);
		groupdiskRadioButton = (RadioButton) view.findViewById(R.id.popupwindow_groupdisk);
		enterprisediskRadioButton = (RadioButton) view.findViewById(R.id.popupwindow_enterprisedisk);
		// The current disk is checked before the change listener is attached. This order matters:
		// with the listener attached first, the initial check would fire switchFragment.
		checkedMydisk();

		diskPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		diskPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		diskPopupWindow.setOutsideTouchable(true);
		diskPopupWindow.setFocusable(true);
		// Closing the popup in any way turns the middle arrow back down and removes both the local
		// and the activity-level masks.
		diskPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				titleBarView.changeMidBtnDown();
				maskView.setVisibility(View.GONE);
				showHideMaskView(false);
			}
		});

		// From here on, a user tap on another disk switches fragments and closes the popup.
		myDiskRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		diskPopupWindow.showAsDropDown(v, 0, 0);
		maskView.setVisibility(View.VISIBLE);
		showHideMaskView(true);
	}

	private void checkedMydisk() {
		// Exactly one of the three buttons is checked for a known disk type. An unknown type
		// leaves all three unchanged.
		if (diskType == DiskType.userDisk.getValue()) {
			userdiskRadioButton.setChecked(true);
			groupdiskRadioButton.setChecked(false);
			enterprisediskRadioButton.setChecked(false);
		}
		if (diskType == DiskType.groupDisk.getValue()) {
			userdiskRadioButton.setChecked(false);
			groupdiskRadioButton.setChecked(true);
			enterprisediskRadioButton.setChecked(false);
		}
		if (diskType == DiskType.enterpriseDisk.getValue()) {
			userdiskRadioButton.setChecked(false);
			groupdiskRadioButton.setChecked(false);
			enterprisediskRadioButton.setChecked(true);
		}
	}

	protected void initmClassPopupWindow(View v) {
		// Closes an open class popup before inflating a new one whose pressed icon reflects
		// classMode.
		if (classPopupWindow != null && classPopupWindow.isShowing()) {
			hiddenClassPopUpWindow();
		}
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.dropdown_class_popupwindow_layout, null);

		classTab1RadioGroup = (RadioGroup) view.findViewById(R.id.rg_class_tab1);
		classTab2RadioGroup = (RadioGroup) view.findViewById(R.id.rg_class_tab2);

		RadioButton rb_class_all = (RadioButton) view.findViewById(R.id.rb_class_all);
		RadioButton rb_class_pic = (RadioButton) view.findViewById(R.id.rb_class_pic);
		RadioButton rb_class_file = (RadioButton) view.findViewById(R.id.rb_class_file);
		RadioButton rb_class_music = (RadioButton) view.findViewById(R.id.rb_class_music);
		RadioButton rb_class_video = (RadioButton) view.findViewById(R.id.rb_class_video);
		RadioButton rb_class_other = (RadioButton) view.findViewById(R.id.rb_class_other);

		classPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		classPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		classPopupWindow.setOutsideTouchable(true);
		classPopupWindow.setFocusable(true);
		classPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setVisibility(View.GONE);
				showHideMaskView(false);
			}
		});

		// Both radio groups share one listener. Picking in one group clears the other, which calls
		// the listener again with id -1, and that id reaches the default branch harmlessly.
		classTab1RadioGroup.setOnCheckedChangeListener(onClassCheckedChangeListener);
		classTab2RadioGroup.setOnCheckedChangeListener(onClassCheckedChangeListener);
		//设置选中状态
		switch (classMode) {
		// Only the button of the current class gets its pressed icon. setBounds gives the drawable
		// its intrinsic minimum size, which setCompoundDrawables needs. An unknown mode leaves
		// every icon normal.
		case 0:
			Drawable all_pressed = getResources().getDrawable(
					R.drawable.class_all_pressed);
			//图片显示范围设置 左、頂、右、底
			all_pressed.setBounds(0, 0, all_pressed.getMinimumWidth(),
					all_pressed.getMinimumHeight());
			rb_class_all.setCompoundDrawables(null, all_pressed, null, null);
			break;
		case 1:
			Drawable file_pressed = getResources().getDrawable(
					R.drawable.class_file_pressed);
			file_pressed.setBounds(0, 0, file_pressed.getMinimumWidth(),
					file_pressed.getMinimumHeight());
			rb_class_file.setCompoundDrawables(null, file_pressed, null, null);
			break;
		case 2:
			Drawable image_pressed = getResources().getDrawable(
					R.drawable.class_pic_pressed);
			image_pressed.setBounds(0, 0, image_pressed.getMinimumWidth(),
					image_pressed.getMinimumHeight());
			rb_class_pic.setCompoundDrawables(null, image_pressed, null, null);
			break;
		case 3:
			Drawable music_pressed = getResources().getDrawable(
					R.drawable.class_music_pressed);
			music_pressed.setBounds(0, 0, music_pressed.getMinimumWidth(),
					music_pressed.getMinimumHeight());
			rb_class_music
					.setCompoundDrawables(null, music_pressed, null, null);
			break;
		case 4:
			Drawable video_pressed = getResources().getDrawable(
					R.drawable.class_video_pressed);
			video_pressed.setBounds(0, 0, video_pressed.getMinimumWidth(),
					video_pressed.getMinimumHeight());
			rb_class_video
					.setCompoundDrawables(null, video_pressed, null, null);
			break;
		case 99:
			Drawable other_pressed = getResources().getDrawable(
					R.drawable.class_other_pressed);
			other_pressed.setBounds(0, 0, other_pressed.getMinimumWidth(),
					other_pressed.getMinimumHeight());
			rb_class_other
					.setCompoundDrawables(null, other_pressed, null, null);
			break;
		default:
			break;
		}

		classPopupWindow.showAsDropDown(v, 0, 0);
		maskView.setVisibility(View.VISIBLE);
		showHideMaskView(true);
	}

	/**
	 * 菜单项 弹出框
	 * 
	 * @param v
	 * @param contentView
	 */
	protected void showPopupWindw(View v, View contentView) {
		// The popup is 145 dp wide and as tall as its content. The bitmap background together with
		// the outside-touchable and focusable flags lets an outside tap or back dismiss it.
		popupWindow = new PopupWindow(contentView, BaseActivity.dip2Px(145), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setVisibility(View.GONE);
				showHideMaskView(false);
			}
		});

		// The horizontal offset is 80 dp minus the measured content width, which moves a wider
		// popup left of the anchor. For example, if 80 dp is 240 px and the content measures 435
		// px, the popup opens 195 px to the left.
		int contentViewWith = ViewUtil.getViewWith(contentView);
		int offsetWidth = BaseActivity.dip2Px(80) - contentViewWith;
		popupWindow.showAsDropDown(v, offsetWidth, 0);
		maskView.setVisibility(View.VISIBLE);
		showHideMaskView(true);
	}

	protected void hiddenPopUpWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	protected void hiddenDiskPopUpWindow() {
		if (diskPopupWindow != null) {
			diskPopupWindow.dismiss();
		}
	}

	protected void hiddenBottomPopUpWindow() {
		if (bottomPopupWindow != null) {
			bottomPopupWindow.dismiss();
		}
	}

	protected void hiddenClassPopUpWindow() {
		if (classPopupWindow != null) {
			classPopupWindow.dismiss();
		}
	}

	/**
	 * 显示标题
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		if (titleBarView != null) {
			titleBarView.setTitle(title);
		}
	}

	public void setTitle(int title) {
		if (titleBarView != null) {
			titleBarView.setTitle(title);
		}
	}

	/**
	 * 拉动刷新数据
	 * 
	 * @param parentFileId
	 * @return
	 */
	protected List<RemoteFile> fileSync(String parentFileId) {
		// Runs a blocking sync of the folder and returns only the files received from the server
		// during this call.
		return new SyncFileRequest(parentFileId).startSyncFile();
	}

	/**
	 * 获取收藏夹的列表
	 */
	protected void getFavFile() {
		// Blocks the calling thread until the favorite list request finishes. SyncFileRequest
		// calls it once per received page.
		new GetFavFileRequest().startGetFavFile();
	}

	protected class GetFavFileRequest {
		/**
		 * Set by either callback and polled by startGetFavFile. It is volatile because the
		 * callback may run on another thread.
		 */
		private volatile boolean isFavRequestFinish = false;
		private List<RemoteFile> favFiles = new ArrayList<RemoteFile>();

		public GetFavFileRequest() {
		}

		// 先重置本地收藏状态，再请求收藏列表并等待结果
		public void startGetFavFile() {
			// Resets every locally favorited file to normal before the server list arrives. A file
			// removed from favorites on the server is therefore not left marked locally.
			favFiles = remoteFileManager.getAllFavoriteFileInfo();
			for (RemoteFile file : favFiles) {
				remoteFileManager.updateFavStatus(file.getFileId(),
						FavoriteStatus.normal.getValue(), 0L);
			}
			// On success the server's favorites are stored locally and marked with their favorite
			// dates. On failure a network error is posted, and the wait ends either way.
			fileFavManager.updateFavList(new IFileFavListListener() {

				@Override
				public void onSuccessCallback(List<RemoteFile> favList) {
					if (favList != null) {
						remoteFileManager.updateRemoteFileList(favList);
						for (RemoteFile file : favList) {
							remoteFileManager.updateFavStatus(
									file.getFileId(),
									FavoriteStatus.suc.getValue(),
									file.getFavoriteDate());
						}
					}
					isFavRequestFinish = true;
				}

				@Override
				public void onFailCallback(int errCode, String url) {
					sendMessage(obtainMessage(
							MSG_NO_NETWORK,
							new Object[] { Integer.valueOf(errCode), url }));
					isFavRequestFinish = true;
				}
			});

			// Polls every 200 ms. An interrupt restores the thread's interrupted flag and stops
			// waiting without a result.
			while (!isFavRequestFinish) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}

	protected class SyncFileRequest {
		/**
		 * One request object serves one folder sync. It keeps the page number and the accumulated
		 * files across the chained page requests made from the listener.
		 */
		private String parentFileId = null;
		private List<RemoteFile> syncDiskFiles = new ArrayList<RemoteFile>();
		/**
		 * Ends the wait loop in startSyncFile. It is set by the listener on the last page, on an
		 * empty page, on a failure, or when no sync is possible.
		 */
		private volatile boolean isRequestFinish = false;
		/**
		 * Pages are 1-based and 40 files long. A response page of exactly 40 files triggers a
		 * request for the next page.
		 */
		private int pageNum = 1;
		private int pageSize = 40;
		private String groupId = null;
		private String lastUpdateDate = null;
		/**
		 * True when the last sync was not today. The folder's local rows are then deleted before
		 * the first non-empty page is stored, and the sync restarts from the 1900 date.
		 */
		private boolean isCleanDB = false;

		public SyncFileRequest(String parentFileId) {
			this.parentFileId = parentFileId;
		}

		public List<RemoteFile> startSyncFile() {
			IUserDiskManager userDiskManager = UserDiskFactory
					.getUserDiskManager();
			// The parent record decides the mode: a record means a normal folder, no record with
			// the root id means the user root, and no record on a group or enterprise disk is
			// looked up as a group.
			final RemoteFile parentFile = remoteFileManager
					.findLocalFileByFileId(parentFileId);
			boolean isUserRoot = parentFile == null && parentFileId != null
					&& parentFileId.equals(userDiskManager.getRootParentFileId());
			GroupInfo groupInfo = null;
			// A group root takes its group id from the group record, and a normal group folder
			// from its own record. The user disk sends no group id.
			if (parentFile == null && diskType != DiskType.userDisk.getValue()) {
				groupInfo = groupDiskManager
						.findGroupInfo(parentFileId);
				if (groupInfo != null) {
					groupId = groupInfo.getGroupId();
				}
			}
			if (parentFile != null && diskType != DiskType.userDisk.getValue()) {
				groupId = parentFile.getGroupId();
			}
			// A folder with no record that is neither the user root nor a group cannot be synced,
			// so the request finishes at once and returns an empty list.
			if (parentFile == null && !isUserRoot && groupInfo == null) {
				isRequestFinish = true;
				EvtLog.i(TAG, "未执行同步");
			} else {
				// The server returns files changed since this time. A null time, as for an unknown
				// group on a non-user disk, leaves isCleanDB false.
				lastUpdateDate = getLastUpdatedDate(parentFileId);
				if (lastUpdateDate != null) {
					isCleanDB = !DateUtil.isSameDate(DateUtil
							.getDateTimeFromString(lastUpdateDate,
									"yyyy-MM-dd HH:mm:ss"), DateUtil.getDate());
					GlobleInfo.isNeedAllRefresh = isCleanDB;
				}
				EvtLog.e(TAG, "isCleanDB==" + isCleanDB);
				// Example: a folder last synced yesterday gives isCleanDB true, so every page is
				// requested with the 1900 date, meaning a full listing. The same value is also
				// published as GlobleInfo.isNeedAllRefresh.
				if (isCleanDB) {
					lastUpdateDate = "1900-01-01 00:00:00";
				}
				final boolean isRootDir = isUserRoot;
				IGetFileSyncListener listener = new IGetFileSyncListener() {
					@Override
					public void onSuccessCallback(List<RemoteFile> list, String lastSyncTime, int total, int rspPageSize) {
						// A non-empty page is stored locally before anything else. An exception
						// while storing ends the sync with the files gathered so far, without
						// updating sync times.
						if (list != null && list.size() > 0) {
							try {
								// 需要全量刷新时先清空该目录下的本地数据
								if (isCleanDB) {
									// The local rows are cleared only once, on the first non-empty
									// page, because the flag is reset right after.
									remoteFileManager.removeLocalFileByParentId(parentFileId);
									isCleanDB = false;
								}
								// 同步文件列表到本地
								fileSyncManager.syncDiskFileList(list);

							} catch (Exception e) {
								// A storage failure ends the wait so the blocked caller returns
								// the pages received before.
								isRequestFinish = true;
								return;
							}
							// Favorites are refreshed after each stored page. The call blocks the
							// callback thread until the favorite request finishes.
							getFavFile();
							syncDiskFiles.addAll(list);
							ConfigUtil.getInstance().setLastSyncTime(lastSyncTime);
							// A full page means more may follow. The same listener requests the
							// next page and returns, leaving isRequestFinish false. For example,
							// 40 then 40 then 12 files takes three requests and collects 92 files.
							if (pageSize == rspPageSize) {
								pageNum += 1;
								fileSyncManager.requestFileSync(activity, parentFileId, groupId, diskType, pageNum, pageSize, lastUpdateDate, this);
								return;
							}
							// Only the final page records the server's sync time: in config for
							// the user root, in the folder record for folders, and in the group
							// record for group roots.
							if (isRootDir && lastSyncTime != null) {
								ConfigUtil.getInstance().setLatestUserDiskUpdateTime(lastSyncTime);
							} else if (lastSyncTime != null) {
								if (parentFile != null) {
									fileSyncManager.updateSyncTime(parentFileId, lastSyncTime);
								} else {
									fileSyncManager.updateGroupSyncTime(parentFileId, lastSyncTime);
								}
							}
							isRequestFinish = true;
						} else {
							// An empty page still records the server's sync time, so the next sync
							// asks only for later changes.
							if (isRootDir && lastSyncTime != null) {
								ConfigUtil.getInstance().setLatestUserDiskUpdateTime(lastSyncTime);
							} else if (lastSyncTime != null) {
								if (parentFile != null) {
									fileSyncManager.updateSyncTime(parentFileId, lastSyncTime);
								} else {
									fileSyncManager.updateGroupSyncTime(parentFileId, lastSyncTime);
								}
							}
							isRequestFinish = true;
						}
					}

					@Override
					public void onFailCallback(int errCode, String url) {
						// Failure posts a network error with {errCode, url} and ends the wait. The
						// files from pages received before are still returned.
						sendMessage(obtainMessage(MSG_NO_NETWORK, new Object[] { Integer.valueOf(errCode), url }));
						isRequestFinish = true;
					}
				};
				// Starts the first page request. The caller's thread then blocks in the loop
				// below.
				fileSyncManager.requestFileSync(activity, parentFileId, groupId, diskType, pageNum, pageSize, lastUpdateDate, listener);
				EvtLog.i(TAG, "执行同步");
			}
			// Waits in 200 ms steps until the sync ends, the fragment is destroyed or the global
			// cache is closed. The last two cases return whatever has been collected so far.
			while ((!isRequestFinish) && (!isFragmentDestroy) && (!GlobleInfo.isClosedGlobleCache)) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			return syncDiskFiles;
		}
	}

	@Override
	protected void showSyncInfo(String fileName) {
	}

	@Override
	protected void hiddenSyncInfo() {
	}

	/**
	 * 选中状态改变时更新标题和底部按钮状态
	 */
	public void onCheckedChanged(String text, View cb, boolean isChecked) {

		// Recomputes the title and the bottom bar buttons from the ids checked now. With none
		// checked, every button is disabled and the title is left unchanged.
		int count = diskFileListView.getCheckedDatas().size();

		if (count == 0) {
			bottomBarView.setDisableShow();
			return;
		}
		if (titleBarView != null) {
			titleBarView.hiddenMidBtn();
			titleBarView.setTitle("已选中" + count + "个文件");
		}

		Iterator<String> itxMode = diskFileListView.getCheckedDatas()
				.iterator();
		// hasHeigh is true when any checked file has FileStatus.sex, and hasFolder when any
		// checked entry is a folder. Ids with no local record count as neither.
		boolean hasHeigh = false;
		while (itxMode.hasNext()) {
			String fileId = itxMode.next();
			RemoteFile remoteFile = remoteFileManager
					.findLocalFileByFileId(fileId);
			if (remoteFile != null
					&& remoteFile.getStatus() == FileStatus.sex.getValue()) {
				hasHeigh = true;
				break;
			}
		}

		Iterator<String> isFolderItx = diskFileListView.getCheckedDatas()
				.iterator();
		boolean hasFolder = false;
		while (isFolderItx.hasNext()) {
			String fileId = isFolderItx.next();
			RemoteFile remoteFile = remoteFileManager
					.findLocalFileByFileId(fileId);
			if (remoteFile != null
					&& remoteFile.getFileType() == FileType.folder.getValue()) {
				hasFolder = true;
				break;
			}
		}
		boolean isEnabelSharePermission = true;

		// Favorite and download need every checked item to be a plain file without that status.
		// The more button is always enabled while something is checked.
		bottomBarView.favoriteBtn.setEnabled(!hasFolder && !hasHeigh);
		bottomBarView.downloadBtn.setEnabled(!hasFolder && !hasHeigh);
		bottomBarView.moreBtn.setEnabled(true);

		// Share needs exactly one checked file that is neither a folder nor has that status. For
		// example, two clean files disable it.
		if (count < 2 && !hasHeigh && !hasFolder) {
			bottomBarView.shareBtn.setEnabled(isEnabelSharePermission);
		} else {
			bottomBarView.shareBtn.setEnabled(false);
		}
		// Share-in allows a single folder, but not more than one item or any item with that
		// status.
		if (count < 2 && !hasHeigh) {
			bottomBarView.shareInBtn.setEnabled(true);
		} else {
			bottomBarView.shareInBtn.setEnabled(false);
		}
	}

	/**
	 * 显示搜索框
	 */
	protected void showSearchLayout() {
		// Swaps the file list for the search result list. hiddenSearchLayout does the reverse.
		fileListLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏搜索框
	 */
	protected void hiddenSearchLayout() {
		fileListLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		// Hiding the search results also stops EditListenerThread through its flag.
		isEditListenerThreadFinish = true;
	}

	/**
	 * 显示搜索提示layout
	 */
	protected void showSearchTipLayout() {
		// The tip layout becomes a translucent overlay that cancels search when tapped, through
		// onClickListener.
		searchTipLayout.setBackgroundResource(R.color.dialog_trans_color);
		searchTipLayout.setVisibility(View.VISIBLE);
		searchTipLayout.setOnClickListener(onClickListener);
	}

	/**
	 * 显示空数据布局
	 */
	protected void showSearchEmptyLayout() {
		EmptyPageView emptyView = new EmptyPageView(activity,
				R.string.search_empty);
		searchTipLayout.removeAllViews();
		searchTipLayout.setVisibility(View.VISIBLE);
		searchTipLayout.addView(emptyView);
	}

	/**
	 * 隐藏搜索提示layout
	 */
	protected void hiddenSearchTipLayout() {
		searchTipLayout.setBackgroundResource(R.color.transparent);
		searchTipLayout.removeAllViews();
		searchTipLayout.setVisibility(View.GONE);
	}

	protected void fileClass(final int mode) {
		// 分类查询会阻塞等待结果，放到工作线程中执行
		new ThreadTaskObject() {
			public void run() {
				// Runs on a worker thread because the class query blocks. The results are written
				// to the local store before posting, so later id lookups such as the checkbox
				// rules find them.
				List<RemoteFile> classFiles = fileClassManager.searchFiles(activity, diskType, mode);
				// 结果存入本地，列表只显示本地有记录的文件
				remoteFileManager.updateRemoteFileList(classFiles);
				// Posts MSG_FILE_CLASS to loadClassFiles. classMode is already updated by the time
				// the message is handled, because the listener sets it right after starting this
				// thread.
				sendMessage(obtainMessage(Constant.MSG_FILE_CLASS, classFiles));
			}
		}.start();
	}

	protected void loadClassFiles(List<RemoteFile> list) {
		// Only the "all" class keeps pull-from-top refresh. Filtered lists disable it, so a sync
		// cannot mix unfiltered files into a filtered view.
		if (diskFileListView != null) {
			// 全部模式支持刷新功能
			if (classMode == 0) {
				diskFileListView.setMode(Mode.PULL_FROM_START);
			} else {
				diskFileListView.setMode(Mode.DISABLED);
			}
			// The list is replaced entirely by the class results rather than merged.
			diskFileListView.clear();
			diskFileListView.appendToTopList(DiskFileManagerView.getDiskFiles(list));
			diskFileListView.refreshView();
		}
		if (list != null && list.size() != 0) {
			hiddenMsgLayout();
		} else {
			showEmptyLayout();
		}
	}

	/**
	 * 文件搜索操作
	 */
	protected void fileSearch() {
		// Resets the flag and the text, then starts a new polling thread. searchText is null until
		// the user types, so nothing is searched before the first keystroke.
		isEditListenerThreadFinish = false;
		searchText = null;
		EditListenerThread thread = new EditListenerThread();
		thread.start();

		titleBarView.setTitleBarSearchListener(titleBarSearchListener);
		titleBarView.change2Model(TitleBarView.MODEL_SEARCH);
		titleBarView.clearSearchContent();
		showSearchTipLayout();
		arcMenu.setVisibility(View.GONE);
		// 0 marks search as active at the base level. onClickSearchItem raises it when a folder is
		// opened from the results.
		searchModelDeep = 0;
		// Sent through the handler so the keyboard opens 100 ms later, after the title bar has
		// switched to search mode.
		obtainMessage(Constant.MSG_SET_SOFTINPUT_MODE, null)
				.sendToTarget();
		titleBarView.setRequestFocus();
		searchBarLayout.setVisibility(View.GONE);
		showHideMaskView(true);
	}

	protected ITitleBarSearchListener titleBarSearchListener = new ITitleBarSearchListener() {

		@Override
		public void onTextChanged(CharSequence cs, int start,
				int before, int count) {
			// Records only the text and the time. EditListenerThread decides when to search, which
			// debounces fast typing.
			timeStamp = System.currentTimeMillis();
			searchText = cs.toString();
		}

		@Override
		public void onClearBtnClick(View v) {
			titleBarView.clearSearchContent();
		}

		@Override
		public void onCancelBtnClick(View v) {
			onSearchCancel();
			searchModelDeep = -1;
		}
	};

	protected void onSearchCancel() {
		cancelSearchView();
	}

	protected void showSearchFileList(String text) {
		// Blank or whitespace-only text starts no search.
		if (text != null && !"".equals(text.trim())) {
			new SearchThread(text).start();
		}
	}

	protected void loadSearchFiles(List<RemoteFile> files) {

		// Results that arrive after search mode was left are dropped, so a late search cannot
		// reopen the result view.
		if (titleBarView.getTitleMode() != TitleBarView.MODEL_SEARCH) {
			return;
		}
		// Kept so that onClickSearchItem can cache the raw record of the tapped row.
		this.searchFiles = files;
		hiddenSearchTipLayout();
		showSearchLayout();
		fileSearchAdapter = new FileSearchAdapter(activity,
				DiskFileManagerView.getDiskFiles(files));
		searchListView.setAdapter(fileSearchAdapter);
		if (files == null || files.size() == 0) {
			showSearchEmptyLayout();
		} else {
			hiddenSearchTipLayout();
		}
	}

	protected void fileOrder() {
		// Shows a dialog with two choices. Each choice dismisses it and re-sorts the current list
		// in memory.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.order_dialog, null);
		TextView orderByName = (TextView) view.findViewById(R.id.order_name);
		TextView orderByTime = (TextView) view.findViewById(R.id.order_time);
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(
				activity);
		builder.setView(view);
		builder.setTitle(getString(R.string.disk_order));
		final ThinkDriveDialog dialog = builder.create();
		dialog.show();
		orderByName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				orderByName();
			}
		});
		orderByTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				orderByDate();
			}
		});
	}

	protected void orderByName() {
		// The flag values match refreshUI's config flag: 1 for name, 0 for date.
		diskFileListView.setOrderFlag(1);
		diskFileListView.orderByName();
		diskFileListView.refreshView();
	}

	protected void orderByDate() {
		diskFileListView.setOrderFlag(0);
		diskFileListView.orderByDate();
		diskFileListView.refreshView();
	}

	protected void changeShowModel() {
		// Switches to show model 1 only when it is not already active, so the analytics event
		// fires only on a real change.
		if (diskFileListView.getShowModel() != 1) {
			MobclickAgent.onEvent(activity, "EVENT_ShowListMode");
			diskFileListView.setShowModel(1);
		}
	}

	protected void cancelSearchView() {
		// Does nothing outside search mode. Inside it, restores the list, the title, the upload
		// icons and the search bar, and closes the keyboard and the mask.
		if (titleBarView != null
				&& titleBarView.getTitleMode() == TitleBarView.MODEL_SEARCH) {
			hiddenSearchLayout();
			hiddenSearchTipLayout();
			initTitleBar();
			ViewUtil.hiddenInputMethod(activity);
			controlUploadIcon(diskFileListView.getParentFileId());
			searchBarLayout.setVisibility(View.VISIBLE);
			showHideMaskView(false);
		}
	}

	/**
	 * Subclass loads its disk data and returns the DiskType value used for diskType. It runs in
	 * onCreateTaskLoadData.
	 */
	protected abstract int initDiskFileData();

	protected abstract void requestAllFileListFromServer(String parentFileId,
			IBaseListener listener);

	/**
	 * Returns the numeric permission string for a folder, or an empty value when there is none.
	 * controlUploadIcon parses it with Long.parseLong.
	 */
	protected abstract String getPermission(String parentFileId);

	protected void showMember() {

	}

	protected void showDiscussList() {
	}

	protected void showGroupInfo() {
	}

	/**
	 * Path of the current folder relative to the disk. Folder creation, rename, delete and the
	 * launched activities rely on it to find group records and folder records.
	 */
	protected abstract String getRelativePath();

	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View v, int position, long id) {
			// The search list and the file list share this listener and are told apart by view id.
			if (parent.getId() == R.id.search_listview) {
				if (fileSearchAdapter != null) {
					DiskFile disk = fileSearchAdapter.getItem(position);
					onClickSearchItem(disk, position);
				}
			} else {
				// The file list may handle the click itself, for example by toggling a checkbox.
				// Otherwise the row's item id is used as the data index for onListItemClick.
				if (!diskFileListView.onItemClick(parent, v, position, id)) {
					int remotePosiotion = (int) (parent.getAdapter().getItemId(position));
					onListItemClick(parent, v, remotePosiotion, id);
				}
			}
		}
	};

	/**
	 * 搜索子项点击
	 * 
	 * @param disk
	 * @param position
	 */
	protected void onClickSearchItem(DiskFile disk, final int position) {
		// A null item is ignored. Search rows are cached locally through convertFileShareData
		// before any id-based lookup.
		if (disk != null) {
			if (disk.getStatus() == FileStatus.sex.getValue()) {
				// Cached first so that the lookup below finds the file even if it was never synced
				// locally.
				convertFileShareData(searchFiles.get(position));
				final RemoteFile fileItem = remoteFileManager
						.findLocalFileByFileId(disk.getFileId());
				if (fileItem != null) {
					final List<String> fileIds = new ArrayList<String>();
					fileIds.add(fileItem.getFileId());
					AppealDialog.Builder builder = new AppealDialog.Builder(
							activity);
					builder.setMessage("此文件已涉黄");
					builder.setIcon(R.drawable.appeal_warning);
					builder.setNegativeButton(R.string.common_close,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton(R.string.common_appeal,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppealStatusReq req = new AppealStatusReq();
							req.setAppFileId(fileItem.getFileId());
							req.setCreatedByUsn(Integer.parseInt(fileItem
									.getCreateByUsn()));
							fileAppealManager.appealStatus(activity, req,
									new IAppealStatusListener() {

										@Override
										public void onSuccessCallback(
												int status) {
											sendMessage(obtainMessage(
													Constant.MSG_STAUS_APPEAL,
													new Object[] {
															Integer.valueOf(status),
															fileIds }));
										}

										@Override
										public void onFailCallback(
												int errCode, String exception) {
											sendMessage(obtainMessage(
													Constant.MSG_NOT_APPEAL,
													new Object[] {
															Integer.valueOf(errCode),
															fileIds }));
										}
									});
						}
					});
					builder.create().show();
				}
			} else if (disk.getFileType() == FileType.folder.getValue()) {
				// Opening a folder leaves search mode, saves the current depth in searchModelDeep
				// so back can return to the results, and loads the folder through MSG_REFRESH_UI.
				onSearchCancel();
				// This depth is read after onSearchCancel and before setParentItem. goBackCheck
				// compares it with the depth reached after going up.
				searchModelDeep = diskFileListView.getAdapterDeep();
				diskFileListView.setParentItem(disk);
				titleBarView.hiddenMidBtn();

				sendMessage(obtainMessage(
						MSG_REFRESH_UI,
						disk.getFileId()));
			} else {
				// An image from the search results opens alone in the viewer at index 0, unlike
				// list taps, which include every image in the folder.
				if (FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(disk.getFilePath()))) {
					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add(disk.getFileId());
					convertFileShareData(searchFiles.get(position));
					FileOpenFactory.getFileOpenManager().open(activity, this, arrayList, 0);
				} else {
					convertFileShareData(searchFiles.get(position));
					FileOpenUtil.open(activity, FileOpenActivity.class, disk.getFileId());
				}
			}
		}
	}

	class SearchThread extends ThreadTaskObject {
		private String key = null;

		public SearchThread(String key) {
			this.key = key;
		}

		public void run() {
			// Searches the current disk type with the arguments 40 and -1 on a worker thread and
			// posts the result list, which may be null, to loadSearchFiles.
			List<RemoteFile> files = UserDiskFactory.getUserDiskManager().searchFiles(activity, null, key, diskType, 40, -1);
			sendMessage(obtainMessage(Constant.MSG_LOAD_SEARCH_FILES, files));
		}
	}

	class EditListenerThread extends ThreadTaskObject {

		public EditListenerThread() {
			super(0, "edit_listener");
		}

		public void run() {
			EvtLog.e("===", "搜索监听任务开始>>" + diskType);
			// Polls every 500 ms until search mode ends or the global cache closes.
			while ((!isEditListenerThreadFinish) && !GlobleInfo.isClosedGlobleCache) {
				// Searches only when the text differs from the last sent text and more than 1000
				// ms have passed since the last keystroke. For example, a keystroke at 300 ms is
				// searched at the 1500 ms check, 1200 ms later.
				if (searchText != lastSearchText &&
						System.currentTimeMillis() - timeStamp > 1000) {
					lastSearchText = searchText;
					// Resetting timeStamp makes the next search wait at least another second.
					timeStamp = System.currentTimeMillis();
					sendMessage(obtainMessage(
							Constant.MSG_INPUT_MONIT,
							searchText));
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			EvtLog.e("===", "搜索监听任务结束>>" + diskType);
		}
	}

	/**
	 * 将搜索结果的文件信息写入本地缓存
	 * 
	 * @param disk
	 */
	protected void convertFileShareData(RemoteFile disk) {
		// Null is ignored. Otherwise every field is written with dates formatted as strings and
		// the source marked as search, so id-based lookups work for this file.
		if (disk == null) {
			return;
		}
		// The file id is passed twice, in the two positions of the helper's argument list that
		// take it.
		RemoteFileUtil
				.insertRemoteFileInfo(
						disk.getCreateByUsn(),
						disk.getCreatedByName(),
						DateUtil.getDateString(new Date(disk.getCreateDate())),
						disk.getDiskType(), disk.getFileCount(), disk
								.getFileId(), disk.getFileLevel(), disk
								.getFileSize(), disk.getFileSort(), disk
								.getFileType(), disk.getFileVersion(), disk
								.getGroupId(), disk.getHaveSub(),
						DateUtil.getDateString(new Date(disk.getModifyTime())),
						disk.getFileId(), disk.getPermission(),
						disk.getStatus(), disk.getUploadedFileSize(), DateUtil
								.getDateString(new Date(disk.getUploadTime())),
						disk.getFilePath(), disk.getFileName(),
						CacheDataFrom.search.getValue());
	}

	/**
	 * 根据申诉状态显示提示框
	 * 
	 * @param status
	 * @param fileIds
	 */
	public void showAppealDialog(int status, final List<String> fileIds) {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		// Each known appeal status shows its own dialog. Only FILE_SEX, meaning the appeal was
		// rejected, also offers deleting the file after a second confirmation. Unknown statuses
		// show nothing.
		switch (status) {
		case AppealStatus.REQUEST_SENDED:
			builder.setMessage("申诉已发送");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return_file_list,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.create().show();
			break;
		case AppealStatus.APPEAL_CHECKING:
			builder.setMessage("审核中，请等待");
			builder.setIcon(R.drawable.appeal_holding);
			builder.setNegativeButton(R.string.common_return_file_list,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case AppealStatus.FILE_LEGAL:
			// 成功
			builder.setMessage("申诉已成功，请刷新列表");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return_file_list,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case AppealStatus.FILE_SEX:
			builder.setMessage("已申诉，审核未通过");
			builder.setIcon(R.drawable.appeal_fail);
			builder.setNegativeButton(R.string.common_return_list,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.common_delete_file,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete confirmation appears only when ids were given. The first
							// dialog is dismissed whichever way the user answers.
							if (fileIds != null && fileIds.size() > 0) {
								AppealDialog.Builder builderTwo = new AppealDialog.Builder(activity);
								builderTwo.setMessage(getString(R.string.tips_isdelete_this));
								builderTwo.setPositiveButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteFiles(fileIds);
										MobclickAgent.onEvent(activity, "EVENT_FileDelete");
									}
								});
								builderTwo.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builderTwo.create().show();
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		}
	}

	/**
	 * 单个申诉 获取申诉状态 申诉成功
	 */
	public void showAppealSuccessDialog() {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		builder.setMessage("申诉已成功，请刷新列表");
		builder.setIcon(R.drawable.appeal_success);
		builder.setNegativeButton(R.string.common_return_file_list,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 确认后提交人工审核申诉
	 * 
	 * @param fileIds
	 */
	public void showNotAppealDialog(final List<String> fileIds) {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		builder.setMessage("人工审核的文件会被管理员查看，如果同意请确定");
		builder.setNegativeButton(R.string.common_cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setPositiveButton(R.string.common_confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the first id is appealed, and it must have a local record. The
						// result returns as MSG_STAUS_APPEAL or RESULTCODE_APPEAL_FAIL.
						final RemoteFile fileItem = remoteFileManager
								.findLocalFileByFileId(fileIds.get(0));
						AddAppealReq req = new AddAppealReq();
						req.setAppFileId(fileItem.getFileId());
						req.setCreatedByUsn(Integer.parseInt(fileItem
								.getCreateByUsn()));
						fileAppealManager.appealFile(activity, req,
								new IAddFileAppealListener() {

									@Override
									public void onSuccessCallback(int status) {
										sendMessage(obtainMessage(
												Constant.MSG_STAUS_APPEAL,
												new Object[] {
														Integer.valueOf(status),
														fileIds }));
									}

									@Override
									public void onFailCallback(int errCode,
											String exception) {
										sendMessage(obtainMessage(
												Constant.RESULTCODE_APPEAL_FAIL,
												new Object[] {
														Integer.valueOf(errCode),
														exception }));
									}
								});

					}
				});
		builder.create().show();
	}

	/**
	 * 标题栏事件
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onBackBtnClick(View v) {
			goBackCheck();
		}

		@Override
		public void onLeftClick(View v) {
			initmClassPopupWindow(titleBarView);
		}

		@Override
		public void onRightClick(View v) {

			// In any edit mode the right control is the select-all checkbox and its new state is
			// forwarded. In the more modes it opens the more popup. Other modes ignore the tap.
			if (titleBarView.getTitleMode() == TitleBarView.MODEL_BACK_EDIT
					|| titleBarView.getTitleMode() == TitleBarView.MODEL_ICON_EDIT
					|| titleBarView.getTitleMode() == TitleBarView.MODEL_CANCEL_EDIT) {
				if (v instanceof CheckBox) {
					onEditClick(((CheckBox) v).isChecked());
				}
			} else if (titleBarView.getTitleMode() == TitleBarView.MODEL_MORE
					|| titleBarView.getTitleMode() == TitleBarView.MODEL_BACK_MORE) {
				// The more popup toggles, so a second tap closes it.
				showMorePopupWindow(v);
				if (diskType == DiskType.userDisk.getValue()) {
					MobclickAgent.onEvent(activity, "EVENT_PersonalMore");
				} else {
					MobclickAgent.onEvent(activity, "EVENT_GroupMore");
				}
			}
		}

		@Override
		public void onMessageClick(View v) {
			// 加载消息
			MessageCenterFactory.getMessageCenterManager()
					.getMessageList(GlobleInfo.userInfo.getUsn(), new IMessageListListener() {
						@Override
						public void onSuccessCallbackRsp(
								List<MessageCenterRsp.MessageItem> list) {

						}

						@Override
						public void onSuccessCallback(
								List<MessageInfo> messageInfoList) {
							// 跳转
							Intent intent = new Intent();
							// The message list is fetched first and handed to MessageListActivity
							// as a Serializable extra, so the activity opens only after a
							// successful load.
							intent.setClass(getActivity(), MessageListActivity.class);
							intent.putExtra("messageInfo",
									(Serializable) messageInfoList);
							startActivityForResult(intent, Constant.REQUESTCODE_MESSAGELIST);
						}

						@Override
						public void onFailCallback(int code, String exception) {
							sendMessage(obtainMessage(MSG_NO_NETWORK, new Object[] { Integer.valueOf(code), exception }));
						}
					});
		}

		@Override
		public void onMiddleClick(View v) {
			// The popup is anchored under the whole title bar, and the middle arrow turns up while
			// it is open.
			initmDiskPopupWindow(titleBarView);
			titleBarView.changeMidBtnUp();
		}
	};

	/**
	 * 编辑状态改变
	 * 
	 * @param checked
	 */
	protected void onEditClick(boolean checked) {
		// Selects or clears all rows, then rebuilds the title and the buttons from the resulting
		// count.
		if (checked) {
			diskFileListView.selectAllCheckBox();
		} else {
			diskFileListView.cancelAllCheckBox();
		}
		int count = diskFileListView.getCheckedDatas().size();
		// Nothing checked leaves edit mode: the title resets, the search bar slides back in, and
		// the bottom bar slides out if it was shown.
		if (count == 0) {

			initTitleBar();
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
			searchBarLayout.setVisibility(View.VISIBLE);
			searchBarLayout.startAnimation(animation);
			// isShown avoids replaying the exit animation on a bar that is not visible.
			if (bottomBarView.isShown()) {
				animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
				bottomBarView.startAnimation(animation);
				bottomBarView.setVisibility(View.GONE);
			}
		} else {
			// Same enable rules as onCheckedChanged, applied to the whole selection.
			if (titleBarView != null) {
				titleBarView.hiddenMidBtn();
				titleBarView.setTitle("已选中" + count + "个文件");
			}
			Iterator<String> itxMode = diskFileListView.getCheckedDatas()
					.iterator();
			boolean hasHeigh = false;
			while (itxMode.hasNext()) {
				String fileId = itxMode.next();
				RemoteFile remoteFile = remoteFileManager
						.findLocalFileByFileId(fileId);
				if (remoteFile != null
						&& remoteFile.getStatus() == FileStatus.sex.getValue()) {
					hasHeigh = true;
					break;
				}
			}

			Iterator<String> isFolderItx = diskFileListView.getCheckedDatas()
					.iterator();
			boolean hasFolder = false;
			while (isFolderItx.hasNext()) {
				String fileId = isFolderItx.next();
				RemoteFile remoteFile = remoteFileManager
						.findLocalFileByFileId(fileId);
				if (remoteFile != null
						&& remoteFile.getFileType() == FileType.folder
								.getValue()) {
					hasFolder = true;
					break;
				}
			}
			boolean isEnabelSharePermission = true;

			bottomBarView.favoriteBtn.setEnabled(!hasFolder && !hasHeigh);
			bottomBarView.downloadBtn.setEnabled(!hasFolder && !hasHeigh);
			bottomBarView.moreBtn.setEnabled(true);

			if (count < 2 && !hasHeigh && !hasFolder) {
				bottomBarView.shareBtn.setEnabled(isEnabelSharePermission);
			} else {
				bottomBarView.shareBtn.setEnabled(false);
			}
			if (count < 2 && !hasHeigh) {
				bottomBarView.shareInBtn.setEnabled(true);
			} else {
				bottomBarView.shareInBtn.setEnabled(false);
			}
		}
	}

	/**
	 * 弹出Item点击事件
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		public void onClickAvoidForce(final View v) {
			// The path is read once per click and captured by the delayed runnables below.
			final String path = getRelativePath();
			switch (v.getId()) {
			// Tapping the search bar enters search mode, and tapping the edit entry enters edit
			// mode with nothing checked.
			case R.id.search_bar:
				fileSearch();
				break;
			case R.id.edit_text:
				onSearchEditClick();
				break;
			case R.id.ll_dropdown_more_photograph_upload:
				// Opens the camera with the current path. The popup is closed one second later by
				// a new Handler instead of right away.
				startActivity(CustomCameraActivity.class, path);
				// 延迟关闭弹出菜单
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (popupWindow != null && popupWindow.isShowing()) {
							hiddenPopUpWindow();
						}
					}
				}, 1000L);
				break;
			// The tip overlay covers the list during search, and tapping it cancels the search.
			case R.id.ll_search_tip:
				if (titleBarView.getTitleMode() == TitleBarView.MODEL_SEARCH) {
					onSearchCancel();
				}
				break;
			case R.id.ll_dropdown_more_thumbnail:
				hiddenPopUpWindow();

				// This item opens the document picker for upload 350 ms after the popup closes,
				// with the result returned under REQUESTCODE_FILEUPLOAD.
				getBaseHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(activity, DocumentActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent,
								Constant.REQUESTCODE_FILEUPLOAD);
					}
				}, 350L);

				break;
			case R.id.ll_dropdown_more_member:
				hiddenPopUpWindow();
				MobclickAgent.onEvent(activity, "EVENT_GroupMember");
				showMember();
				break;
			case R.id.ll_dropdown_more_info:
				hiddenPopUpWindow();
				MobclickAgent.onEvent(activity, "EVENT_Property");
				showGroupInfo();
				break;
			// The item with this id opens the new-folder dialog 350 ms after the popup closes,
			// after logging the search event for the disk type.
			case R.id.ll_dropdown_more_search:
				hiddenPopUpWindow();
				if (diskType == DiskType.userDisk.getValue()) {
					MobclickAgent.onEvent(activity, "EVENT_PersonalSearch");
				} else {
					MobclickAgent.onEvent(activity, "EVENT_GroupSearch");
				}
				getBaseHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						createFolder(getBaseHandler());
					}
				}, 350L);
				break;
			// The item with this id opens the image folder list for the current path, after
			// logging the sort event.
			case R.id.ll_dropdown_more_order:
				hiddenPopUpWindow();
				if (diskType == DiskType.userDisk.getValue()) {
					MobclickAgent.onEvent(activity, "EVENT_PersonalSort");
				} else {
					MobclickAgent.onEvent(activity, "EVENT_GroupSort");
				}
				startActivity(ImageFolderListActivity.class, path);
				break;
			case R.id.ll_dropdown_more_discuss:
				hiddenPopUpWindow();
				MobclickAgent.onEvent(activity, "EVENT_Discuss");
				showDiscussList();
				break;
			default:
				break;
			}
		}
	};

	private OnClickAvoidForceListener bottomPoponClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			// Each action runs first and the popup is closed afterwards, so an action that shows a
			// dialog does so while the popup is still open.
			switch (v.getId()) {
			case R.id.bottom_pop_copy:
				copyClick();
				hiddenBottomPopUpWindow();
				break;
			case R.id.bottom_pop_move:
				moveClick();
				hiddenBottomPopUpWindow();
				break;
			case R.id.bottom_pop_delete:
				deleteClick();
				hiddenBottomPopUpWindow();
				break;
			case R.id.bottom_pop_rename:
				renameClick();
				hiddenBottomPopUpWindow();
				break;
			case R.id.bottom_pop_prop:
				propClick();
				hiddenBottomPopUpWindow();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 分享
	 */
	public void shareClick() {
		// Opens the share dialog for the checked ids. CODE_BACK is sent after one second to leave
		// edit mode.
		List<String> selectdata = diskFileListView.getCheckedDatas();
		new ShareDialogUtil(BaseDiskFragment.this).creatShareDialog(selectdata,
				ContextType.fragment.getValue());
		sendMessage(
				obtainMessage(Constant.CODE_BACK,
						null), 1000L);
	}

	public void renameClick() {
		// Only the first checked id is renamed, and it must have a local record.
		List<String> selectdata = diskFileListView.getCheckedDatas();
		if (selectdata != null && selectdata.size() > 0) {
			View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
			final EditText et = (EditText) view.findViewById(R.id.edittext);
			final RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(selectdata.get(0));
			if (remoteFile.getFileType() == FileType.file.getValue()) {
				// For files the field is pre-filled with the name up to the first dot, for example
				// "report.final.pdf" gives "report". Folders keep the full name.
				int index = remoteFile.getFileName().indexOf(".");
				if (index != -1) {
					et.setText(remoteFile.getFileName().substring(0, index));
				} else {
					et.setText(remoteFile.getFileName());
				}
			} else {
				et.setText(remoteFile.getFileName());
			}
			et.selectAll();
			final IFileRenameManager fileRenameManager = FileRenameFactory.getFileRenameManager();
			final FolderRenameReq req = new FolderRenameReq();

			// The user disk takes the creator from the file record. Group and enterprise disks
			// take it from the group matching the current path.
			if (diskType == DiskType.userDisk.getValue()) {
				req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
			} else if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {
				GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(getRelativePath());
				req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
			}
			req.setAppFileId(remoteFile.getFileId());
			req.setDiskType(String.valueOf(diskType));
			req.setFileVersion((int) remoteFile.getFileVersion());
			req.setGroupId(remoteFile.getGroupId());
			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
			builder.setView(view);
			builder.setTitle(R.string.common_rename);
			builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty name shows a warning and sends nothing. The result comes back to
					// the base handler as a rename result code.
					if (TextUtils.isEmpty(et.getText().toString())) {
						MessageBarUtil.showAppMsg(getResources().getString(R.string.empty_folder), TipType.warn.getValue(), activity);
						return;
					}
					req.setNewFileName(et.getText().toString());
					fileRenameManager.renameFile(activity, getBaseHandler(), req);
					MobclickAgent.onEvent(activity, "EVENT_FileRename");
				}
			});
			builder.create().show();
			obtainMessage(Constant.MSG_SET_SOFTINPUT_MODE, null).sendToTarget();
		}
	}

	/**
	 * 分享到云盘
	 */
	public void shareInClick() {
		// The checked ids are cast to ArrayList because putStringArrayListExtra requires one.
		ArrayList<String> selectdata = (ArrayList<String>) diskFileListView.getCheckedDatas();
		Intent intent = new Intent();
		intent.setClass(activity, MyShareActivity.class);
		intent.putStringArrayListExtra("shareFileId", selectdata);
		startActivityForResult(intent, Constant.REQUESTCODE_SHARE_IN);
		MobclickAgent.onEvent(activity, "EVENT_Myshare");
	}

	public void moveClick() {
		// Only the first checked id is looked up, to take the disk type and group for the move
		// screen. All checked ids are passed on.
		ArrayList<String> selectdata = (ArrayList<String>) diskFileListView.getCheckedDatas();
		if (selectdata != null && selectdata.size() > 0) {
			RemoteFile remoteFile = null;
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			// The loop always breaks after its first pass, so remoteFile is the record of the
			// first id or null.
			for (String fileId : selectdata) {
				remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
				break;
			}
			if (remoteFile == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(activity, FileMoveActivity.class);
			intent.putExtra("MoveOrUpload", "move");
			intent.putExtra("diskType", remoteFile.getDiskType());
			intent.putExtra("groupId", remoteFile.getGroupId());
			intent.putExtra("remotePath", getRelativePath());
			intent.putStringArrayListExtra("fileIdList", selectdata);
			startActivityForResult(intent, Constant.REQUESTCODE_MOVE);
			MobclickAgent.onEvent(activity, "EVENT_FileMove");
		}
	}

	public void copyClick() {
		// Same pattern as moveClick, but it opens FileCopyDiskActivity with fixed extras.
		ArrayList<String> selectdata = (ArrayList<String>) diskFileListView.getCheckedDatas();
		if (selectdata != null && selectdata.size() > 0) {
			RemoteFile remoteFile = null;
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			for (String fileId : selectdata) {
				remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
				break;
			}
			if (remoteFile == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(activity, FileCopyDiskActivity.class);
			intent.putExtra("MoveOrUpload", "copy");
			intent.putExtra("diskType", 1);
			intent.putExtra("groupId", remoteFile.getGroupId());
			intent.putExtra("remotePath", getRelativePath());
			intent.putStringArrayListExtra("fileIdList", selectdata);
			startActivityForResult(intent, 1);
			MobclickAgent.onEvent(activity, "EVENT_FileMove");
		}
	}

	/**
	 * 收藏到我的收藏
	 */
	public void favoriteBtnClick() {
		// Drops the ids that are already favorites. The remaining ids are sent with creator and
		// group taken from the first of them that has a local record.
		List<String> selectdata = diskFileListView.getCheckedDatas();
		List<String> favedList = new ArrayList<String>();
		if (selectdata != null && selectdata.size() > 0) {
			for (String fileId : selectdata) {
				// isFileFav is checked per id, so a mixed selection favorites only the new ones.
				if (fileCommonManager.isFileFav(fileId)) {
					favedList.add(fileId);
				}
			}
			if (favedList != null) {
				// removeAll works on the list returned by getCheckedDatas itself.
				selectdata.removeAll(favedList);
			}
			RemoteFile remoteFile = null;
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			// The loop keeps the first non-null record. When every remaining id lacks a record, or
			// none remain, edit mode is left without a request.
			for (String fileId : selectdata) {
				RemoteFile file = remoteFileManager.findLocalFileByFileId(fileId);
				if (remoteFile == null) {
					remoteFile = file;
				}
			}
			if (remoteFile != null) {
				FavoriteAddReq req = new FavoriteAddReq();
				// The group id is set only for group and enterprise disks.
				if (diskType == DiskType.userDisk.getValue()) {
					req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
				} else if (diskType == DiskType.groupDisk.getValue()	|| diskType == DiskType.enterpriseDisk.getValue()) {
					GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(getRelativePath());
					req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
					req.setGroupId(remoteFile.getGroupId());
				}
				req.setDiskType(String.valueOf(diskType));
				req.setFileIdList(selectdata);
				fileFavManager.favFile(selectdata, req, getBaseHandler());
				MobclickAgent.onEvent(activity, "EVENT_FileFavorite");
			} else {
				// Everything was already a favorite or unknown, so the fragment just leaves edit
				// mode.
				sendMessage(
						obtainMessage(Constant.CODE_BACK, null));
			}
		} else {
			// With nothing checked, it leaves edit mode and refreshes the list.
			sendMessage(obtainMessage(Constant.CODE_BACK,
					null));
			sendMessage(obtainMessage(Constant.CODE_REFRESH,
					null));
		}
	}

	public void deleteClick() {
		// Confirmation is required before deleteFiles runs. An outside tap does not dismiss the
		// dialog.
		final List<String> selectdata = diskFileListView.getCheckedDatas();
		if (selectdata != null && selectdata.size() > 0) {
			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
			builder.setMessage(getString(R.string.tips_isdelete));
			// Prevents an accidental outside tap from closing the confirmation.
			builder.setCanceledOnTouchOutside(false);
			builder.setTitle(R.string.common_tip);
			builder.setPositiveButton(R.string.common_confirm,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteFiles(selectdata);
							MobclickAgent.onEvent(activity, "EVENT_FileDelete");
						}
					});
			builder.setNegativeButton(R.string.common_cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	public void propClick() {
		// Shows the first checked id. The dialog fields stay blank when the file has no local
		// record, and an empty selection makes get(0) throw.
		List<String> selectdata = diskFileListView.getCheckedDatas();
		String fileId = selectdata.get(0);
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.prop_layout, null);
		TextView fileName = (TextView) view.findViewById(R.id.prop_file_name);
		TextView filePath = (TextView) view.findViewById(R.id.prop_file_path);
		TextView fileSize = (TextView) view.findViewById(R.id.prop_file_size);
		TextView version = (TextView) view.findViewById(R.id.prop_file_version);
		TextView updateTime = (TextView) view.findViewById(R.id.prop_file_update_time);

		if (remoteFile != null) {
			fileName.setText(remoteFile.getFileName());
			filePath.setText(remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName());
			fileSize.setText(FileUtil.formatFileSize(remoteFile.getFileSize()));
			// The shown version is the stored version plus one, so a stored version 0 appears as
			// "V1".
			version.setText("V" + String.valueOf(remoteFile.getFileVersion() + 1L));
			updateTime.setText(DateUtil.getDateString(new Date(remoteFile.getModifyTime())));
		}

		builder.setView(view);
		builder.setNegativeButton(R.string.common_confirm,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendMessage(obtainMessage(Constant.CODE_BACK, null));
					}
				});
		builder.create().show();
	}

	private void deleteFiles(List<String> selectdata) {
		// A null or empty selection sends nothing.
		if (selectdata == null || selectdata.size() == 0) {
			return;
		}
		List<FileIdObject> fileIdList = new ArrayList<FileIdObject>();
		RemoteFile remoteFile = null;
		FileIdObject obj = null;
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		// Each id becomes a FileIdObject with its local version when one is known. The first
		// non-null record supplies the group id and, on the user disk, the creator.
		for (String fileId : selectdata) {
			RemoteFile file = remoteFileManager.findLocalFileByFileId(fileId);
			obj = new FileIdObject();
			obj.setAppFileId(fileId);
			if (file != null) {
				obj.setFileVersion((int) file.getFileVersion());
			}
			fileIdList.add(obj);
			if (remoteFile == null) {
				remoteFile = file;
			}
		}
		IFileDeleteManager fileDeleteManager = FileDeleteFactory.getFileDeleteManager();
		FolderDeleteReq req = new FolderDeleteReq();

		// The user disk takes the creator from the first file record, and group disks take it from
		// the group matching the current path. A selection with no local records leaves remoteFile
		// null.
		if (diskType == DiskType.userDisk.getValue()) {
			req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
		} else if (diskType == DiskType.groupDisk.getValue()	|| diskType == DiskType.enterpriseDisk.getValue()) {
			GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(getRelativePath());
			req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
		}
		req.setDiskType(String.valueOf(diskType));
		req.setFileIdList(fileIdList);
		// Requests deletion with the complete flag set to 0. The result arrives on the base
		// handler as a delete result code.
		req.setIsComplete(0);
		req.setGroupId(remoteFile.getGroupId());
		fileDeleteManager.deleteFile(activity, req, getBaseHandler());
	}

	public void downloadFiles() {
		// Needs a network. Without one, the network error path runs with a null payload and
		// nothing is queued.
		List<String> selectdata = diskFileListView.getCheckedDatas();
		if (!NetworkCheckUtil.isNetworkAvailable(activity)) {
			sendMessage(obtainMessage(MSG_NO_NETWORK,
					null));
			return;
		}
		IFileOfflineManager fileOfflineManager = FileOfflineFactory
				.getFileOfflineManager();
		// Registers offline info for every checked file before any download starts.
		for (String fileId : selectdata) {
			fileOfflineManager.updateFileOfflineInfo(fileOfflineManager
					.getFileOfflineByRemoteFile(remoteFileManager.findLocalFileByFileId(fileId)));
		}
		ToastUtil.showToast(activity, "已开启下载");
		// Starts one normal download per checked id.
		for (int i = 0; i < selectdata.size(); i++) {
			DownloadParams downParams = FileTransferUtil.getOffDownloadParams(
					selectdata.get(i), TransferFileType.normal.getValue());
			FileTransferFactory.getFileTransferManager().download(activity,
					downParams);
		}
		// Leaves edit mode, then broadcasts "com.thinkdrive.Synchronous" with action "download" so
		// the transfer screen can update.
		sendMessage(obtainMessage(Constant.CODE_BACK, null));
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		intent.putExtra("action", "download");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 网盘切换事件
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked radio id maps to the disk position constant. The popup is closed after
			// switching.
			switch (checkedId) {
			case R.id.popupwindow_userdisk:
				switchFragment(USER_DISK);
				hiddenDiskPopUpWindow();
				break;
			case R.id.popupwindow_groupdisk:
				switchFragment(GROUP_DISK);
				hiddenDiskPopUpWindow();
				break;
			case R.id.popupwindow_enterprisedisk:
				switchFragment(ENTERPRISE_DISK);
				hiddenDiskPopUpWindow();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 类型切换事件
	 */
	private OnCheckedChangeListener onClassCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each class choice clears the other radio group, starts the query with the matching
			// mode, stores that mode in classMode and closes the popup.
			switch (checkedId) {
			case R.id.rb_class_all:
				// Clearing the second group calls this listener with id -1, which falls into the
				// default branch.
				classTab2RadioGroup.clearCheck();
				fileClass(0);
				classMode = 0;
				hiddenClassPopUpWindow();
				break;
			case R.id.rb_class_pic:
				classTab2RadioGroup.clearCheck();
				fileClass(2);
				classMode = 2;
				hiddenClassPopUpWindow();
				break;
			case R.id.rb_class_file:
				classTab2RadioGroup.clearCheck();
				fileClass(1);
				classMode = 1;
				hiddenClassPopUpWindow();
				break;
			case R.id.rb_class_music:
				classTab1RadioGroup.clearCheck();
				fileClass(3);
				classMode = 3;
				hiddenClassPopUpWindow();
				break;
			case R.id.rb_class_video:
				classTab1RadioGroup.clearCheck();
				fileClass(4);
				classMode = 4;
				hiddenClassPopUpWindow();
				break;
			case R.id.rb_class_other:
				classTab1RadioGroup.clearCheck();
				fileClass(99);
				classMode = 99;
				hiddenClassPopUpWindow();
				break;
			default:
				break;
			}
		}
	};

	public void showBottomPopupWindow(View parent) {
		// Closes an open bottom popup before building a fresh one, so its items reflect the
		// current selection.
		if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
			hiddenBottomPopUpWindow();
		}
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.dropup_bottombar_popupwindow_layout, null);
		renameImageView = (LinearLayout) view.findViewById(R.id.bottom_pop_rename);
		moveImageView = (LinearLayout) view.findViewById(R.id.bottom_pop_move);
		copyImageView = (LinearLayout) view.findViewById(R.id.bottom_pop_copy);
		deleteImageView = (LinearLayout) view.findViewById(R.id.bottom_pop_delete);
		propImageView = (LinearLayout) view.findViewById(R.id.bottom_pop_prop);

		ImageView top_line = (ImageView) view.findViewById(R.id.bottom_pop_top_line);
		ImageView bottom_line = (ImageView) view.findViewById(R.id.bottom_pop_bottom_line);
		ImageView delete_line = (ImageView) view.findViewById(R.id.bottom_pop_delete_line);

		// Delete is offered only on the user disk. Group and enterprise disks hide the item and
		// its divider.
		if (diskType == DiskType.userDisk.getValue()) {
			deleteImageView.setVisibility(View.VISIBLE);
			delete_line.setVisibility(View.VISIBLE);
		} else {
			deleteImageView.setVisibility(View.GONE);
			delete_line.setVisibility(View.GONE);
		}

		// Rename and properties act on one file, so they and their dividers show only for a
		// selection of at most one.
		if (diskFileListView.getCheckedDatas().size() <= 1) {
			renameImageView.setVisibility(View.VISIBLE);
			propImageView.setVisibility(View.VISIBLE);
			top_line.setVisibility(View.VISIBLE);
			bottom_line.setVisibility(View.VISIBLE);
		} else {
			renameImageView.setVisibility(View.GONE);
			propImageView.setVisibility(View.GONE);
			top_line.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
		}

		bottomPopupWindow = new PopupWindow(view, BaseActivity.dip2Px(130),
				LayoutParams.WRAP_CONTENT);
		bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		bottomPopupWindow.setOutsideTouchable(true);
		bottomPopupWindow.setFocusable(true);
		bottomPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				maskFullView.setVisibility(View.GONE);
			}
		});

		// The measured popup height is used to place the popup right above the anchor.
		int offsetHeight = ViewUtil.getViewHeight(view);

		renameImageView.setOnClickListener(bottomPoponClickListener);
		moveImageView.setOnClickListener(bottomPoponClickListener);
		copyImageView.setOnClickListener(bottomPoponClickListener);
		deleteImageView.setOnClickListener(bottomPoponClickListener);
		propImageView.setOnClickListener(bottomPoponClickListener);
		// 在按钮上方弹出
		int[] location = new int[2];
		// The popup's top is the anchor's screen y minus the popup height. For example, an anchor
		// at y 1700 with a 400 px popup puts it at y 1300, so its bottom touches the anchor.
		parent.getLocationOnScreen(location);
		bottomPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] - offsetHeight);
		maskFullView.setVisibility(View.VISIBLE);
	}

	/**
	 * 列表长按事件
	 */	
	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long arg3) {
			// Maps the row through the adapter's item id to the data index, as the click listener
			// does.
			int remotePosiotion = (int) (adapterView.getAdapter().getItemId(position));
			return onListLongClick(adapterView, view, remotePosiotion, arg3);
		}
	};

	/**
	 * 列表滚动状态监听
	 */
	protected AbsListView.OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// Idle clears the scrolling flag and redraws the list so that rows drawn while
			// scrolling can be redrawn. Touch scrolling and flinging set the flag.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				diskFileListView.setScrolling(false);
				diskFileListView.refreshView();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				diskFileListView.setScrolling(true);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				diskFileListView.setScrolling(true);
				break;
			}
		}
	};

	/**
	 * 广播是否已注册
	 */
	private boolean mReceivedTag;
	// 监听文件操作结果广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads "baseCode" from the extras before checking the action, so an intent without
			// extras would fail here.
			String action = intent.getAction();
			Intent intent1 = new Intent();
			// The event code picks how the broadcast is turned into handler messages. Most success
			// codes also queue CODE_BACK and CODE_REFRESH, in that order.
			int eventId = intent.getExtras().getInt("baseCode");
			if (action.equals("com.thinkdrive.baserfresh")) {
				switch (eventId) {
				case Constant.RESULTCODE_FILEUPLOAD_FAIL:
					String errorInfo = intent.getExtras().getString("msg");
					obtainMessage(Constant.RESULTCODE_FILEUPLOAD_FAIL, errorInfo).sendToTarget();
					break;
				case Constant.RESULTCODE_FAV_OR_CANCEL:
					if (diskFileListView != null) {
						diskFileListView.refreshView();
					}
					break;
				case Constant.RESULTCODE_MESSAGELIST:
					if (titleBarView != null) {
						initTitleBar();
					}
					obtainMessage(Constant.CODE_REFRESH, null).sendToTarget();
					break;
				case Constant.RESULTCODE_COPY_SUC:
					String result = intent.getExtras().getString("msg");
					obtainMessage(4, result).sendToTarget();
					obtainMessage(Constant.CODE_BACK, null).sendToTarget();
					obtainMessage(Constant.CODE_REFRESH, null).sendToTarget();
					break;
				case Constant.RESULTCODE_MOVE_SUC:
					// Moved files are removed from the adapter at once, before the refresh message
					// is handled.
					ArrayList<String> stringList = intent.getExtras().getStringArrayList("fileIdList");
					if (stringList != null) {
						diskFileListView.getAbsFileManagerAdapter().remoteItemsByIds(stringList);
					}
					String deletemsg = intent.getExtras().getString("msg");
					obtainMessage(Constant.RESULTCODE_MOVE_SUC, deletemsg).sendToTarget();
					obtainMessage(Constant.CODE_BACK, null).sendToTarget();
					obtainMessage(Constant.CODE_REFRESH, null).sendToTarget();
					break;
				case Constant.RESULTCODE_MOVE_FAIL:
					// "not_done" means nothing was moved, so edit mode is just left. Otherwise the
					// error code is shown first.
					if ("not_done".equals(intent.getExtras().getString("msg"))) {
						obtainMessage(Constant.CODE_BACK,
								null).sendToTarget();
					} else {
						int errorCode = intent.getExtras().getInt("code");
						obtainMessage(Constant.RESULTCODE_MOVE_FAIL,
								errorCode).sendToTarget();
						obtainMessage(Constant.CODE_BACK,
								null).sendToTarget();
					}
					break;
				case Constant.RESULTCODE_SHARE_SUC:
					MessageBarUtil.showAppMsg(getString(R.string.share_succeed),
							TipType.info.getValue(), activity);
					obtainMessage(Constant.CODE_BACK,
							null).sendToTarget();
					break;
				// Event 7 is received and deliberately ignored.
				case 7:
					break;
				case Constant.RESULTCODE_SHARE_IN_SUC:
					String createMsg = intent.getExtras().getString("msg");
					obtainMessage(Constant.RESULTCODE_SHARE_IN_SUC, createMsg).sendToTarget();
					obtainMessage(Constant.CODE_BACK, null).sendToTarget();
					obtainMessage(Constant.CODE_REFRESH, null).sendToTarget();
					break;
				case Constant.RESULTCODE_SHARE_IN_FAIL:
					String errMsg = intent.getExtras().getString("msg");
					obtainMessage(Constant.RESULTCODE_SHARE_IN_FAIL, errMsg).sendToTarget();
					obtainMessage(Constant.CODE_BACK, null).sendToTarget();
					obtainMessage(Constant.CODE_REFRESH, null).sendToTarget();
					break;
				default:
					break;
				}
			}
		}
	};

	private void switchFragment(int pos) {
		// Resets the search, edit and back state before asking the host activity to switch disks.
		// Hosts other than MainActivity are not switched.
		goBackCheck();
		if (activity == null) {
			return;
		}
		if (activity instanceof MainActivity) {
			((MainActivity) activity).switchDisk(pos);
		}
	}
	
	/**
	 * Shows or hides the activity-level mask only when the host is MainActivity.
	 */
	private void showHideMaskView(boolean isShow) {
		if (activity == null) {
			return;
		}
		if (activity instanceof MainActivity) {
			((MainActivity) activity).showHideMashView(isShow);
		}
	}
}
