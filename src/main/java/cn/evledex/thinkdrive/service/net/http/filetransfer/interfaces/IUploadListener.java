package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 上传过程回调
 */
public interface IUploadListener {

	/** 开始上传 */
	void onStartUpload(int transferId);

	/** 上传进度 */
	void onUploading(int transferId, long uploadedLength, long totalLength);

	/** 上传成功 */
	void onUploadSuccess(int transferId);

	/** 上传失败 */
	void onUploadFail(int transferId, int errorCode, String message);

	/** 上传暂停 */
	void onUploadPause(int transferId);
}
