/*
 * String helpers that treat null as empty: an emptiness check, trimming, whitespace removal and an
 * MD5 digest through Md5Coder.
 */
package cn.evledex.thinkdrive.service.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 空白字符：空格、回车、换行、制表符 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	/**
	 * 是否为null或空串
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉首尾空白，null返回空串
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String replaceBlank(String str) {
		return str == null ? "" : BLANK.matcher(str).replaceAll("");
	}

	/**
	 * 取字符串的MD5值（32位小写十六进制）
	 */
	public static String getMd5Hash(String str) {
		return Md5Coder.md5(str);
	}
}
