package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

import android.graphics.RectF;

/**
 * Callback when the matrix changes.
 */
public interface OnMatrixChangedListener {
	/**
	 * Receives a RectF each time the display matrix changes.
	 */
	void onMatrixChanged(RectF rect);
}
