package com.tencent.mm.sdk.openapi;

/**
 * 微信SDK的替身(手机上没有装微信)：发给微信的请求的基类
 */
public abstract class BaseReq {
	/** 请求的唯一标识 */
	public String transaction;
}
