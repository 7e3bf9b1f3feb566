package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 停止上传回调
 */
public interface IStopUploadListener {

	/** 正在上传的任务已停止 */
	void onStopUploadSuccess(int transferId);

	/** 停止失败 */
	void onStopUploadFail(int transferId, String msg);

	/** 任务不在上传中，已经是停止状态 */
	void onStopUploaded(int transferId);
}
