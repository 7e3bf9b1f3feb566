/*
 * Runs a Runnable on the next animation frame through View.postOnAnimation, an API level 16
 * method.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
