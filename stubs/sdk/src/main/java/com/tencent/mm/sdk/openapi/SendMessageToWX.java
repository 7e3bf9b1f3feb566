package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：分享消息到微信
 */
public class SendMessageToWX {

	/**
	 * 分享请求
	 */
	public static class Req extends BaseReq {
		/** 分享到会话 */
		public static final int WXSceneSession = 0;
		/** 要分享的消息 */
		public WXMediaMessage message;
		/** 分享场景 */
		public int scene;
	}
}
