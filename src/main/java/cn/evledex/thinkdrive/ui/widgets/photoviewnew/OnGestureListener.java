/*
 * Callbacks for drag distances, fling start point and velocity, and scale factor with its focus
 * point.
 */
package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
