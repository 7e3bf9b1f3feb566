package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 继续下载回调
 */
public interface IResumeDownloadListener {

	/** 已恢复下载 */
	void onResumeDownloadSuccess(int transferId);

	/** 恢复下载失败 */
	void onResumeDownloadFail(String msg);
}
