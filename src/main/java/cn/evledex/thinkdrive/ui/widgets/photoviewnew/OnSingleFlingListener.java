package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

import android.view.MotionEvent;

/**
 * Callback when the user flings on the Photo
 */
public interface OnSingleFlingListener {
	/**
	 * Called with both fling events and the velocities. Returns a boolean result for the fling.
	 */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
