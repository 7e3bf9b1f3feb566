/*
 * MD5 hex helpers: md5 returns what DigestUtils.md5Hex gives, and md5Upper upper-cases that same
 * string.
 */
package cn.evledex.thinkdrive.service.utils;

import cn.evledex.thinkdrive.service.codec.digest.DigestUtils;

/**
 * MD5摘要
 */
public class Md5Coder {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String md5(String str) {
		return DigestUtils.md5Hex(str);
	}

	/**
	 * 字符串（UTF-8）的MD5，32位大写十六进制
	 */
	public static String md5Upper(String str) {
		return md5(str).toUpperCase();
	}
}
