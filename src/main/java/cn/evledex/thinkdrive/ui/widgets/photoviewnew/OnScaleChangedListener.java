package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

/**
 * Callback when the scale changes
 */
public interface OnScaleChangedListener {
	/**
	 * Reports a scale factor and the focus point it was applied around.
	 */
	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
