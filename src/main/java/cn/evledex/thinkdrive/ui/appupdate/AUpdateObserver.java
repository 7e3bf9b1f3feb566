/*
 * Callbacks for downloading an app update: a subclass supplies the download URL and whether to
 * download again if the file already exists, and receives start, progress, finish and error
 * events. noFinish and noMiniSD do nothing unless overridden.
 */
package cn.evledex.thinkdrive.ui.appupdate;

import java.io.File;

public abstract class AUpdateObserver {
	
	protected abstract boolean isRedownloadIfExists();
	
	/**
	 * @return 升级文件的下载链接
	 */
	protected abstract String getDownloadUrl();
	
	
	/**<p>开始回调</p>
	 */
	protected abstract void start() ;
	
	/**
	 * <p>进度回调</p>
	 * <p>正在下载回调、更新进度回调</p>
	 * 
	 * @param progress
	 */
	protected abstract void downloading(int progress);
	
	protected void noFinish(){}
	
	/**
	 * <p>下载完成</p>
	 * 
	 * @param file 下载的文件
	 */
	protected abstract void finish(File file);
	
	protected  void noMiniSD(){}
	
	protected abstract void error(int errorType);
}
