package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 微信SDK的替身(手机上没有装微信)：创建微信接口，接口发送请求总是失败
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return false;
			}

			/**
			 * 没有微信可接收请求，返回false
			 */
			@Override
			public boolean sendReq(BaseReq req) {
				// Fixed false; the WeChat SDK forwards the request to WeChat.
				return false;
			}
		};
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return createWXAPI(context, appId);
	}
}
