package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 重新下载回调
 */
public interface IReDownloadListener {

	/** 已重新下载 */
	void onReDownloadSuccess(int transferId);

	/** 重新下载失败 */
	void onReDownloadFail(int errorCode, String msg);
}
