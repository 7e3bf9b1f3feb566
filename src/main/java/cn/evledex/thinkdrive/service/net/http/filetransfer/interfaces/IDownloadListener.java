package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 下载过程回调
 */
public interface IDownloadListener {

	/** 开始下载 */
	void onStartDownload(int transferId);

	/** 下载进度 */
	void onDownloading(int transferId, long downloadLength, long totalLength);

	/** 下载成功 */
	void onDownloadSuccess(int transferId);

	/** 下载失败 */
	void onDownloadFail(int transferId, int errorCode, String message);

	/** 下载暂停 */
	void onDownloadPause(int transferId);
}
