/*
 * Sends a rename request to the server asynchronously and reports the outcome to the caller's
 * Handler as messages. When the network check fails, no request is sent; otherwise the JSON
 * request's callbacks post result codes for the Handler's owner to act on.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.model.request.FolderRenameReq;
import cn.evledex.thinkdrive.logic.model.response.FolderRenameResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;

public class FileRenameManager implements IFileRenameManager {
	@Override
	public void renameFile(final Context context, final Handler handler,FolderRenameReq frr) {
		if (NetworkCheckUtil.isNetworkAvailable(context)) {
			String url=ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:rename");
			AsyncHttpUtil.simpleJsonRequest(url, frr, FolderRenameResp.class, new ISimpleJsonRequestListener<FolderRenameResp>(){
				@Override
				public void onFailed(int code, String msg) {
					// A failure whose message contains the permission-denied text first posts
					// RESULTCODE_RENAME_FAIL with a user-facing apology; any other failure posts
					// no failure code.
					if(msg != null && msg.contains("权限不足")){
						Message m = handler.obtainMessage(Constant.RESULTCODE_RENAME_FAIL, "对不起，您的权限不足，请联系管理员");
						m.sendToTarget();
					}
					// CODE_BACK is posted on every failure, after the permission message if one
					// was sent.
					handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
				}
				@Override
				public void onSuccess(FolderRenameResp resp) {
					// Success posts three messages in this order: the success text, CODE_BACK,
					// then CODE_REFRESH.
					Message m = handler.obtainMessage(Constant.RESULTCODE_RENAME_SUC, "重命名成功");
					m.sendToTarget();
					handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
					handler.obtainMessage(Constant.CODE_REFRESH).sendToTarget();
				}
				@Override
				public void onStart() {
				}
			});
		} else {
			// With no network, only MSG_NO_NETWORK is posted and no request is made.
			handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
		}
	}

}
