/*
 * Creates a folder on the server and reports the result to a Handler while a progress dialog is
 * shown. createFile opens the dialog first, then either posts MSG_NO_NETWORK or sends the create
 * request, and the completion paths close the dialog. After a successful create at the root
 * (parent "-1", disk type "1"), it reloads the root user-disk list through IUserDiskManager before
 * reporting; anywhere else it posts success and CODE_REFRESH directly. The dialog is kept in a
 * field, so a second call replaces the reference to the first.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.model.response.FolderCreateResp;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.galdalix.skydrive.R;

import java.util.List;

public class FolderCreateManager implements IFolderCreateManager {
	/**
	 * Holds the dialog of the most recent createFile call; hiddenProgressDialog dismisses this
	 * one.
	 */
	private ThinkDriveProgressDialog mProgressDialog = null;


	@Override
	public void createFile(Context context, FolderCreateReq folderCreateReq, Handler handler) {
	    // The dialog is shown before the network check, so the no-network branch closes it again
	    // right away.
	    mProgressDialog = new ThinkDriveProgressDialog(context);
        mProgressDialog.setMessage(context.getString(R.string.msg_loading));
        mProgressDialog.show();
		if (NetworkCheckUtil.isNetworkAvailable(context)) {
			// A name that is empty after trimming is replaced by a default folder name; the trim
			// only serves the test, and a non-empty name is sent untrimmed.
			if ("".equals(folderCreateReq.getFileName().trim())) {
				folderCreateReq.setFileName("新建文件夹");
			}
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:createFolder");
			AsyncHttpUtil.simpleJsonRequest(url, folderCreateReq, FolderCreateResp.class, new ISimpleJsonRequestListener<FolderCreateResp>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFailed(int code, String msg) {
				    hiddenProgressDialog();
				    // Permission-denied failures get a fixed apology text; any other failure
				    // forwards the server message, which may be null, under the same
				    // RESULTCODE_CREATE_FAIL code.
				    if(msg != null && (msg.contains("权限不足"))){
				        handler.obtainMessage(Constant.RESULTCODE_CREATE_FAIL,"对不起，您没有新增权限，请联系管理员").sendToTarget();
				    }else
						handler.obtainMessage(Constant.RESULTCODE_CREATE_FAIL,msg).sendToTarget();
				}

				@Override
				public void onSuccess(FolderCreateResp resp) {
					//创建到跟目录
					if (folderCreateReq.getParentId().equals("-1") && folderCreateReq.getDiskType().equals("1")) {

						// The root listing is requested with arguments 1 and 1; its success
						// callback checks the same root condition and issues a second identical
						// request, and only that second result is reported to the handler.
						final IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
						userDiskManager.getRootUserDiskFileList(1,1,new IGetUserDiskFileListListener() {
							@Override
							public void onSuccessCallback(List<RemoteFile> rootFileInfos) {
								if(folderCreateReq.getParentId().equals("-1") && folderCreateReq.getDiskType().equals("1")) {
									final IUserDiskManager userDiskManager = UserDiskFactory.getUserDiskManager();
									userDiskManager.getRootUserDiskFileList(1,1,new IGetUserDiskFileListListener() {

										@Override
										public void onSuccessCallback(List<RemoteFile> files) {
										    hiddenProgressDialog();
											// A non-empty listing posts the success text; a null
											// or empty one posts MSG_NO_DATA with 1 instead of any
											// success message.
											if (null != files && files.size() > 0) {
												handler.obtainMessage(Constant.RESULTCODE_CREATE_SUC, "新建文件夹成功").sendToTarget();

												String rootFileId = userDiskManager.getRootParentFileId();
												if (!TextUtils.isEmpty(rootFileId)) {
													// After success, a non-empty root id is also posted
													// with MSG_REFRESH_UI.
													handler.obtainMessage(BaseActivity.MSG_REFRESH_UI, rootFileId).sendToTarget();

												}
											} else {
												handler.obtainMessage(Constant.MSG_NO_DATA, 1).sendToTarget();
											}
										}

										@Override
										public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var tmp) {
											// This callback variant only closes the dialog and
											// posts no message.
											hiddenProgressDialog();
										}

										@Override
										public void onFailCallback(int id, String mess) {
											// Any failed listing is reported as MSG_NO_NETWORK,
											// whatever the id or message.
											handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
											hiddenProgressDialog();
										}
									});
								}
							}

                            @Override
                            public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var respVar) {
                                hiddenProgressDialog();
                            }

							@Override
							public void onFailCallback(int id, String mess) {
								handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
								mProgressDialog.dismiss();
							}
						});
					}else{
					    // Outside the root, success is reported without reloading the list: the
					    // success text, then CODE_REFRESH.
					    hiddenProgressDialog();
						handler.obtainMessage(Constant.RESULTCODE_CREATE_SUC,"新建文件夹成功").sendToTarget();
						handler.obtainMessage(Constant.CODE_REFRESH).sendToTarget();
					}
					
				}
			});
		} else {
			hiddenProgressDialog();
			handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
		}

	}

	/**
	 * 关闭进度条dialog
	 */
    protected void hiddenProgressDialog() {
        // The null check covers a call made before createFile has ever set the field.
        if(mProgressDialog != null){
        	mProgressDialog.dismiss();
        }
    }

}
