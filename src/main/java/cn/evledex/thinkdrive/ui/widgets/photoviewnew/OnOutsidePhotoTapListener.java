package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

import android.widget.ImageView;

/**
 * A callback to be invoked when the user taps outside the photo.
 */
public interface OnOutsidePhotoTapListener {
    /**
     * Called with the view when a tap lands outside the photo.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
