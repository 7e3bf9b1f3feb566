/*
 * Receives the result of an upload-completion notice: the sync response on success, or an error
 * code and message.
 */
package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.model.response.DiskFileComletedSyncRsp;

/**
 * @description 上传完成通知
 * 
 */
public interface IFileCompleteUploadListener {

	void onSuccess(DiskFileComletedSyncRsp rsp);

	void onFailed(int code, String msg);
}
