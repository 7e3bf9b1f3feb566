/*
 * Turns a pattern into a 20-byte SHA-1 digest of its cell indexes in drawing order, and checks a
 * pattern by comparing digests.
 */
package gesture;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码工具：图案转哈希保存，校验时比较哈希
 */
public class LockPatternUtil {

	/**
	 * 图案按点序号（行*3+列）依次成字节，取 SHA-1
	 */
	public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Example: cells (0,0), (1,1), (2,2) give bytes 0, 4, 8; the same cells in another
			// order give a different digest.
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 图案是否与保存的哈希一致，未保存时为否
	 */
	public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
		if (password == null) {
			return false;
		}
		return Arrays.equals(password, patternToHash(pattern));
	}
}
