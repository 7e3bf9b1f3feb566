/*
 * Looks up a single named parameter in a URL or bare query string.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.client.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * url参数工具，补充Apache URLEncodedUtils没有的按名称取参数
 */
public class URLEncodedUtils {

	/**
	 * 取url或查询串中指定名称的参数值，+号保持原样（参数值可能是Base64）
	 * 
	 * @param url url或查询串
	 * @param name 参数名
	 * @return 参数值，没有该参数时为null
	 */
	public static String getParameter(String url, String name) {
		// With no '?' indexOf gives -1, so the substring starts at 0 and the whole input is the
		// query, e.g. "a=1&b=2".
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			// index > 0 skips pairs without '=' and pairs with an empty name such as "=x"; the
			// first matching pair wins and later duplicates are ignored.
			if (index > 0 && name.equals(pair.substring(0, index))) {
				try {
					// Replacing + with %2B before decoding keeps + literal, e.g. "a+b%3D" decodes
					// to "a+b=" rather than "a b=".
					return URLDecoder.decode(pair.substring(index + 1).replace("+", "%2B"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		}
		return null;
	}
}
