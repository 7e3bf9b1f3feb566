/*
 * Input checks and helpers for login and password recovery. It provides regex tests for mainland
 * phone numbers and email addresses, masking of a phone number's middle digits, and a fresh
 * HttpClient with 30-second timeouts.
 */
package cn.evledex.thinkdrive.logic.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.regex.Pattern;

/**
 * 登录及找回密码用到的工具
 */
public class LoginUtil {

	/** 连接、读取超时 30秒 */
	private static final int TIMEOUT = 30000;

	/** 中国大陆手机号：1开头的11位数字 */
	private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 邮箱地址 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 是否为合法的中国大陆手机号
	 */
	public static boolean isChinaPhoneLegal(String phone) {
		// matches() requires the whole string to fit the pattern, so surrounding spaces or a +86
		// prefix make the check fail.
		return phone != null && CHINA_PHONE.matcher(phone).matches();
	}

	/**
	 * 是否为合法的邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 隐藏手机号中间四位，如 138****5678
	 */
	public static String hidePhoneNumber(String phone) {
		// Null and strings shorter than 11 characters are returned unchanged. Longer strings keep
		// everything from index 7 onward, so 13812345678 gives 138****5678.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 新建一个HttpClient（用于获取验证码图片），超时30秒
	 */
	public static HttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		// The connection timeout and the socket read timeout both use the same 30-second value.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
