package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：文字消息内容
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	/** 文字 */
	public String text;
}
