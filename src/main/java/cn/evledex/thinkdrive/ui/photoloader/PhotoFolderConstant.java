/*
 * Shared list of recognised image extensions, plus a plain record for a folder holding images with
 * its path, image paths and count.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 相册目录的常量及目录信息<br/>
 */
public class PhotoFolderConstant {

	/** 图片扩展名，大写 */
	private static final List<String> EXTENS = Arrays.asList("JPG", "JPEG", "PNG", "GIF", "BMP");

	/**
	 * 获取图片扩展名，大写，不带点
	 */
	public static List<String> getExtens() {
		// The same fixed-size list goes to every caller, and adding to it throws.
		return EXTENS;
	}

	/**
	 * 含有图片的目录
	 */
	public static class PhotoFolderInfo {
		/** 目录路径 */
		public String path;
		/** 目录下的图片路径 */
		public List<String> filePathes = new ArrayList<String>();
		/** 图片数 */
		public int picNum;
	}
}
