package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：微信接口
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
