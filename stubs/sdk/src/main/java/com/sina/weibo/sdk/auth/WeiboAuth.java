package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：授权参数
 */
public class WeiboAuth {

	/**
	 * Keeps none of its arguments, unlike the SDK's WeiboAuth.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
