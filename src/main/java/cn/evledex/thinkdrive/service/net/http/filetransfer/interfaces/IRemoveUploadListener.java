package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 删除上传记录回调
 */
public interface IRemoveUploadListener {

	/** 已删除 */
	void onRemoveUploadSuccess(int transferId);

	/** 删除失败 */
	void onRemoveUploadFail(int transferId, String msg);
}
