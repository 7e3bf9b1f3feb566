/*
 * Decodes an image file at reduced size: a bounds-only pass reads the pixel size, then a
 * power-of-two sample size is chosen and the file is decoded for real.
 */
package cn.evledex.thinkdrive.ui.widgets.dragimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class BitmapUtil {

	/**
	 * 按目标宽高缩小采样解码文件，解不出时返回 null
	 */
	public static Bitmap loadBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 采样率取 2 的幂，缩小后仍不小于目标宽高
		int sampleSize = 1;
		// Example: 4000x3000 with target 1000x700 goes 1 to 2 to 4, then stops because 4000/8 =
		// 500 is below 1000.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
