package com.sina.weibo.sdk.exception;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：微博接口的异常
 */
public class WeiboException extends RuntimeException {
}
