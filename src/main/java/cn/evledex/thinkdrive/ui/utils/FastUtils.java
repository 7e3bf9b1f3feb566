/*
 * Treats calls less than three seconds apart as rapid repeats.
 */
package cn.evledex.thinkdrive.ui.utils;

/**
 * 防止连续、快速点击多次而无反应造成的关闭、重启
 */
public class FastUtils {
	private static long lastClickTime;

	/**
	 * Only accepted calls move lastClickTime, so repeated taps do not extend the window. At 10000
	 * ms it returns false, at 11000 true, and at 13000 false again.
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 3000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}
}
