package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：一条微信消息
 */
public class WXMediaMessage {
	/** 描述 */
	public String description;
	/** 消息内容 */
	public IMediaObject mediaObject;

	/**
	 * 消息内容对象
	 */
	public interface IMediaObject {
	}
}
