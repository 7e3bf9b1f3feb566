package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 停止下载回调
 */
public interface IStopDownloadListener {

	/** 正在下载的任务已停止 */
	void onStopDownloadSuccess(int transferId);

	/** 停止失败 */
	void onStopDownloadFail(int transferId);

	/** 任务不在下载中，已经是停止状态 */
	void onStopDownloaded(int transferId);
}
