package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 重新上传回调
 */
public interface IReUploadListener {

	/** 已重新上传 */
	void onReUploadSuccess(int transferId);

	/** 重新上传失败 */
	void onReUploadFail(int transferId, String msg);
}
