package com.sina.weibo.sdk.api;

/**
 * 微博SDK的替身(手机上没有装微博客户端)：分享内容对象的基类
 */
public abstract class BaseMediaObject {
}
