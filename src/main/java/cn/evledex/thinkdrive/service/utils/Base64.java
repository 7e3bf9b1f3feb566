/*
 * Decodes a Base64 string into bytes one symbol at a time.
 */
package cn.evledex.thinkdrive.service.utils;

import java.io.ByteArrayOutputStream;

/**
 * Base64解码<br/>
 * 跳过不属于Base64字母表的字符（含“=”补位），只输出凑满8位的字节
 */
public class Base64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < str.length(); i++) {
			int value = ALPHABET.indexOf(str.charAt(i));
			if (value < 0) {
				continue;
			}
			// Each symbol adds 6 bits, and once 8 are pending the top 8 are written. E.g. 'T' (19)
			// then 'Q' (16) leaves 12 bits pending, writes 0x4D and keeps 4 bits. Only the low
			// bits are ever read, so high bits shifted out of the int do no harm.
			buffer = (buffer << 6) | value;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
