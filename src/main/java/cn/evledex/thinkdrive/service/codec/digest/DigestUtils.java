/*
 * Computes MD5 digests of a string or of a stream's contents and formats them as 32-character
 * lowercase hex.
 */
package cn.evledex.thinkdrive.service.codec.digest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法工具（参照commons-codec的同名类）
 */
public class DigestUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8）的MD5，小写十六进制
	 */
	public static String md5Hex(String data) {
		MessageDigest digest = getMd5Digest();
		// The string is encoded as UTF-8 first, so the result is the MD5 of those bytes. Null data
		// throws NullPointerException.
		digest.update(data.getBytes(Charset.forName("UTF-8")));
		return toHex(digest.digest());
	}

	/**
	 * 读完整个流的MD5，小写十六进制（流不关闭）
	 */
	public static String md5Hex(InputStream data) throws IOException {
		MessageDigest digest = getMd5Digest();
		byte[] buffer = new byte[8192];
		int len;
		// Reads in 8 KB chunks until the end of the stream, so the stream is left fully consumed.
		while ((len = data.read(buffer)) != -1) {
			digest.update(buffer, 0, len);
		}
		return toHex(digest.digest());
	}

	private static MessageDigest getMd5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected; it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The high nibble is written first, so byte 0xAB gives 'a' then 'b'. Masking with 0x0f
			// drops the sign extension that comes from negative bytes.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
