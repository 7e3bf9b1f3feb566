/*
 * Sends a move-or-copy request to the server and reports the result to a Handler. On a successful
 * move whose target is the root parent folder, each moved id is passed to removeFilesRecursive on
 * the local remote-file store. A copy only posts its success code.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.model.request.FolderMoveOrCopyReq;
import cn.evledex.thinkdrive.logic.model.response.FolderMoveOrCopyResp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;

import java.util.List;

public class FileMoveManager implements IFileMoveManager {
    @Override
    public void moveFile(Context context, final FolderMoveOrCopyReq request, final Handler handler) {
        // Without network, MSG_NO_NETWORK is sent with no object, so receivers must match that exact
        // value.
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            // 调用移动文件的接口
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:mvOrCp"), request, FolderMoveOrCopyResp.class, new ISimpleJsonRequestListener<FolderMoveOrCopyResp>() {
                @Override
                public void onFailed(int errCode, String errMsg) {
                    // Failure sends only RESULTCODE_MOVE_FAIL, with errCode as an Integer. Unlike
                    // delete and favorite, no CODE_BACK follows and the error text is not checked.
                    handler.obtainMessage(Constant.RESULTCODE_MOVE_FAIL, errCode).sendToTarget();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(FolderMoveOrCopyResp resp) {
                    // Only an isCopy value of 0 is treated as a move; any other value goes to the
                    // copy branch.
                    if (request.getIsCopy() == 0) {

                        // 目标为根目录时，删除本地数据库保存的文件
                        if (request.getToFolderId().equals(
                                UserDiskFactory.getUserDiskManager().getRootParentFileId())) {
                            // Every entry in the request's file list is removed locally by its app
                            // file id. Moves to any other folder leave the local store untouched.
                            List<FolderMoveOrCopyReq.FileIdObject> lstFiles = request
                                    .getFileIdList();
                            for (FolderMoveOrCopyReq.FileIdObject file : lstFiles) {
                                RemoteFileFactory.getRemoteFileManager().removeFilesRecursive(file.getAppFileId());
                            }
                        }
                        // 提示移动成功
                        handler.obtainMessage(Constant.RESULTCODE_MOVE_SUC, "移动成功").sendToTarget();
                    } else {
                        // A copy changes nothing locally and posts RESULTCODE_COPY_SUC with a
                        // fixed text.
                        handler.obtainMessage(Constant.RESULTCODE_COPY_SUC, "复制成功").sendToTarget();
                    }
                }
            });
        } else {
            // 无网络
            handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
        }
    }

}
