package com.sina.weibo.sdk.api.share;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：下载微博客户端提示的监听
 */
public interface IWeiboDownloadListener {

	/**
	 * 用户取消下载微博客户端
	 */
	void onCancel();
}
