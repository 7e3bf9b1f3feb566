/*
 * Scales a bitmap uniformly until it covers the requested size, then keeps the top-left region of
 * exactly that size.
 */
package gesture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	public static Bitmap resizeBitmap(int preferWidth, int preferHeight,
			Bitmap myBitmap) {
		float widthRate = ((float) preferWidth) / myBitmap.getWidth();
		float heightRate = ((float) preferHeight) / myBitmap.getHeight();

		float rate = 0;

		// Each branch selects the larger of the two ratios, so both scaled sides reach at least
		// the target. For example, a 200x100 bitmap aimed at 100x100 gives ratios 0.5 and 1, so
		// the rate is 1.
		if (widthRate >= heightRate && heightRate >= 1) {
			rate = widthRate;
		} else if (widthRate >= heightRate && widthRate < 1) {
			rate = widthRate;
		} else if (widthRate >= 1 && heightRate < 1) {
			rate = widthRate;
		} else if (heightRate > widthRate && widthRate >= 1) {
			rate = heightRate;
		} else if (heightRate > widthRate && heightRate < 1) {
			rate = heightRate;
		} else if (widthRate < 1 && heightRate >= 1) {
			rate = heightRate;
		} else {
			rate = 1;
		}

		// 产生resize后的Bitmap对象
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);
		// The scaled copy is produced with filtering enabled, and the crop below is taken from it.
		Bitmap tempBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
				myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

		// 从左上角裁剪到目标尺寸
		tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, preferWidth,
				preferHeight);

		return tempBitmap;
	}
}
