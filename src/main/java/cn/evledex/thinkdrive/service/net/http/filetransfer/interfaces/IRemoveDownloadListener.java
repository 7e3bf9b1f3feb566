package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 删除下载记录回调
 */
public interface IRemoveDownloadListener {

	/** 已删除 */
	void onRemoveSuccess(int transferId);

	/** 删除失败 */
	void onRemoveFail(int transferId, String msg);
}
