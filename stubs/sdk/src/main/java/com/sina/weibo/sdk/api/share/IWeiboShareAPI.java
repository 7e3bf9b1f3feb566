package com.sina.weibo.sdk.api.share;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：微博分享接口
 */
public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean sendRequest(BaseRequest request);
}
