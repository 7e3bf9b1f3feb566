package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：微信请求/应答的处理
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
