/*
 * Callbacks for a disk file-list request: a failure with code and message, or success with the
 * mapped files and the raw response payload.
 */
package cn.evledex.thinkdrive.logic.userdisk.interfaces;

import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;

import java.util.List;

public interface IGetUserDiskFileListListener {
	void onFailCallback(int errorCode, String errorMsg);
	void onSuccessCallback(List<RemoteFile> remoteFileList);
	void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var);
}
