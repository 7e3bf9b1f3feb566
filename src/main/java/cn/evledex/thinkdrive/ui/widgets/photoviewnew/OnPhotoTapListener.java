package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single tap.
 *
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if the user taps on the
     * actual photo, tapping on 'whitespace' will be ignored.
     *
     */
    void onPhotoTap(ImageView view, float x, float y);

}
