package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：微信返回的应答的基类
 */
public abstract class BaseResp {
	/** 错误码，取值见ErrCode */
	public int errCode;

	/**
	 * 错误码
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
