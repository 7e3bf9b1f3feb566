/*
 * Stores each value as raw bytes in its own file, inside a fixed folder of the app's private files
 * directory. The file is named by the decimal hashCode of the key, so keys with equal hash codes
 * share one file. Strings are encoded and decoded as UTF-8. I/O errors are printed and swallowed:
 * a failed write leaves no sign, and a failed read returns null just like a missing key.
 */
package gesture;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 持久化的键值缓存<br/>
 * 每个key对应应用私有目录下的一个文件，字符串和字节数组读写同一个文件，
 * 所以以字节数组保存的值也可以按字符串读出（是否为空的判断依赖这一点）
 */
public class CacheHelper {

	private static final String CACHE_DIR_NAME = "CacheHelper";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 缓存目录 */
	private File cacheDir;

	private CacheHelper(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	/**
	 * 取缓存，任何Context（Activity或Application）读写同一个目录
	 */
	public static CacheHelper get(Context context) {
		// Each call makes a new instance, and instances share state only through the files.
		return new CacheHelper(new File(context.getApplicationContext().getFilesDir(), CACHE_DIR_NAME));
	}

	public void put(String key, String value) {
		put(key, value.getBytes(UTF8));
	}

	public void put(String key, byte[] value) {
		// Recreates the folder if it was removed after construction; the write then replaces any
		// earlier file for the key.
		cacheDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			try {
				out.write(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按字符串读取，没有保存过返回null
	 */
	public String getAsString(String key) {
		byte[] data = getAsBinary(key);
		return data == null ? null : new String(data, UTF8);
	}

	/**
	 * 按字节数组读取，没有保存过返回null
	 */
	public byte[] getAsBinary(String key) {
		File file = getFile(key);
		// An empty value is stored as an empty file and reads back as an empty array or string,
		// not as null.
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清除全部缓存
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File getFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}
}
