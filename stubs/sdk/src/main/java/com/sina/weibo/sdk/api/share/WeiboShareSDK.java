package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：创建分享接口，接口总是回答微博客户端未安装
 */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			/**
			 * 没有客户端也不能下载，如同用户取消了下载提示
			 */
			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				// Calls onCancel at once; the Weibo SDK only stores the listener.
				listener.onCancel();
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				return false;
			}
		};
	}
}
