package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：授权令牌，从不有效
 */
public class Oauth2AccessToken {

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken();
	}

	public boolean isSessionValid() {
		// Fixed false; the Weibo SDK checks the token's expiry.
		return false;
	}
}
