/*
 * Lists the files of one share tab, either shares sent to the user or the user's own shares, as
 * chosen by content.getShareType(), in a folder-browsing list with a multi-select bottom bar.
 * Loading posts the locally stored records first and then a server result, both as MSG_REFRESH_UI
 * arrays {shareType, parentId, list[, "1"]}; refreshUI applies them only while they still match
 * the current folder and tab. The field parentId holds the open folder (null at the root) and is
 * shared by loading, titles, reloads and back navigation. Items with the flagged status lead into
 * an appeal flow of dialogs driven through handleMessage. Other items can be opened, favorited,
 * downloaded or have their share cancelled, and share records are copied into local file records
 * first where needed.
 */
package cn.evledex.thinkdrive.ui.fileshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import cn.evledex.thinkdrive.ui.fragments.FileShareFragment;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ICommonBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves one pager id. Callers go through newInstance, which returns the same
 * fragment for a page until releaseCache empties the map.
 */
public class FileShareContentFragment extends BaseFragment {

	//加载记录数据
	private static final int MSG_LOAD_DATA = 2;
	// 无记录
	private static final int MSG_NO_RECORD = 1;
	//取消分享
	private static final int MSG_SHARE_CANCEL_FAILURE = 3;
	/**
	 * Posted by the shareCancel callbacks. This code and the failure code both dismiss the
	 * progress dialog and drop it, but only success reloads the current folder.
	 */
	private static final int MSG_SHARE_CANCEL_SUCCEED = 4;
	//重新加载数据
	public static final int MSG_RELOAD_DATA = 5;
	public static final int MSG_REFRESH_LIST = 6;
	//菜单编辑项被点击
	public static final int MSG_EDIT_CLICK = 7;

	/**
	 * Supplies this tab's share type and the parent fragment's handler, which receives title and
	 * check-box state messages.
	 */
	private Content content;
	/**
	 * Set while a background reload from reloadFileShareData is running. A reload requested
	 * meanwhile is dropped, not queued.
	 */
	private boolean isUpdate = false;

	//消息提示Layout控件
	private LinearLayout msgTipLayout = null;
	private FileShareListView fileShareListView = null;
	private IFileShareManager fileShareManager = null;
	
	/**
	 * Id of the folder being shown; null means the root of the tab. loadFileShareData and
	 * goBackCheck write it, and it is read when building the title and on reloads.
	 */
	private String parentId = null;
	/**
	 * Shared with the parent fragment and hidden outside multi-select. Its mode switches between
	 * download mode and favorite mode.
	 */
	private FavoriteBottomBarView bottomBarView = null;
	
	/**
	 * Created on demand when a share cancel is confirmed, and reused if still present. Both cancel
	 * result cases dismiss it and set it back to null.
	 */
	private ThinkDriveProgressDialog mProgressDialog = null;
	
	// 当前标题数据
	private Object[] currentTitleModel = null;
	private IRemoteFileManager remoteFileManager = null;
	private IFileAppealManager fileAppealManager = null;
	
	/**
	 * Keeps both arguments for the life of the fragment. newInstance is the path that caches the
	 * result per page.
	 */
	public FileShareContentFragment(Content content, FavoriteBottomBarView bottom) {
		this.content = content;
		this.bottomBarView = bottom;
	}
	//维护一个全局的实例
	private static Map<Integer,FileShareContentFragment> instances = new HashMap<Integer, FileShareContentFragment>();
	
	/**
	 * Returns the cached fragment for pagerId, or creates and stores one. An existing entry is
	 * returned unchanged, so content and bottom passed later are ignored: newInstance(c1, 0, b)
	 * followed by newInstance(c2, 0, b) gives the fragment built with c1. The map is rebuilt if it
	 * is null.
	 */
	public static synchronized FileShareContentFragment newInstance(Content content, int pagerId, FavoriteBottomBarView bottom){
		if(instances==null){
			instances = new HashMap<Integer, FileShareContentFragment>();
		}
		// The method already locks the class; this block also locks the map itself.
		synchronized (instances) {
			FileShareContentFragment downloadFragment = instances.get(pagerId);
			if(downloadFragment==null){
				downloadFragment = new FileShareContentFragment(content,bottom);
				instances.put(pagerId, downloadFragment);
			}
			return downloadFragment;
		}
	}
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		msgTipLayout = (LinearLayout)findViewById(R.id.ll_msg_tip);
		fileShareListView = (FileShareListView)findViewById(R.id.lv_file_share);
	}
	
	/**
	 * The bottom bar starts hidden and appears only when a long press enters multi-select. Its
	 * buttons are handled by bottomBarOnClickListener.
	 */
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if(bottomBarView != null) {
			bottomBarView.setVisibility(View.GONE);
			bottomBarView.setBottomBarOnClickListener(bottomBarOnClickListener);
		}
		fileShareListView.setOnItemClickListener(onItemClickListener);
		fileShareListView.setOnItemLongClickListener(onItemLongClickListener);
	}

	@Override
	protected void onCreateTaskAddView() {
		//空
	}

	/**
	 * Shows the loading view before any data arrives. The bottom bar starts in download mode, and
	 * loadFileShareData switches it to favorite mode for my shares.
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		fileShareManager = FileShareFactory.getFileShareManager();
		fileAppealManager = FileAppealFactory.getFileAppealManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		
		showLoadLayout(null);
		if(bottomBarView != null) {
			bottomBarView.change2downloadMode();
		}
	}

	/**
	 * parentId is still null on the first load, so the tab opens at its root.
	 */
	@Override
	protected void onCreateTaskLoadData() {
		MobclickAgent.onEvent(activity, "EVENT_Share");
		loadFileShareData(parentId);
	}

	/**
	 * Receives the arrays posted as MSG_REFRESH_UI. The parent id is compared with ==, so the list
	 * is rebuilt only when the result carries the same String object as parentId (or both are
	 * null) and its share type matches this tab. Results that fail the test are skipped.
	 */
	@Override
	protected void refreshUI(Object resultObj) {
		Object[] obj=(Object[])resultObj;
		int shareType = (Integer)obj[0];
		String nowParantId = (String)obj[1];
		List<FileShare> fileShares = (List<FileShare>)obj[2];
		if(nowParantId == parentId && shareType == content.getShareType()) {
			initTitleBar();
			loadListView(nowParantId, fileShares);//parentId为参数
		}
		// Runs even when the result was skipped, so a current list with zero files always ends on
		// the empty page, and a list with files removes the loading view.
		if(fileShareListView.getFileNums() == 0) {
			showEmptyLayout();
		}else {
			hiddenMsgLayout();
		}
	}

	//返回处理：多选时取消多选，否则返回上级目录
	public boolean goBackCheck() {
		// If check boxes are shown, only multi-select is left and the method returns true.
		// Otherwise the list moves to the parent folder and that call's result is returned. In
		// both cases the title is rebuilt and the bottom bar hidden.
		boolean checkBoxShow = fileShareListView.isShowedCheckBox();
		if(!checkBoxShow) {
			checkBoxShow = fileShareListView.goParentFolder();
			// parentId follows the list after moving up, so later reloads and titles use the
			// parent folder.
			parentId = fileShareListView.getParentFileId();
			// Both branches set favorite mode.
			if(content.getShareType() == ShareType.myshare.getValue() && parentId !=null) {
				bottomBarView.change2favMode();
			}else {
				bottomBarView.change2favMode();
			}
			hiddenMsgLayout();
		}
		initTitleBar();
		hiddenBottomBar();
		return checkBoxShow;
	}
	/********************************************************************
	 * 消息处理
	 ********************************************************************/
	@Override
	protected void handleMessage(Message msg) {
		// Each network callback in this class posts one of these codes instead of touching views
		// itself. The payloads are Object arrays, and each case depends on its own element layout.
		switch (msg.what) {
		case MSG_LOAD_DATA:
			//文件夹点击
			Object[] obj=(Object[])msg.obj;
			showLoadLayout(null);
			// Element 1 of the array from goChildFolder is the folder key. Loading it also makes
			// it the new parentId.
			loadFileShareData((String)obj[1]);
			break;
			//编辑按钮点击
		case MSG_EDIT_CLICK:
			selectItems((Boolean)msg.obj);
			break;
			//处理分享取消情况
		case MSG_SHARE_CANCEL_SUCCEED:
			MessageBarUtil.showAppMsg("取消分享成功", TipType.info.getValue(), activity);
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// The reload runs on a background thread and is skipped if one is already running.
			reloadFileShareData(parentId);
			break;
			//处理分享重新加载情况
		case MSG_RELOAD_DATA:
			// Sends the saved title model to the parent again so its title matches this tab.
			// Inside a folder the list is left as it is.
			Message mg=new Message();
			mg.what = FileShareFragment.MSG_CHANGE_TITLE;
			mg.obj = currentTitleModel;
			content.getFileShareHandler().sendMessage(mg);
			//根目录下重新加载
			if(parentId == null) {
				reloadFileShareData(parentId);
			}
			break;
		case MSG_SHARE_CANCEL_FAILURE:
			MessageBarUtil.showAppMsg("取消分享失败", TipType.error.getValue(), activity);
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			break;
			//处理Toast提示语
		case Constant.RESULTCODE_DELETE_SUC:
			String toastStr = (String)msg.obj;
			// Null or empty text shows nothing.
			if(!"".equals(toastStr) && toastStr != null){
				MessageBarUtil.showAppMsg(toastStr, TipType.info.getValue(), activity);
			}
			break;
		case Constant.RESULTCODE_DELETE_FAIL:
			// The failure payload may be a resource id (Integer) or text. Other types show
			// nothing.
			if ((msg.obj instanceof Integer)) {
				MessageBarUtil.showAppMsg((Integer)msg.obj, TipType.error.getValue(), activity);
			} else if ((msg.obj instanceof String)) {
				String errMsg = (String)msg.obj;
				if(!"".equals(errMsg) && errMsg != null){
					MessageBarUtil.showAppMsg(errMsg, TipType.error.getValue(), activity);
				}
			}
			break;
			//刷新我的分享列表
		case Constant.CODE_REFRESH:
			// Always asks for the my-share list of the current folder, whatever this tab's type.
			// The result goes through refreshUI, which drops it in a share-to-me tab because the
			// type differs.
			fileShareManager.getFileShareFromMeInfoRequest(activity, parentId, new IFileShareFromMeListener() {
				
				@Override
				public void getShareFromMeSuccess(List<FileShare> fileShares) {
					if(fileShares == null || fileShares.size() <= 0) {
						// This code falls to the default case. The empty page comes from
						// refreshUI's file-count check.
						sendMessage(obtainMessage(MSG_NO_RECORD, null));
					}
					sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[] {ShareType.myshare.getValue(), parentId, fileShares}));
				}
				
				@Override
				public void getShareFromMeFail(int errCode, String errMsg) {
					
				}
			});
			
			break;
		case Constant.MSG_STAUS_APPEAL:
			// Payload from the appeal-status and add-appeal callbacks: {audit status, file ids}.
			Object[] obj1=(Object[])msg.obj;
			showAppealDialog((Integer)obj1[0], (List<String>)obj1[1]);
			break;
		case Constant.MSG_NOT_APPEAL:
			Object[] obj2=(Object[])msg.obj;
			// A file that no longer exists ends the flow with a message. Other errors offer a
			// manual review through showNotAppealDialog, using the payload {code, file ids, item}.
			if(((Integer)obj2[0]).intValue() == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(), activity);
				break;
			}
			showNotAppealDialog((List<String>)obj2[1], (FileShareItem)obj2[2]);
			
			break;
		case Constant.RESULTCODE_APPEAL_FAIL:
			Object[] obj3=(Object[])msg.obj;
			int code = (Integer)obj3[0];
			String message = (String)obj3[1];
			// The order of checks matters. The missing-file code wins first. Next, a message
			// containing AsyncHttpConst.FILE_STATUS_OK is treated as success. Any other non-empty
			// message gives a generic failure, and a null or empty message shows nothing.
			if(code == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(), activity);
			} else if(message != null && message.contains(AsyncHttpConst.FILE_STATUS_OK)) {
				showAppealSuccessDialog();
			} else if(!"".equals(message) && message != null){
				MessageBarUtil.showAppMsg("人工审核失败，请重试", TipType.error.getValue(), activity);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps an audit status to a dialog. Only FILE_SEX adds a second button, which asks again
	 * before deleting fileIds. Unknown statuses show no dialog.
	 */
	public void showAppealDialog(int status, final List<String> fileIds) {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		switch (status) {
		case AppealStatus.REQUEST_SENDED:
			builder.setMessage("申诉已发送");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return_file_list, new DialogInterface.OnClickListener() {
				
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
			builder.setNegativeButton(R.string.common_return_file_list, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case AppealStatus.FILE_LEGAL:
			builder.setMessage("申诉已成功，请刷新列表");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return_file_list, new DialogInterface.OnClickListener() {
				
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
			builder.setNegativeButton(R.string.common_return_list, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.common_delete_file, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no ids, the delete button only closes the dialog.
					if(fileIds != null && fileIds.size() > 0) {
						AppealDialog.Builder deleteBuilder = new AppealDialog.Builder(activity);
						deleteBuilder.setMessage(getString(R.string.tips_isdelete_this));
						deleteBuilder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteFiles(fileIds);
								MobclickAgent.onEvent(activity, "EVENT_FileDelete");
							}
						});
						deleteBuilder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						deleteBuilder.create().show();
					}
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same text and icon as the FILE_LEGAL case of showAppealDialog. It is used when an appeal
	 * failure message contains FILE_STATUS_OK.
	 */
	public void showAppealSuccessDialog() {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		builder.setMessage("申诉已成功，请刷新列表");
		builder.setIcon(R.drawable.appeal_success);
		builder.setNegativeButton(R.string.common_return_file_list, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Asks for consent to a manual review. On confirm, an appeal is filed for the item's file id,
	 * and the outcome comes back as MSG_STAUS_APPEAL or RESULTCODE_APPEAL_FAIL with the same file
	 * ids.
	 */
	public void showNotAppealDialog( final List<String> fileIds, final FileShareItem fileShareItem) {
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		builder.setMessage("人工审核的文件会被管理员查看，如果同意请确定");
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AddAppealReq addAppealReq = new AddAppealReq();
				addAppealReq.setAppFileId(fileShareItem.getFileId());
				// The user's usn must parse as an int here; a value outside int range throws
				// NumberFormatException.
				addAppealReq.setCreatedByUsn(Integer.parseInt(GlobleInfo.userInfo.getUsn()));
				fileAppealManager.appealFile(activity, addAppealReq, new IAddFileAppealListener() {
					
					@Override
					public void onSuccessCallback(int auditStatus) {
						sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL, new Object[] {auditStatus, fileIds}));
					}
					
					@Override
					public void onFailCallback(int errorCode, String errMsg) {
						sendMessage(obtainMessage(Constant.RESULTCODE_APPEAL_FAIL, new Object[] {errorCode, errMsg}));
					}
				});
			}
		});
		builder.create().show();
	}
	/**
	 * The creator usn, disk type and group id for the whole request come from the first file's
	 * local record. A share with no local record is first copied in by convertFileShareData, as
	 * for favorites. The creator usn must parse as a long.
	 */
	private void deleteFiles(List<String> fileIds) {
		if(fileIds == null || fileIds.size() == 0) {
			return;
		}
		List<FolderDeleteReq.FileIdObject> mFileIds = new ArrayList<FolderDeleteReq.FileIdObject>();
		RemoteFile remoteFile = null;
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		for(String fileId : fileIds) {
			RemoteFile localFile = remoteFileManager.findLocalFileByFileId(fileId);
			if(localFile == null) {
				convertFileShareData(fileId);
				localFile = remoteFileManager.findLocalFileByFileId(fileId);
			}
			FolderDeleteReq.FileIdObject mFileIdObj = new FolderDeleteReq.FileIdObject();
			mFileIdObj.setAppFileId(fileId);
			// Each entry carries its own file version, narrowed from long to int.
			mFileIdObj.setFileVersion((int)localFile.getFileVersion());
			mFileIds.add(mFileIdObj);
			if(remoteFile == null) {
				remoteFile = localFile;
			}
		}
		
		IFileDeleteManager manager = FileDeleteFactory.getFileDeleteManager();
		FolderDeleteReq req = new FolderDeleteReq();
		req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
		req.setDiskType(String.valueOf(remoteFile.getDiskType()));
		req.setFileIdList(mFileIds);
		req.setIsComplete(0);
		req.setGroupId(remoteFile.getGroupId());
		// The manager receives this fragment's base handler. Anything it posts there arrives in
		// handleMessage, which has cases for RESULTCODE_DELETE_SUC and RESULTCODE_DELETE_FAIL.
		manager.deleteFile(activity, req, getBaseHandler());
	}
	
	/**
	 * 在后台线程中重新加载分享数据
	 * @param parentId
	 */
	private void reloadFileShareData(final String parentId) {
		// The flag is cleared once loadFileShareData returns. That happens after the local records
		// are posted and the server request is started, not after the server answers, so a second
		// reload can begin while the first request is still outstanding.
		if(!isUpdate) {
			isUpdate = true;
			new ThreadTaskObject() {
				
				@Override
				public void run() {
					// The parameter shadows the field; loadFileShareData stores it back into
					// this.parentId.
					loadFileShareData(parentId);
					isUpdate = false;
				}
			}.start();
		}
	}
	/**
	 * 加载分享数据入口
	 * @param parentId
	 */
	private void loadFileShareData(String parentId){
		// Stored first so that refreshUI accepts the results this load posts.
		this.parentId = parentId;
		
		//分享给我的
		if(content.getShareType() == ShareType.sharetome.getValue()) {
			MobclickAgent.onEvent(activity, "EVENT_ShareToMe");
			loadShareToMeData(parentId);
			//我的分享
		}else if(content.getShareType() == ShareType.myshare.getValue() && parentId != null) {
			bottomBarView.change2favMode();
			MobclickAgent.onEvent(activity, "EVENT_MyShare");
			loadShareFromMeData(parentId);
		}else {
			bottomBarView.change2favMode();
			MobclickAgent.onEvent(activity, "EVENT_MyShare");
			loadShareFromMeData(parentId);
		}
	}
	

	/**
	 * 显示无数据提示
	 */
	private void showEmptyLayout() {
		// Replaces whatever tip is shown, such as the loading view.
		EmptyPageView emptyPageView = new EmptyPageView(getActivity(),R.string.no_upload_record);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyPageView);
	}
	/**
	 * 显示加载提示
	 */
	private void showLoadLayout(String nowParantId) {
		// The argument is not read; the loading view is the same for every folder.
		PageLoadingView pageLoadingView = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(pageLoadingView);
	}
	
	/**
	 * 隐藏无数据提示
	 */
	private void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}
	/**
	 * 释放静态资源
	 */
	public static void releaseCache(){
		// Only the cached references are dropped. The next newInstance call builds fresh
		// fragments.
		if (instances!=null) {
			instances.clear();
		}
	}
	
	/**
	 * MSG_EDIT_CLICK passes true to check every item and false to clear them all. If nothing is
	 * checked afterwards, multi-select ends through goBackCheck.
	 */
	private void selectItems(boolean isSelect) {
		if(isSelect) {
			fileShareListView.selectAllCheckBox();
		}else {
			fileShareListView.cancelAllCheckBox();
		}
		if(fileShareListView.getCheckedDatas().size() == 0) {
			this.goBackCheck();
			return;
		}
	}

	private void loadListView(String parentId, List<FileShare> fileShares) {
		// Built on each load, but passed to initAdapter only when the folder is first set up.
		// Later refreshes of the same folder keep the first listener.
		IFileManagerListener<FileShareItem> fileManagerListener = new IFileManagerListener<FileShareItem>() {

			@Override
			public void onCheckedChanged(String remoteFolderId, View view, boolean isChecked) {
				// Unchecking the last item leaves multi-select. The select-all state is then sent
				// to the parent: all when the checked count equals the list size, none otherwise.
				// For example, 3 of 3 sends MSG_CHECKBOX_SELECT_ALL and 2 of 3 sends
				// MSG_CHECKBOX_SELECT_NONE.
				int size = fileShareListView.getCheckedDatas().size();
				if(size == 0) {
					goBackCheck();
				}
				//通知是否已全选
				if((fileShareListView.getList() != null) && (size == fileShareListView.getList().size())) {
					content.getFileShareHandler().sendEmptyMessage(FileShareFragment.MSG_CHECKBOX_SELECT_ALL);
				}else {
					content.getFileShareHandler().sendEmptyMessage(FileShareFragment.MSG_CHECKBOX_SELECT_NONE);
				}
			}
			
			@Override
			public void preLoadHeaderData(String remoteFolderId, List<FileShareItem> data) {
			}
			
			@Override
			public void postLoadHeaderData(String remoteFolderId, List<FileShareItem> data) {
			}
			
			@Override
			public List<FileShareItem> loadHeaderDataTask(String fromFileId, List<FileShareItem> target) {
				// The header and footer tasks return null and the pre/post hooks do nothing, so
				// each folder's items come only from the loads in this class.
				return null;
			}
			
			@Override
			public void preLoadFooterData(String remoteFolderId, List<FileShareItem> data) {
			}
			
			@Override
			public List<FileShareItem> loadFooterDataTask(String fromFileId, List<FileShareItem> target) {
				return null;
			}
			
			@Override
			public List<FileShareItem> postLoadFooterDataTask(String fromFileId, List<FileShareItem> target) {
				return null;
			}
			
			@Override
			public void goChildFolder(String parentFolderId, String folderKey) {
				// Opening a folder goes through MSG_LOAD_DATA, so the loading view is shown before
				// the load starts.
				sendMessage(obtainMessage(MSG_LOAD_DATA,new Object[]{content.getShareType(),folderKey}));
				
			}
		};
		
		// On the first visit for this parent id, a new adapter, order flag 0 and the listener are
		// set up with the converted items.
		if (!fileShareListView.isFileDirInited(parentId)) {
			fileShareListView.setOrderFlag(0);
			FileShareAdapter adapter = new FileShareAdapter(activity,null);
			adapter.setParentId(parentId);
			fileShareListView.setAdapter(adapter);
			fileShareListView.initAdapter(activity, parentId, fileShareListView.getFileShareItemsByFileShares(fileShares), FileShareItem.class, fileManagerListener);
		} else {
			// Otherwise, items are replaced only when parentId equals the list's current parent id
			// (both null counts as equal). A result for another folder is ignored here.
			if ((parentId == null && fileShareListView.getParentFileId() == null)
					|| parentId != null && fileShareListView.getParentFileId() != null && parentId.equals(fileShareListView.getParentFileId())) {
				fileShareListView.clear();
				fileShareListView.appendToTopList(fileShareListView.getFileShareItemsByFileShares(fileShares));
				fileShareListView.refreshView();
			}
		}
	}

	/**
	 * 刷新头部模块
	 */
	private void initTitleBar() {
		// Sends the title for the current folder to the parent fragment and leaves multi-select.
		Message mg=new Message();
		mg.what = FileShareFragment.MSG_CHANGE_TITLE;
		if (parentId==null) {
			// Title model is {MODEL_NORMAL, root title} at the root and {MODEL_BACK, folder name} inside a folder. The
			// name is null when no share record is found. It is kept so MSG_RELOAD_DATA can send
			// it again.
			currentTitleModel = new Object[]{TitleBarView.MODEL_NORMAL, getResources().getString(R.string.menu_file_share)};
			mg.obj = currentTitleModel;
		}else{
			// The folder name is looked up among the share records of this tab's type.
			FileShare fileShare = fileShareManager.findFileShareInfoByFileId(parentId, content.getShareType());
			String currentFileName = null;
			if(fileShare != null) {
				currentFileName = fileShare.getFileName();
			}
			currentTitleModel = new Object[]{TitleBarView.MODEL_BACK, currentFileName};
			mg.obj = currentTitleModel;
		}
		content.getFileShareHandler().sendMessage(mg);
		// hiddenCheckBox runs first, so the following check sees the state after the boxes are
		// hidden.
		if(fileShareListView != null) {
			fileShareListView.hiddenCheckBox();
		}
		if(fileShareListView != null && !fileShareListView.isShowedCheckBox()) {
			hiddenBottomBar();
		}
	}

	/**
	 * Loads in two passes. Local records are posted at once, tagged with a fourth element "1", and
	 * the server list replaces them when it arrives. Inside a folder, the sender's usn from that
	 * folder's own record goes with the request. At the root, or when there is no record, it is
	 * null. Both lists have flagged items removed before posting.
	 */
	private void loadShareToMeData(String parentId) {
		List<FileShare> fileSharesLocal = null;
		String usnSender = null;
		// An empty string is treated as the root, the same as null.
		if(parentId == null || "".equals(parentId)) {
			fileSharesLocal = fileShareManager.getRootParents(ShareType.sharetome.getValue());
		} else {
			fileSharesLocal = fileShareManager.findFileShareInfo(parentId, ShareType.sharetome.getValue());
			FileShare fileShare = fileShareManager.findFileShareInfoByFileId(parentId, ShareType.sharetome.getValue());
			if(fileShare != null) {
				usnSender = String.valueOf(fileShare.getUsnSender());
			}
		}
		//去掉色情文件
		List<FileShare> sexFiles = new ArrayList<FileShare>();
		// The local list is iterated directly, so the manager must return a list, possibly empty,
		// and not null. removeAll also needs that list to be modifiable.
		for(FileShare f : fileSharesLocal) {
			if(f.getStatus() == FileStatus.sex.getValue()) {
				sexFiles.add(f);
			}
		}
		// Flagged items are collected first and removed afterwards, because removing inside the
		// for-each loop would throw ConcurrentModificationException.
		if(sexFiles.size() != 0) {
			fileSharesLocal.removeAll(sexFiles);
		}
		sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[] {ShareType.sharetome.getValue(), parentId, fileSharesLocal, "1"}));
		fileShareManager.getFileShareToMeInfoRequest(activity, parentId, usnSender, new IFileShareToMeListener() {
			
			@Override
			public void getShareToMeSuccess(List<FileShare> fileShares) {
				List<FileShare> sexFiles = new ArrayList<FileShare>();
				// An empty or null server list still goes on to refreshUI after MSG_NO_RECORD.
				if(fileShares == null || fileShares.size() <= 0) {
					sendMessage(obtainMessage(MSG_NO_RECORD, null));
				} else {
					for(FileShare f : fileShares) {
						if(f.getStatus() == FileStatus.sex.getValue()) {
							sexFiles.add(f);
						}
					}
					if(sexFiles.size() != 0) {
						fileShares.removeAll(sexFiles);
					}
				}
				sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[] {ShareType.sharetome.getValue(), parentId, fileShares}));
			}
			
			// Failures post nothing, so the locally read list stays on screen.
			@Override
			public void getShareToMeFail(int errCode, String errMsg) {

			}
		});
	}
	
	/**
	 * Same two passes as loadShareToMeData, but without a sender usn and without removing flagged
	 * items.
	 */
	private void loadShareFromMeData(String parentId) {
		List<FileShare> fileSharesLocal = null;
		if(parentId == null || "".equals(parentId)) {
			fileSharesLocal = fileShareManager.getRootParents(ShareType.myshare.getValue());
		} else {
			fileSharesLocal = fileShareManager.findFileShareInfo(parentId, ShareType.myshare.getValue());
		}
		sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[] {ShareType.myshare.getValue(), parentId, fileSharesLocal, "1"}));
		fileShareManager.getFileShareFromMeInfoRequest(activity, parentId, new IFileShareFromMeListener() {

			@Override
			public void getShareFromMeSuccess(List<FileShare> fileShares) {
				if(fileShares == null || fileShares.size() <= 0) {
					sendMessage(obtainMessage(MSG_NO_RECORD, null));
				}
				sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[] {ShareType.myshare.getValue(), parentId, fileShares}));
			}

			@Override
			public void getShareFromMeFail(int errCode, String errMsg) {
				
			}
		
		});
	}


	/********************************************************************
	 * 监听器Listener
	 ********************************************************************/
	//单击Item--文件项
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			// If the list view reports the click as handled, nothing more happens. Otherwise the
			// row position is replaced by the adapter's item id, which is used as the index into
			// the list. Ids past the end of the list are ignored.
			if(fileShareListView.onItemClick(parent, view, position, id)){
				return;
			}
			position = (int)parent.getAdapter().getItemId(position);
			List<FileShareItem> fileShareItems = fileShareListView.getList();
			if(fileShareItems != null && fileShareItems.size() > position) {
				final FileShareItem fileShareItem = fileShareItems.get(position);
				// Flagged items are not opened. A dialog offers an appeal, which first queries the
				// appeal status. A known status comes back as MSG_STAUS_APPEAL. A failure comes
				// back as MSG_NOT_APPEAL, which can lead to a manual review request.
				if(fileShareItem.getStatus() == FileStatus.sex.getValue()) {
					//弹出框
					final List<String> fileIds = new ArrayList<String>();
					fileIds.add(fileShareItem.getFileId());
					AppealDialog.Builder builder = new AppealDialog.Builder(activity);
					builder.setMessage("此文件已涉黄");
					builder.setIcon(R.drawable.appeal_warning);
					builder.setNegativeButton(R.string.common_close, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(R.string.common_appeal, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//发送请求申诉状态 根据fileId去查询申诉的状态。
							AppealStatusReq appealStatusReq = new AppealStatusReq();
							appealStatusReq.setAppFileId(fileShareItem.getFileId());
							appealStatusReq.setCreatedByUsn(Integer.parseInt(GlobleInfo.userInfo.getUsn()));
							fileAppealManager.appealStatus(activity, appealStatusReq, new IAppealStatusListener() {
								
								@Override
								public void onSuccessCallback(int auditStatus) {
									sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL,  new Object[] {auditStatus, fileIds}));
								}
								
								@Override
								public void onFailCallback(int errorCode, String errMsg) {
									sendMessage(obtainMessage(Constant.MSG_NOT_APPEAL,  new Object[] {errorCode, fileIds, fileShareItem}));
								}
							});
							
						}
					});
					builder.create().show();
				}else {
					// Image files open in a viewer over every image in the current list. The loop
					// keeps list order, copies each image's share record locally, and records
					// where the clicked one falls. For [a.txt, b.jpg, c.png] with c.png clicked,
					// appfileids is [b, c] and index is 1.
					if(FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(fileShareItem.getFilePath()))) {
						//打开图片
						ArrayList<String> appfileids = new ArrayList<String>();
						int index = 0;
						for(FileShareItem item : fileShareItems){
							String fileSuffix = FileOpenUtil.getSuffix(item.getFilePath());
							if(FileOpenUtil.getImageType().contains(fileSuffix)){
								appfileids.add(item.getFileId());
								convertFileShareData(item.getFileId());
								if(item.getFileId().equals(fileShareItem.getFileId())){
									index = appfileids.size() - 1;
								}
							}
						}
						FileOpenFactory.getFileOpenManager().openForShareImage(activity,FileShareContentFragment.this,appfileids, index);
					}else {
						//打开文件
						convertFileShareData(fileShareItem.getFileId());
						FileOpenUtil.open(activity, FileOpenActivity.class, fileShareItem.getFileId());
					}
				}
			}
		}
	};
	
	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			// Applies the same position-to-item-id mapping as the click listener before entering
			// multi-select.
			position = (int)parent.getAdapter().getItemId(position);
			return onListLongClick(parent, view, position, id);
		}
	};
	
	private ICommonBottomBarOnClickListener bottomBarOnClickListener = new ICommonBottomBarOnClickListener() {

		@Override
		public void onFavoriteClick() {
			// Queues a favorite download for each checked file whose local record is in the normal
			// favorite state. Folders, ids with no share record of this tab's type, and files
			// already marked are skipped. When count stays 0, including when only folders were
			// checked, the message says the files are already favorited.
			List<String> fileIds = fileShareListView.getCheckedDatas();
			if(fileIds != null){
				int count = 0;
				for (String fileId : fileIds) {
					if(content == null){
						MessageBarUtil.showAppMsg("收藏失败!", TipType.warn.getValue(),activity);
						return;						
					}
					FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId,content.getShareType());
					RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
					if(fileShare != null) {
						if(fileShare.getFileType() == FileType.folder.getValue()) {
							// 文件夹不能收藏
						} else {
							if(remoteFile == null){
								convertFileShareData(fileId);
								remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
							}
							if(remoteFile.getIsFavorite() == FavoriteStatus.normal.getValue()){
								count++;
								// Each file is marked as working with the current time before its
								// download is queued. The third download argument is true here,
								// unlike in downloadFiles.
								RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileId, FavoriteStatus.working.getValue(), new Date().getTime());
								DownloadParams params = FileTransferUtil.getDownloadParams(fileId, TransferFileType.normal.getValue());
								FileTransferFactory.getFileTransferManager().download(activity, params, true);
								MobclickAgent.onEvent(activity, "EVENT_FileFavorite");
							}
						}
					}
				}
				if(count==0){
					MessageBarUtil.showAppMsg("已收藏", TipType.info.getValue(), activity);
				}else{
					MessageBarUtil.showAppMsg("正在收藏", TipType.info.getValue(), activity);
				}
				// Leaves multi-select and hides the bar after the action.
				initTitleBar();
				hiddenBottomBar();
			}
		}

		@Override
		public void onDeleteClick() {
			// 多选取消分享
			final List<String> fileIds = fileShareListView.getCheckedDatas();
			new ThinkDriveDialog(activity).createDialog(getString(R.string.title_prompt),
					getString(R.string.is_cancel_share),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An existing progress dialog is reused; the cancel result cases in
							// handleMessage dismiss it.
							if(mProgressDialog == null) {
								mProgressDialog = new ThinkDriveProgressDialog(activity);
							}
							mProgressDialog.show();
							shareCancel(fileIds);
						}
					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
		}

		@Override
		public void onDownloadClick() {
			downloadFiles();
		}

	};
	
	/**************************************************************************
	 * 业务方法，shareCancel方法，请求后台接口，取消分享
	 **************************************************************************/
	private void shareCancel(List<String> appFileIds) {
		FileShareCancelReq req = new FileShareCancelReq();
		// With null or empty ids, the request goes out with no ids set. The cast requires the
		// caller's list to be an ArrayList, or ClassCastException is thrown.
		if(appFileIds != null && appFileIds.size() > 0) {
			req.setAppFileIds((ArrayList<String>) appFileIds);
		}
		String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareCancel");
		// Both outcomes return through handleMessage; onStart does nothing.
		AsyncHttpUtil.simpleJsonRequest(url, req, FileSareResp.class, new ISimpleJsonRequestListener<FileSareResp>() {
			
			@Override
			public void onSuccess(FileSareResp result) {
				sendMessage(obtainMessage(MSG_SHARE_CANCEL_SUCCEED, null));
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				sendMessage(obtainMessage(MSG_SHARE_CANCEL_FAILURE, null));
			}
		});
		
	}

	private void hiddenBottomBar() {
		// Animates only a bar that is on screen; a hidden or null bar is left alone.
		if(bottomBarView != null && bottomBarView.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
			bottomBarView.startAnimation(animation);
			bottomBarView.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * 长按进入多选模式
	 */
	protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
		// A shown bar means multi-select is already on, so the long press is consumed with no
		// other effect. Otherwise the parent switches its title to edit mode, check boxes appear
		// with the pressed row checked, and the bar slides in.
		if(bottomBarView.isShown()) {
			return true;
		}
		content.getFileShareHandler().sendEmptyMessage(FileShareFragment.MSG_SHOW_TITLE_EDIT_MODEL);
		fileShareListView.showCheckBox();
		fileShareListView.selectCheckBox(view, position);
		bottomBarView.setVisibility(View.VISIBLE);
		Animation animation=AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
		bottomBarView.startAnimation(animation);
		return true;
	}
	
	public void onCheckedChanged(String fileId, View convertView,
			boolean isChecked) {
		// With nothing checked, the fragment leaves multi-select through goBackCheck; other check
		// changes need no action here.
		if(fileShareListView.getCheckedDatas().size() == 0) {
			this.goBackCheck();
			return;
		}
		
	}

	/**
	 * 将分享文件信息保存为本地文件信息
	 */
	private void convertFileShareData(String fileId) {
		// Copies a share record of this tab's type into the local file records. For shares to me,
		// the path is placed under BaseConfig.SHARE_DIR (SHARE_DIR alone when the path is null),
		// and the record is written each time. For other types, an existing local record stops the
		// copy. Both branches tag the record as CacheDataFrom.shareToMe. An id with no share
		// record does nothing.
		FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId, content.getShareType());
		if(fileShare != null) {
			String filePath = fileShare.getFilePath();
			int dataFrom = CacheDataFrom.remoteFile.getValue();
			if(content.getShareType() == ShareType.sharetome.getValue()) {
				dataFrom = CacheDataFrom.shareToMe.getValue();
				if(filePath != null) {
					filePath = BaseConfig.SHARE_DIR + filePath;
				} else {
					filePath = BaseConfig.SHARE_DIR;
				}
			} else {
				dataFrom = CacheDataFrom.shareToMe.getValue();
				//本地已存在则不再保存
				if(RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId) != null) {
					return;
				}
			}
			// A null creator usn is stored as "0". The three long time values are formatted into
			// date strings by DateUtil.
			RemoteFileUtil.insertRemoteFileInfo(fileShare.getCreateByUsn() == null ? "0" : fileShare.getCreateByUsn(),
					fileShare.getCreatedByName(), DateUtil.getDateString(new Date(fileShare.getCreateDate())),
					fileShare.getDiskType(), fileShare.getFileCount(), fileShare.getFileId(), fileShare.getFileLevel(),
					fileShare.getFileSize(), fileShare.getFileSort(), fileShare.getFileType(), fileShare.getFileVersion(),
					fileShare.getGroupId(), fileShare.getHaveSub(), DateUtil.getDateString(new Date(fileShare.getModifyTime())), fileId,
					fileShare.getPermission(), fileShare.getStatus(), fileShare.getUploadedFileSize(),
					DateUtil.getDateString(new Date(fileShare.getUploadTime())), filePath, fileShare.getFileName(), dataFrom);
		}
	}
	
	public void downloadFiles() {
		final List<String> fileIds = fileShareListView.getCheckedDatas();
		// With no network nothing is queued. Message MSG_NO_NETWORK is posted and the method returns.
		if(!NetworkCheckUtil.isNetworkAvailable(activity)) {
			// 网络未连接
			sendMessage(obtainMessage(MSG_NO_NETWORK, null));
			return;
		}
		IFileOfflineManager fileOfflineManager = FileOfflineFactory.getFileOfflineManager();
		RemoteFile remoteFile = null;
		// Offline records for all checked files are updated before any download starts. A share
		// with no local record is first copied in by convertFileShareData, as for favorites.
		for(String appFileId : fileIds) {
			remoteFile = remoteFileManager.findLocalFileByFileId(appFileId);
			if(remoteFile == null) {
				convertFileShareData(appFileId);
				remoteFile = remoteFileManager.findLocalFileByFileId(appFileId);
			}
			fileOfflineManager.updateFileOfflineInfo(fileOfflineManager.getFileOfflineByRemoteFile(remoteFile));
		}
		for(int i = 0 ; i < fileIds.size(); i++) {
			// Downloads use offline parameters with the normal transfer type: one request per
			// checked id, in selection order.
			DownloadParams downloadParams = FileTransferUtil.getOffDownloadParams(fileIds.get(i), TransferFileType.normal.getValue());
			FileTransferFactory.getFileTransferManager().download(activity, downloadParams);
		}
		ToastUtil.showToast(activity, "已开启下载");
		sendMessage(obtainMessage(Constant.CODE_BACK, null));
		//通知同步服务开始下载
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		intent.putExtra("action", "download");
		// Sent only after every download has been queued.
		getActivity().sendBroadcast(intent);
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.fileshare_content_layout;
	}

}
