/*
 * Reports whether primary external storage is mounted read-write; a read-only mount counts as
 * absent.
 */
package cn.evledex.thinkdrive.service.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
