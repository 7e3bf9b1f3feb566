/*
 * Shows the files that other users have shared with the current user, one folder level at a time,
 * and lets the user open, favorite, download, un-share or appeal them. Each load first posts the
 * locally cached share records and then asks the server, and both results reach refreshUI as
 * MSG_REFRESH_UI messages tagged with the folder id they belong to. parentId holds the folder on
 * screen and is written both from the UI thread and from the reload worker. Server callbacks and
 * background work never touch views directly; they post message codes that handleMessage turns
 * into dialogs, message bars or list reloads. Long-pressing a row enters a selection mode in which
 * the bottom bar acts on the checked file ids, and initTitleBar or goBackCheck leave that mode
 * again.
 */
package cn.evledex.thinkdrive.ui.fileshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.appeal.FileAppealFactory;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAddFileAppealListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAppealStatusListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IFileAppealManager;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.AppealStatus;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareFromMeListener;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.fileshare.widgets.FileShareListView;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.AddAppealReq;
import cn.evledex.thinkdrive.logic.model.request.AppealStatusReq;
import cn.evledex.thinkdrive.logic.model.request.FileShareCancelReq;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.adapter.FileShareAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.fragments.CommonFragment;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ICommonBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ShareToMeBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Depends on BaseFragment for activity, findViewById, the handler and sendMessage/obtainMessage.
 * The no-argument constructor leaves bottomBarView and content null, which skips the bottom-bar
 * listener and the title-bar messages.
 */
public class ShareToMeFragment extends BaseFragment {

    /**
     * Sent when a load returns no records, but handleMessage does nothing with it; the empty page
     * is chosen in refreshUI from the list's own count.
     */
    private static final int MSG_NO_RECORD = 1;
    /**
     * Posted by the shareCancel callbacks. Both this code and the one below close the progress
     * dialog that onDeleteClick opened.
     */
    private static final int MSG_SHARE_CANCEL_FAILURE = 0x03;
    private static final int MSG_SHARE_CANCEL_SUCCEED = 0x04;

    /**
     * Parent screen object whose file share handler receives COMMON_INIT_TITLE and
     * COMMON_SET_TITLE. Every use checks it for null first.
     */
    private Content content = null;

    public ShareToMeFragment() {
        super();
    }

    /**
     * Used when bottom-bar actions and title updates are wanted, because both depend on the two
     * objects stored here.
     */
    public ShareToMeFragment(ShareToMeBottomBarView bottomBarView, Content content) {
        super();
        this.bottomBarView = bottomBarView;
        this.content = content;
    }

    /**
     * Payload is [share type, folder id], built in goChildFolder; handleMessage reads only element
     * 1, the folder to open.
     */
    private static final int MSG_LOAD_DATA = 0x02;
    /**
     * Public so outside code can ask for a refresh. It only takes effect while the root level is
     * shown.
     */
    public static final int MSG_RELOAD_DATA = 0x05;
    public static final int MSG_REFRESH_LIST = 0x06;

    /**
     * obj must be a Boolean: true checks every row, false clears every check.
     */
    public static final int MSG_EDIT_CLICK = 0x07;

    /**
     * Guards reloadFileShareData so only one background reload runs at a time. It is volatile
     * because the worker thread clears it.
     */
    private volatile boolean isUpdate = false;
    /**
     * Single placeholder area that holds either the loading view or the empty page, or is hidden
     * once rows exist.
     */
    private LinearLayout msgTipLayout = null;

    private FileShareListView fileShareListView = null;
    private IFileShareManager fileShareManager = null;
    private IFileAppealManager fileAppealManager = null;

    /**
     * Folder currently shown; null or empty means the root list of shares. It is compared with the
     * folder id carried by load results in refreshUI.
     */
    private volatile String parentId = null;

    private ShareToMeBottomBarView bottomBarView = null; // 底部操作栏

    /**
     * Created on the first confirmed un-share and reused while it exists. The result handlers
     * dismiss it and set it back to null.
     */
    private ThinkDriveProgressDialog mProgressDialog = null;
    /**
     * Handles taps. The list view may consume the tap itself (for example while checkboxes are
     * shown). Otherwise a file with FileStatus.sex starts the appeal flow, an image opens the
     * image viewer over all images in the list, and any other file opens in FileOpenActivity.
     */
    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {

        public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {

            // Returns true when the list handled the tap itself, such as toggling a row's check in
            // selection mode. In that case nothing is opened.
            if (fileShareListView.onItemClick(parent, view, position, id)) {
                // 处理了单机相应，如选择多个
            } else {

                // The adapter's item id, not the raw row position, is the index into getList().
                // The size check below keeps a stale index from being read.
                int pos = (int) parent.getAdapter().getItemId(position);
                List<FileShareItem> items = fileShareListView.getList();

                if (items != null && items.size() > pos) {
                    final FileShareItem item = items.get(pos);

                    // A flagged file is never opened. The user is only offered the appeal dialog
                    // for it.
                    if (item.getStatus() == FileStatus.sex.getValue()) {
                        // A one-element list that travels through the appeal messages, so a later
                        // delete in showAppealDialog knows which file to remove.
                        final List<String> fileIds = new ArrayList<String>();
                        fileIds.add(item.getFileId());
                        AppealDialog.Builder builder = new AppealDialog.Builder(activity);
                        builder.setMessage("此文件已涉黄");

                        builder.setIcon(R.drawable.appeal_warning);
                        builder.setNegativeButton(R.string.common_close,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.setPositiveButton(R.string.common_appeal, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Asks the server for the current appeal state before doing
                                // anything. The answer comes back through a listener, so both
                                // outcomes are posted as messages and the dialogs are built in
                                // handleMessage.
                                AppealStatusReq req = new AppealStatusReq();
                                req.setAppFileId(item.getFileId());
                                // The stored usn must be a decimal integer string, otherwise
                                // Integer.parseInt throws a NumberFormatException.
                                req.setCreatedByUsn(Integer.parseInt(GlobleInfo.userInfo.getUsn()));
                                fileAppealManager.appealStatus(activity, req, new IAppealStatusListener() {

                                    @Override
                                    public void onSuccessCallback(int statusCode) {
                                        // 申诉状态：0上诉成功，1申诉中,2已申诉，3上诉失败，4可申诉
                                        sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL,
                                                new Object[] {
                                                        statusCode, fileIds
                                                }));

                                    }

                                    // On failure the error code, the id list and the tapped item
                                    // are passed on. MSG_NOT_APPEAL either reports a deleted file
                                    // or offers a manual appeal that needs the item.
                                    @Override
                                    public void onFailCallback(int errorCode, String errorMsg) {
                                        sendMessage(obtainMessage(Constant.MSG_NOT_APPEAL,
                                                new Object[] {
                                                        errorCode, fileIds, item
                                                }));
                                    }
                                });

                            }
                        });
                        builder.create().show();
                    } else {

                        // 图片浏览
                        String shareToMeSuffix = FileOpenUtil.getSuffix(item.getFilePath());
                        // Every image in the current list is collected in list order, and
                        // selectedIndex marks the tapped one among the images only. For example,
                        // with rows [a.jpg, b.doc, c.png] and c.png tapped, paths = [a, c] and
                        // selectedIndex = 1.
                        if (FileOpenUtil.getImageType().contains(shareToMeSuffix)) {
                            ArrayList<String> paths = new ArrayList<String>();
                            int selectedIndex = 0;
                            for (FileShareItem folderItem : items) {
                                String suffix = FileOpenUtil.getSuffix(folderItem.getFilePath());
                                if (FileOpenUtil.getImageType().contains(suffix)) {
                                    paths.add(folderItem.getFileId());
                                    // 装换为文件
                                    convertFileShareData(folderItem.getFileId());
                                    // 如果是点击的文件则
                                    if(folderItem.getFileId().equals(item.getFileId())){
                                        selectedIndex = paths.size() - 1;
                                    }
                                }
                            }
                            // 调用图片显示器
                            FileOpenFactory.getFileOpenManager().openForShareImage(activity,ShareToMeFragment.this,
                                    paths, selectedIndex);

                        } else {
                            // 装换为文件
                            convertFileShareData(item.getFileId());
                            // The conversion just above must run first, because the opened
                            // activity receives only the file id and relies on the local record.
                            FileOpenUtil.open(activity, FileOpenActivity.class, item.getFileId());

                        }
                    }
                }
            }
        }
    };

    /**
     * Maps the row to a list index through the adapter's item id, the same way taps do, before
     * deciding on selection mode.
     */
    protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

            int pos = (int) parent.getAdapter().getItemId(position);

            return onListLongClick(parent, view, pos, id);
        }
    };

    /**
     * Every action works on the file ids checked in selection mode, read from the list at the
     * moment the button is pressed.
     */
    private ICommonBottomBarOnClickListener bottomBarOnClickListener = new ICommonBottomBarOnClickListener() {

        public void onFavoriteClick() {

            List<String> fileIds = fileShareListView.getCheckedDatas();

            if (fileIds != null) {
                int favCount = 0;
                for (String fileId : fileIds) {
                    // Folders are skipped. For files without a local RemoteFile record, one is
                    // built from the share record so the favorite status can be read and updated.
                    FileShare fileShare = FileShareFactory.getFileShareManager()
                            .findFileShareInfoByFileId(fileId, ShareType.sharetome.getValue());
                    RemoteFile file = RemoteFileFactory.getRemoteFileManager()
                            .findLocalFileByFileId(fileId);
                    if (fileShare != null && fileShare.getFileType() != FileType.folder.getValue()) {
                        if (file == null) {
                            convertFileShareData(fileId);
                            file = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(
                                    fileId);
                        }

                        // Only files whose favorite status is normal are started. Their status is
                        // set to working with the current time, and a download is queued. Files
                        // already favorited or in progress are not counted.
                        if (file.getIsFavorite() == FavoriteStatus.normal.getValue()) {
                            favCount++;

                            RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileId,
                                    FavoriteStatus.working.getValue(), new java.util.Date().getTime());
                            DownloadParams updateParams = FileTransferUtil.getDownloadParams(fileId,
                                    TransferFileType.normal.getValue());
                            // 启动服务，打开下载开关
                            FileTransferFactory.getFileTransferManager().download(activity, updateParams, true);

                            // Analytics event counted once for each file that actually starts
                            // favoriting.
                            MobclickAgent.onEvent(activity, "EVENT_FileFavorite");
                        }
                    }
                }
                // 如果全部为收藏完的执行收藏成功消息提示
                if (favCount == 0) {
                    // favCount decides the message. For example, with three checked files of which
                    // two are already favorited, favCount is 1, so the in-progress text is shown
                    // instead of the done text.
                    MessageBarUtil.showAppMsg("已收藏", TipType.info.getValue(), activity);
                } else {
                    MessageBarUtil.showAppMsg("正在收藏", TipType.info.getValue(), activity);
                }
                // Leaves selection mode: hides the checkboxes and the bottom bar, and asks the
                // container to reset the title.
                initTitleBar();

                // 收藏时隐藏收藏底部导航栏
                hiddenBottomBar();
            }

        }

        // The checked ids are captured before the dialog opens, so later changes to the list do
        // not alter what is cancelled. Confirming shows a progress dialog and sends the cancel
        // request, and choosing cancel closes the dialog with no request.
        public void onDeleteClick() {
            final List<String> fileIds = fileShareListView.getCheckedDatas();
            new ThinkDriveDialog(activity).createDialog(getString(R.string.title_prompt),
                    getString(R.string.is_cancel_share),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Created lazily and kept while it exists. The MSG_SHARE_CANCEL_*
                            // handlers null it, so the next cancel builds a fresh one.
                            if (mProgressDialog == null) {
                                mProgressDialog = new ThinkDriveProgressDialog(activity);
                            }
                            mProgressDialog.show();
                            shareCancel(fileIds);
                        }
                    },
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 默认取消对话框，不做操作
                        }
                    });

        }

        // When the wifi-only flag is set and a network is up but it is not wifi, the user chooses
        // first in netWorkSwitch. In every other case, including no network at all, downloadFiles
        // runs and handles the missing network itself.
        public void onDownloadClick() {
            // 判断是否开启wifi可用，并由用户开启wifi网络
            if (ConfigUtil.getInstance().getUploadInWifiFlag() && NetworkCheckUtil.isNetworkAvailable(activity)
                    && !NetworkCheckUtil.checkWifiNetwork(activity)) {
                netWorkSwitch();
            } else {
                // 启动服务，打开下载开关
                downloadFiles();
            }

        }
    };

    /**
     * Looks up the two views that every later step uses: the placeholder area and the share list.
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {

        msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);

        fileShareListView = (FileShareListView) findViewById(R.id.lv_file_share);

    }

    /**
     * The bottom-bar listener is attached only when a bar was supplied. The list's tap and
     * long-press listeners are always attached.
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

        if (bottomBarView != null) {
            bottomBarView.setBottomBarOnClickListener(bottomBarOnClickListener);
        }

        fileShareListView.setOnItemClickListener(onItemClickListener);

        fileShareListView.setOnItemLongClickListener(onItemLongClickListener);

    }

    /**
     * Gets the share and appeal managers and shows the loading placeholder until the first
     * refreshUI replaces it. The bottom bar starts hidden and appears on a long press.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

        fileShareManager = FileShareFactory.getFileShareManager();

        fileAppealManager = FileAppealFactory.getFileAppealManager();
        showLoadLayout(null);

        if (bottomBarView != null) {
            bottomBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the first load with the current parentId. It is null until a folder is opened, which
     * means the root list.
     */
    @Override
    protected void onCreateTaskLoadData() {

        MobclickAgent.onEvent(activity, "EVENT_Share");
        loadFileShareData(parentId);
    }

    @Override
    protected void onCreateTaskAddView() {

    }

    /**
     * Reads the array layout of MSG_REFRESH_UI payloads: [share type, folder id, list of
     * FileShare, optional marker]. Only elements 1 and 2 are used.
     */
    @Override
    protected void refreshUI(Object data) {

        Object[] datas = (Object[]) data;
        String oldPId = (String) datas[1];

        @SuppressWarnings("unchecked")
        List<FileShare> files = (List<FileShare>) datas[2];

        // Rows are rebuilt only when the result carries the same parentId reference that
        // loadFileShareData stored. A reply for a folder the user has already left does not
        // replace the list on screen.
        if (oldPId == parentId) {
            initTitleBar();
            loadListView(oldPId, files);
        }

        // Runs even when the result was ignored, so the placeholder always matches the number of
        // rows the list currently holds.
        if (fileShareListView.getFileNums() == 0) {
            showEmptyLayout();
        } else {
            hiddenMsgLayout();
        }

    }

    /**
     * Back presses are routed through goBackCheck. Its true result consumes the key, and false
     * lets the base class handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            return goBackCheck();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order of checks: leaving selection mode counts as handled, otherwise the list tries to move
     * up one folder and parentId is synced from the list. Either way the title bar is reset and
     * the bottom bar hidden. Returns false when the list view does not exist yet.
     */
    public boolean goBackCheck() {
        boolean goBack = false;
        if (fileShareListView == null) {
            return goBack;
        } else {
            goBack = fileShareListView.isShowedCheckBox();

            if (!goBack) {
                goBack = fileShareListView.goParentFolder();

                parentId = fileShareListView.getParentFileId();
                hiddenMsgLayout();
            }

            initTitleBar();
            hiddenBottomBar();
        }

        return goBack;
    }

    /**
     * Runs on the fragment's handler. All view and dialog work triggered from listeners and worker
     * threads ends up here.
     */
    @Override
    protected void handleMessage(Message msg) {

        switch (msg.what) {
            // Only applies at the root level; a reload request while inside a subfolder is
            // ignored.
            case MSG_RELOAD_DATA:
                if (parentId == null) {
                    reloadFileShareData(parentId);
                }
                break;
            // The folder id comes from goChildFolder. The loading view is shown before the load,
            // and refreshUI later replaces it.
            case MSG_LOAD_DATA: {
                Object[] datas = (Object[]) msg.obj;
                showLoadLayout(null);
                loadFileShareData((String) datas[1]);
                break;
            }
            case MSG_NO_RECORD: {
                break;
            }
            // Requests the share-from-me list for parentId and posts it as MSG_REFRESH_UI tagged
            // ShareType.myshare. refreshUI ignores the type element, so these rows fill the same
            // list. A failure leaves the list unchanged.
            case Constant.CODE_REFRESH: {
                fileShareManager.getFileShareFromMeInfoRequest(activity, parentId,
                        new IFileShareFromMeListener() {

                            public void getShareFromMeSuccess(List<FileShare> fileShares) {
                                if (fileShares == null || fileShares.size() <= 0) {
                                    sendMessage(obtainMessage(MSG_NO_RECORD, null));
                                }

                                sendMessage(obtainMessage(MSG_REFRESH_UI,
                                        new Object[] {
                                                ShareType.myshare.getValue(), parentId, fileShares
                                        }));
                            }

                            public void getShareFromMeFail(int errorCode, String errorMessage) {
                            }
                        });

                break;
            }
            // The Boolean from the sender selects or clears every row, and selectItems leaves
            // selection mode if nothing ends up checked.
            case MSG_EDIT_CLICK: {
                boolean checkState = (Boolean) msg.obj;
                selectItems(checkState);

                break;
            }

            // Shows the failure text and drops the dialog. The list is left as it was.
            case MSG_SHARE_CANCEL_FAILURE:
                MessageBarUtil.showAppMsg("取消分享失败", TipType.error.getValue(), activity);
                mProgressDialog.dismiss();
                if (mProgressDialog != null) {
                    mProgressDialog = null;
                }
                break;
            // Shows the success text, drops the dialog and reloads the current folder in the
            // background so the cancelled shares disappear.
            case MSG_SHARE_CANCEL_SUCCEED:
                MessageBarUtil.showAppMsg("取消分享成功", TipType.info.getValue(), activity);
                mProgressDialog.dismiss();
                if (mProgressDialog != null) {
                    mProgressDialog = null;
                }
                reloadFileShareData(parentId);
                break;

            // Codes defined in Constant are matched in a second switch. Unknown codes reach its
            // default and are ignored.
            default: {
                switch (msg.what) {
                    case Constant.RESULTCODE_DELETE_SUC: {
                        String errorMsg = (String) msg.obj;
                        // A null or empty message shows nothing.
                        if (!"".equals(errorMsg) && errorMsg != null) {
                            MessageBarUtil.showAppMsg(errorMsg, TipType.info.getValue(), activity);
                        }
                        break;
                    }
                    case Constant.RESULTCODE_DELETE_FAIL: {
                        // obj may be an Integer or a String, and each type goes to its own
                        // showAppMsg overload. Any other type shows nothing.
                        if (msg.obj instanceof Integer) {
                            MessageBarUtil.showAppMsg((Integer) msg.obj,TipType.error.getValue(), activity);
                        } else if (msg.obj instanceof String) {
                            String errorMsg = (String) msg.obj;
                            if (!"".equals(errorMsg) && errorMsg != null) {
                                MessageBarUtil.showAppMsg(errorMsg, TipType.error.getValue(), activity);
                            }
                        }
                        break;
                    }
                    // Sent by both appealStatus and appealFile success callbacks with [statusCode,
                    // fileIds]. showAppealDialog picks the dialog from the code.
                    case Constant.MSG_STAUS_APPEAL: {
                        // 申诉状态：0上诉成功，1申诉中,2已申诉，3上诉失败，4可申诉
                        Object[] datas = (Object[]) msg.obj;
                        int statusCode = (Integer) datas[0];
                        @SuppressWarnings("unchecked")
                        List<String> fileIds = (List<String>) datas[1];

                        showAppealDialog(statusCode, fileIds);
                        break;
                    }
                    // Sent when appealFile fails, with [errorCode, errorMsg]. A not-existing-file
                    // code tells the user to refresh. A message containing
                    // AsyncHttpConst.FILE_STATUS_OK is treated as needing no appeal and shows the
                    // success dialog. Any other non-empty message shows a retry hint.
                    case Constant.RESULTCODE_APPEAL_FAIL: {

                        Object[] datas = (Object[]) msg.obj;
                        int errorCode = (Integer) datas[0];
                        String errorMsg = (String) datas[1];
                        if (errorCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
                            MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(),
                                    activity);
                        } else if (errorMsg != null && errorMsg.contains(AsyncHttpConst.FILE_STATUS_OK)) {
                            // 不需要申审

                            showAppealSuccessDialog();

                        } else {
                            if (!"".equals(errorMsg) && errorMsg != null) {
                                MessageBarUtil.showAppMsg("人工审核失败，请重试", TipType.error.getValue(),
                                        activity);
                            }
                        }
                        break;
                    }
                    // Sent when appealStatus fails, with [errorCode, fileIds, item]. Apart from
                    // the not-existing-file code, the user is offered a manual appeal for that
                    // item.
                    case Constant.MSG_NOT_APPEAL: {

                        Object[] datas = (Object[]) msg.obj;
                        int errorCode = (Integer) datas[0];

                        if (errorCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
                            MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(),
                                    activity);
                        } else {

                            @SuppressWarnings("unchecked")
                            List<String> fileIds = (List<String>) datas[1];
                            FileShareItem item = (FileShareItem) datas[2];

                            showNotAppealDialog(fileIds, item);
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;
            }
        }

    }

    /**
     * 申诉提示框
     * 
     * @param status
     *            0上诉成功，1申诉中,2已申诉，3上诉失败，4可申诉
     */
    @SuppressWarnings("unchecked")
    public void showAppealDialog(int status, final List<String> fileIds) {

        // Only the four AppealStatus cases below build a dialog; any other status code shows
        // nothing.
        AppealDialog.Builder builder = new AppealDialog.Builder(activity);

        switch (status) {

            case AppealStatus.REQUEST_SENDED:// 0上诉成功
                builder.setMessage("申诉已发送");

                builder.setIcon(R.drawable.appeal_success);
                builder.setNegativeButton(R.string.common_return_file_list,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();

                break;
            case AppealStatus.APPEAL_CHECKING:// 申诉中

                builder.setMessage("审核中，请等待");

                builder.setIcon(R.drawable.appeal_holding);
                builder.setNegativeButton(R.string.common_return_file_list,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
            case AppealStatus.FILE_LEGAL:// 已申诉

                builder.setMessage("申诉已成功，请刷新列表");

                builder.setIcon(R.drawable.appeal_success);
                builder.setNegativeButton(R.string.common_return_file_list,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
            // After a failed appeal the user may delete the file. A second confirmation dialog is
            // built before deleteFiles runs, and the first dialog is dismissed whether or not that
            // confirmation follows.
            case AppealStatus.FILE_SEX:// 上诉失败

                builder.setMessage("已申诉，审核未通过");

                builder.setIcon(R.drawable.appeal_fail);
                builder.setNegativeButton(R.string.common_return_list,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton(R.string.common_delete_file, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without ids there is nothing to delete, so only the outer dialog closes.
                        if (fileIds != null && fileIds.size() > 0) {
                            AppealDialog.Builder builder = new AppealDialog.Builder(activity);
                            builder.setMessage(getString(R.string.tips_isdelete_this));
                            builder.setPositiveButton(R.string.common_confirm,
                                    new android.content.DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteFiles(fileIds);
                                            MobclickAgent.onEvent(activity, "EVENT_FileDelete");
                                        }
                                    });

                            builder.setNegativeButton(R.string.common_cancel,
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                            builder.create().show();
                        }

                        dialog.dismiss();
                    }
                });

                builder.create().show();

        }
    }

    /**
     * Same dialog as the FILE_LEGAL case, used when the appeal request reports that the file
     * status is already fine.
     */
    public void showAppealSuccessDialog() {

        AppealDialog.Builder builder = new AppealDialog.Builder(activity);

        builder.setMessage("申诉已成功，请刷新列表");

        builder.setIcon(R.drawable.appeal_success);
        builder.setNegativeButton(R.string.common_return_file_list,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Asks for consent before a manual review. On confirm it sends appealFile, whose success is
     * shown through MSG_STAUS_APPEAL like a status query, and whose failure goes to
     * RESULTCODE_APPEAL_FAIL.
     */
    public void showNotAppealDialog(final List<String> fileIds, final FileShareItem fileShareItem) {

        AppealDialog.Builder builder = new AppealDialog.Builder(activity);

        builder.setMessage("人工审核的文件会被管理员查看，如果同意请确定");

        builder.setNegativeButton(R.string.common_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                AddAppealReq req = new AddAppealReq();
                req.setAppFileId(fileShareItem.getFileId());
                // Same precondition as in the status request: the usn must parse as an int.
                req.setCreatedByUsn(Integer.parseInt(GlobleInfo.userInfo.getUsn()));
                fileAppealManager.appealFile(activity, req, new IAddFileAppealListener() {

                    @Override
                    public void onSuccessCallback(int statusCode) {
                        // 申诉状态：0上诉成功，1申诉中,2已申诉，3上诉失败，4可申诉
                        sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL,
                                new Object[] {
                                        statusCode, fileIds
                                }));
                    }

                    @Override
                    public void onFailCallback(int errorCode, String errorMsg) {
                        sendMessage(obtainMessage(Constant.RESULTCODE_APPEAL_FAIL,
                                new Object[] {
                                        errorCode, errorMsg
                                }));
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * 删除操作
     * 
     * @param fileIds
     */
    private void deleteFiles(List<String> fileIds) {

        // A null or empty list sends no request.
        if (fileIds == null || fileIds.size() == 0) {
            return;
        }

        RemoteFile parentFile = null;

        List<FolderDeleteReq.FileIdObject> fileIdObjs = new ArrayList<FolderDeleteReq.FileIdObject>();

        IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

        // Each id's local record supplies the file version for the request. The first record found
        // also becomes parentFile, whose owner, disk type and group are used for the whole batch.
        for (String fileId : fileIds) {
            RemoteFile file = remoteFileManager.findLocalFileByFileId(fileId);

            FolderDeleteReq.FileIdObject fileIdObj = new FolderDeleteReq.FileIdObject();
            fileIdObj.setAppFileId(fileId);
            fileIdObj.setFileVersion((int) file.getFileVersion());

            fileIdObjs.add(fileIdObj);

            if (parentFile == null) {
                parentFile = file;
            }
        }

        IFileDeleteManager fileDeleteManager = FileDeleteFactory.getFileDeleteManager();

        FolderDeleteReq folderDelete = new FolderDeleteReq();

        // The creator usn is taken from the first file only, so all ids in one call are expected
        // to share owner, disk and group. It must parse as a long.
        folderDelete.setCreatorUsn(Long.parseLong(parentFile.getCreateByUsn()));
        folderDelete.setDiskType(String.valueOf(parentFile.getDiskType()));
        folderDelete.setFileIdList(fileIdObjs);
        folderDelete.setIsComplete(0);
        folderDelete.setGroupId(parentFile.getGroupId());
        // The delete result is delivered to the base handler, where the RESULTCODE_DELETE_* cases
        // show the outcome.
        fileDeleteManager.deleteFile(activity, folderDelete, getBaseHandler());
    }

    /**
     * 重新加载文件
     * 
     * @param parentId
     */
    private void reloadFileShareData(final String parentId) {

        // Calls that arrive while a reload is running are dropped, not queued. The load runs on a
        // worker thread and posts its results as messages. isUpdate is cleared once
        // loadFileShareData returns.
        if (!isUpdate) {

            isUpdate = true;

            new ThreadTaskObject() {

                @Override
                public void run() {

                    loadFileShareData(parentId);
                    isUpdate = false;
                }
            }.start();
        }

    }

    /**
     * 加载分享给我的文件
     * 
     * @param parentId
     */
    private void loadFileShareData(String parentId) {
        // Records the folder before loading, so refreshUI can match the results against it.
        this.parentId = parentId;
        MobclickAgent.onEvent(activity, "EVENT_ShareToMe");
        loadShareToMeData(parentId);
    }

    /**
     * Replaces whatever the placeholder area held with the empty-list page and makes the area
     * visible.
     */
    private void showEmptyLayout() {
        EmptyPageView emptyView = new EmptyPageView(getActivity(), R.string.no_sharetome_record);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(emptyView);
    }

    /**
     * Replaces the placeholder content with a loading view. The txt argument is not read.
     */
    private void showLoadLayout(String txt) {
        PageLoadingView loadingView = new PageLoadingView(activity);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(loadingView);
    }

    /**
     * Clears and hides the placeholder area once rows are shown.
     */
    private void hiddenMsgLayout() {
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.GONE);
    }

    /**
     * 是否全选
     * 
     * @param isAll
     */
    private void selectItems(boolean isAll) {

        // After selecting all or clearing all, an empty selection leaves selection mode through
        // goBackCheck. While checkboxes are shown, goBackCheck does not change folder.
        if (isAll) {
            fileShareListView.selectAllCheckBox();

        } else {
            fileShareListView.cancelAllCheckBox();
        }

        // 没有选中项时退出选择状态
        if (fileShareListView.getCheckedDatas().size() == 0) {
            goBackCheck();
        }
    }

    /**
     * 加载列表
     * 
     * @param parentId
     * @param fileShares
     */
    private void loadListView(String parentId, List<FileShare> fileShares) {

        // Only goChildFolder and onCheckedChanged do work. The header and footer hooks return null
        // or do nothing, so no extra rows are loaded asynchronously.
        IFileManagerListener<FileShareItem> listener = new IFileManagerListener<FileShareItem>() {

            @Override
            public void goChildFolder(String fileName, String fileId) {

                // Opening a subfolder goes through the handler, so the loading view and the load
                // run in the same order as any other folder change.
                sendMessage(obtainMessage(MSG_LOAD_DATA, new Object[] {
                        ShareType.sharetome.getValue(), fileId
                }));
            }

            @Override
            public void onCheckedChanged(String fileId, View view, boolean isChecked) {
                // 选择改变事件
                ShareToMeFragment.this.onCheckedChanged(fileId, view, isChecked);
            }

            @Override
            public List<FileShareItem> loadFooterDataTask(String parentId, List<FileShareItem> normalDataList) {
                // 尾部异步操作数据
                return null;
            }

            @Override
            public List<FileShareItem> loadHeaderDataTask(String parentId, List<FileShareItem> normalDataList) {
                // 头部异步操作数据
                return null;
            }

            @Override
            public List<FileShareItem> postLoadFooterDataTask(String parentId, List<FileShareItem> normalDataList) {
                // 尾部异步更新结束显示数据
                return null;
            }

            @Override
            public void postLoadHeaderData(String parentId, List<FileShareItem> normalDataList) {
                // 头部异步操作结束显示数据

            }

            @Override
            public void preLoadFooterData(String parentId, List<FileShareItem> normalDataList) {
                // 尾部显示异步数据

            }

            @Override
            public void preLoadHeaderData(String parentId, List<FileShareItem> normalDataList) {
                // 头部显示异步操作前的数据

            }

        };

        // The first time a folder is shown a new adapter is built and the list is initialised for
        // it. On later loads the rows are replaced in place, but only if the list is still showing
        // that same folder (both null, or equal ids).
        if (!fileShareListView.isFileDirInited(parentId)) {
            fileShareListView.setOrderFlag(0);
            FileShareAdapter adapte = new FileShareAdapter(activity, null);
            adapte.setParentId(parentId);
            fileShareListView.setAdapter(adapte);
            fileShareListView.initAdapter(activity, parentId,
                    fileShareListView.getFileShareItemsByFileShares(fileShares),
                    FileShareItem.class, listener);
        } else {
            if ((parentId == null && fileShareListView.getParentFileId() == null)
                    || (parentId != null && fileShareListView.getParentFileId() != null && parentId
                            .equals(fileShareListView.getParentFileId()))) {
                fileShareListView.clear();
                fileShareListView.appendToTopList(fileShareListView
                        .getFileShareItemsByFileShares(fileShares));
                fileShareListView.refreshView();
            }
        }
    }

    /**
     * Leaves selection mode in this order: hide the checkboxes, then, since none are shown any
     * longer, hide the bottom bar, then ask the container to reset the title.
     */
    private void initTitleBar() {

        if (fileShareListView != null) {
            fileShareListView.hiddenCheckBox();
        }

        if (fileShareListView != null && !fileShareListView.isShowedCheckBox()) {
            hiddenBottomBar();

        }

        if (content != null) {
            content.getFileShareHandler().sendEmptyMessage(CommonFragment.COMMON_INIT_TITLE);
        }

    }

    /**
     * 加载分享给我的数据
     * 
     * @param parentId
     */
    private void loadShareToMeData(String parentId) {
        // A null or empty parentId loads the root entries. Otherwise the folder's children are
        // loaded, plus the sender usn of that folder's share record for the server request.
        // shareUsn stays null when that record is missing.
        List<FileShare> myFiles = null;

        String shareUsn = null;
        // 判断父目录文件id是否为空
        if (parentId == null || "".equals(parentId)) {
            // 获取根目录项
            myFiles = fileShareManager.getRootParents(ShareType.sharetome.getValue());
        } else {
            // 获取当前父目录下的文件列表
            myFiles = fileShareManager.findFileShareInfo(parentId, ShareType.sharetome.getValue());
            // 获取父目录的分享者usn，用于请求服务器
            FileShare fileShare = fileShareManager.findFileShareInfoByFileId(parentId,
                    ShareType.sharetome.getValue());
            if (fileShare != null) {
                shareUsn = String.valueOf(fileShare.getUsnSender());
            }
        }

        // 涉黄状态的文件进行剔除，不进行展示
        List<FileShare> fileShareStatus = new ArrayList<FileShare>();
        // Items with FileStatus.sex are collected first and removed afterwards, which avoids
        // changing myFiles while iterating over it.
        for (FileShare fileShare : myFiles) {
            if (fileShare.getStatus() == FileStatus.sex.getValue()) {
                fileShareStatus.add(fileShare);
            }
        }
        if (fileShareStatus.size() != 0) {
            myFiles.removeAll(fileShareStatus);
        }

        // 先显示本地数据
        sendMessage(obtainMessage(MSG_REFRESH_UI,
                new Object[] {
                        ShareType.sharetome.getValue(), parentId, myFiles, "1"
                }));

        // 发送加载数据请求
        fileShareManager.getFileShareToMeInfoRequest(activity, parentId, shareUsn,
                new IFileShareToMeListener() {

                    // The server list is filtered the same way. A null or empty result also posts
                    // MSG_NO_RECORD, and the refresh is still sent so refreshUI can update the
                    // placeholder.
                    public void getShareToMeSuccess(List<FileShare> fileShares) {
                        // 涉黄状态的文件进行剔除，不进行展示
                        List<FileShare> fileShareStatus = new ArrayList<FileShare>();
                        if (fileShares != null && fileShares.size() > 0) {
                            for (FileShare fileShare : fileShares) {
                                if (fileShare.getStatus() == FileStatus.sex.getValue()) {
                                    fileShareStatus.add(fileShare);
                                }
                            }
                            if (fileShareStatus.size() != 0) {
                                fileShares.removeAll(fileShareStatus);
                            }
                        } else {
                            sendMessage(obtainMessage(MSG_NO_RECORD, null));
                        }
                        sendMessage(obtainMessage(MSG_REFRESH_UI,
                                new Object[] {
                                        ShareType.sharetome.getValue(), parentId, fileShares
                                }));
                    }

                    // Failures are ignored, so the locally cached rows already posted stay on
                    // screen.
                    public void getShareToMeFail(int errocode, String errorMessage) {
                    }
                });
    }

    /**
     * Zero checked rows leaves selection mode. Otherwise the count goes to the title, and download
     * is disabled if any checked id is a folder. For example, two files and one folder checked
     * gives title count 3 with download disabled.
     */
    public void onCheckedChanged(String fileId, View view, boolean isChecked) {
        int count = fileShareListView.getCheckedDatas().size();
        if (count == 0) {
            goBackCheck();
            return;
        }
        if (content != null) {
            Message message = new Message();
            message.what = CommonFragment.COMMON_SET_TITLE;
            message.obj = count;
            content.getFileShareHandler().sendMessage(message);
        }

        boolean disenable = false;
        // 判断是否存在文件夹，存在的话添加无法下载,禁止下载功能
        List<String> checkData = fileShareListView.getCheckedDatas();
        for (String checkBoxId : checkData) {
            FileShare selectItem = fileShareManager.findFileShareInfoByFileId(checkBoxId,
                    ShareType.sharetome.getValue());
            // An id without a share record is treated as a file and does not disable download.
            if (selectItem != null && selectItem.getFileType() == FileType.folder.getValue()) {
                disenable = true;
                break;
            }
        }
        if (disenable) {
            bottomBarView.downloadBtn.setEnabled(false);
        } else {
            bottomBarView.downloadBtn.setEnabled(true);
        }

    }

    /**
     * Copies a share record into the local remote-file store, marked with CacheDataFrom.shareToMe,
     * so file-based features can find it by id. Nothing happens when the share record is missing.
     */
    private void convertFileShareData(String fileShareId) {
        // 将云盘文件装换为本地文件,优先存放本地
        FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(
                fileShareId, ShareType.sharetome.getValue());

        if(fileShare != null) {
            String parentFileId = fileShare.getFilePath();
            CacheDataFrom.remoteFile.getValue();
            int cacheDataFrom = CacheDataFrom.shareToMe.getValue();
            String filePath = BaseConfig.SHARE_DIR;
            // The stored path is BaseConfig.SHARE_DIR followed by the share's getFilePath value.
            // When that value is null, SHARE_DIR alone is used.
            if (parentFileId != null) {
                filePath += parentFileId;
            }
            // A null creator usn is stored as "0". The three timestamps are turned into Date
            // objects and formatted with DateUtil.getDateString.
            RemoteFileUtil.insertRemoteFileInfo(
                    fileShare.getCreateByUsn() == null ? "0" : fileShare.getCreateByUsn(),
                    fileShare.getCreatedByName(),
                    DateUtil.getDateString(new Date(fileShare.getCreateDate())),
                    fileShare.getDiskType(),
                    fileShare.getFileCount(),
                    fileShare.getFileId(),
                    fileShare.getFileLevel(),
                    fileShare.getFileSize(),
                    fileShare.getFileSort(),
                    fileShare.getFileType(),
                    fileShare.getFileVersion(),
                    fileShare.getGroupId(),
                    fileShare.getHaveSub(),
                    DateUtil.getDateString(new Date(fileShare.getModifyTime())),
                    fileShareId,
                    fileShare.getPermission(),
                    fileShare.getStatus(),
                    fileShare.getUploadedFileSize(),
                    DateUtil.getDateString(new Date(fileShare.getUploadTime())),
                    filePath,
                    fileShare.getFileName(),
                    cacheDataFrom);
        }
    }

    /**
     * 取消分享
     */
    private void shareCancel(List<String> fileIds) {

        // A null or empty id list still sends a request, just without ids.
        FileShareCancelReq shareCancelReq = new FileShareCancelReq();

        if (fileIds != null && fileIds.size() > 0) {

            // The cast requires the list passed in to be an ArrayList, since the request setter
            // takes that type.
            ArrayList<String> appFileIds = (ArrayList<String>) fileIds;
            shareCancelReq.setAppFileIds(appFileIds);
        }

        // 取消分享
        String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareCancel");

        // Both outcomes are posted as messages, so the progress dialog is closed and the list
        // reloaded in handleMessage.
        AsyncHttpUtil.simpleJsonRequest(url, shareCancelReq, FileSareResp.class,
                new ISimpleJsonRequestListener<FileSareResp>() {

                    public void onFailed(int errorCode, String errorMessage) {
                        sendMessage(obtainMessage(MSG_SHARE_CANCEL_FAILURE, null));
                    }

                    public void onSuccess(FileSareResp resp) {
                        // 分享删除成功,刷新列表
                        sendMessage(obtainMessage(MSG_SHARE_CANCEL_SUCCEED, null));
                    }

                    @Override
                    public void onStart() {}
                });
    }

    /**
     * 隐藏底部收藏栏
     */
    private void hiddenBottomBar() {
        // Animates only when the bar is visible, so repeated calls from initTitleBar and
        // goBackCheck do not replay the slide.
        if (bottomBarView != null && bottomBarView.isShown()) {

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
            bottomBarView.startAnimation(animation);
            bottomBarView.setVisibility(View.GONE);

        }
    }

    /**
     * While the bar is already showing, the long press is consumed with no change. Otherwise
     * selection mode starts, the pressed row is checked, and the bar slides in. Returning true in
     * both cases stops a tap from also firing after the long press.
     */
    protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
        // 判断是否以隐藏如果为true，说明底部导航栏是处于显示区，则拦截该长按事件,不在导航区展示对象
        if (bottomBarView.isShown()) {
            return true;
        }
        fileShareListView.showCheckBox();
        // 选中
        fileShareListView.selectCheckBox(view, position);
        if (bottomBarView != null) {
            bottomBarView.setVisibility(View.VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
        bottomBarView.startAnimation(animation);

        return true;
    }

    @Override
    protected int getFragmentLayoutResId() {
        // Layout inflated by the base fragment. It must contain ll_msg_tip and lv_file_share for
        // onCreateFindView.
        return R.layout.fileshare_content_layout;
    }

    /**
     * 网络转换提醒dialog 为提示用户开启wifi网络传输
     */
    private void netWorkSwitch() {
        // Three outcomes: download once on the current network, clear the wifi-only flag and then
        // download, or close with the corner icon and do nothing.
        NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(activity);
        builder.setMessage(R.string.netWorkTips);
        builder.setTitle(R.string.common_tip);
        builder.setPositiveButton(R.string.onlyThisTimes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 启动服务，打开下载开关
                downloadFiles();
            }
        });

        // 设置dialog中取消按钮事件
        builder.setNegativeButton(R.string.confirmAllNetWork, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 打开网络权限
                ConfigUtil.getInstance().setUploadInWifiFlag(false);
                // 启动服务，打开下载开关
                downloadFiles();

            }
        });

        // 设置dialog右上角关闭图标以及事件
        builder.setRightCornerIcon(R.string.deleteSwitch, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 下载选中的文件，外部调用：对象.downloadFiles();
     */
    public void downloadFiles() {

        // With no network available, only MSG_NO_NETWORK is posted and nothing is queued.
        // Otherwise an offline record is written for every checked id before any download starts,
        // then a download is queued for each id.
        List<String> fileIds = fileShareListView.getCheckedDatas();

        if (!NetworkCheckUtil.isNetworkAvailable(activity)) {

            sendMessage(obtainMessage(MSG_NO_NETWORK, null));
            return;
        }

        IFileOfflineManager fileOfflineManager = FileOfflineFactory.getFileOfflineManager();
        for (String fileId : fileIds) {
            FileShare fileShare = fileShareManager.findFileShareInfoByFileId(fileId,
                    ShareType.sharetome.getValue());
            // 插入离线文件记录
            fileOfflineManager.updateFileOfflineInfo(fileOfflineManager.getFileOfflineByShareFile(fileShare));
        }
        // 启动下载
        for (int i = 0; i < fileIds.size(); i++) {
            DownloadParams downParams = FileTransferUtil.getOffDownloadParamsByShare(
                    fileIds.get(i), TransferFileType.normal.getValue());
            FileTransferFactory.getFileTransferManager().download(activity, downParams);

        }
        // After queuing, a toast is shown and selection mode is ended.
        ToastUtil.showToast(activity, "已开启下载");
        initTitleBar();
        // 发送下载同步广播
        Intent intent = new Intent("com.thinkdrive.Synchronous");
        intent.putExtra("action", "download");
        // Broadcasts the com.thinkdrive.Synchronous action with action=download, so receivers
        // registered for it learn that downloads began.
        getActivity().sendBroadcast(intent);
    }

}
