package com.sina.weibo.sdk.api.share;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：发给微博客户端的请求的基类
 */
public abstract class BaseRequest {
	/** 请求的唯一标识 */
	public String transaction;
}
