package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：分享一条消息的请求
 */
public class SendMessageToWeiboRequest extends BaseRequest {
	/** 要分享的消息 */
	public WeiboMessage message;
}
