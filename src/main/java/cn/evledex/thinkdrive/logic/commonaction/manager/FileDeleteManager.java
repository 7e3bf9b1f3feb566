/*
 * Sends a delete request to the server and turns the asynchronous answer into Handler messages:
 * first a result code with a text or an error code, then CODE_BACK, and on success CODE_REFRESH.
 * Without network no request is made and only MSG_NO_NETWORK is sent.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.model.response.FolderDeleteResp;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;

public class FileDeleteManager implements IFileDeleteManager {

    @Override
    public void deleteFile(Context context, FolderDeleteReq request, final Handler handler) {
        // 检测网络
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            // 调用删除文件的接口
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:deleteFile"), request, FolderDeleteResp.class, new ISimpleJsonRequestListener<FolderDeleteResp>() {

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // A server message containing a fixed phrase takes precedence over the
                    // error-code check below, and the Handler receives a fixed String instead of
                    // the code.
                    if (errMsg.contains("\u6743\u9650\u4e0d\u8db3")) {
                        handler.obtainMessage(Constant.RESULTCODE_DELETE_FAIL, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u6ca1\u6709\u5220\u9664\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458").sendToTarget();
                    } else if (errCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) {
                        handler.obtainMessage(Constant.RESULTCODE_DELETE_FAIL, "\u8be5\u6587\u4ef6\u5df2\u5220\u9664\uff0c\u8bf7\u5237\u65b0\u6587\u4ef6\u5217\u8868").sendToTarget();
                    } else {
                        // Any other failure passes errCode boxed as an Integer, so a receiver of
                        // RESULTCODE_DELETE_FAIL must accept either a String or an Integer as the
                        // object.
                        handler.obtainMessage(Constant.RESULTCODE_DELETE_FAIL, errCode).sendToTarget();
                    }
                    // 回退
                    handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
                }

                @Override
                public void onStart() {

                }

                // On success three messages are queued in order: the result text, then CODE_BACK,
                // then CODE_REFRESH. They reach the Handler in that order because they go to the
                // same queue with no delay.
                @Override
                public void onSuccess(FolderDeleteResp resp) {
                    // 刷新页面，并返回上级页面
                    handler.obtainMessage(Constant.RESULTCODE_DELETE_SUC, "\u5220\u9664\u6210\u529f").sendToTarget();
                    // 回退
                    handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
                    // 刷新
                    handler.obtainMessage(Constant.CODE_REFRESH).sendToTarget();

                }

            });

        } else {
            // 无网络
            handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
        }

    }
}
