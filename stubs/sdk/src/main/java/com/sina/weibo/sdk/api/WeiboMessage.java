package com.sina.weibo.sdk.api;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：一条微博消息
 */
public class WeiboMessage {
	/** 消息内容 */
	public BaseMediaObject mediaObject;
}
