/*
 * Owns a "photos" folder inside the app cache directory, creates it on construction and can empty
 * it.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.content.Context;

import java.io.File;

/**
 * 图片的文件缓存<br/>
 * 缓存目录在应用缓存目录下
 */
public class FileCache {

	/** 缓存目录 */
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "photos");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 删除所有缓存文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Only direct entries are deleted; a subfolder that still holds files stays, because
			// File.delete fails on non-empty folders.
			f.delete();
		}
	}
}
