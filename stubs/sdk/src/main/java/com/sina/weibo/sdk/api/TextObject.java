package com.sina.weibo.sdk.api;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：文字分享内容
 */
public class TextObject extends BaseMediaObject {
	/** 文字 */
	public String text;
}
