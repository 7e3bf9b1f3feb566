package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 继续上传回调
 */
public interface IResumeUploadListener {

	/** 已恢复上传 */
	void onResumeUploadSuccess(int transferId);

	/** 恢复上传失败 */
	void onResumeUploadFail(int transferId, String msg);
}
