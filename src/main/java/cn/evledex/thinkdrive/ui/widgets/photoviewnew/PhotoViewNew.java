/*
 * Zoomable image view that routes the attacher's single tap to performClick, so an ordinary click
 * listener fires on tap; each image change refits the picture and clears any zoom.
 */
package cn.evledex.thinkdrive.ui.widgets.photoviewnew;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片控件，单击交给 View.OnClickListener
 */
public class PhotoViewNew extends ImageView {
	private PhotoViewAttacher mAttacher;

	public PhotoViewNew(Context context) {
		super(context);
		mAttacher = new PhotoViewAttacher(this);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// Needed because the attacher consumes every touch, so normal click handling never
				// runs.
				performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The attacher is still null while the ImageView constructor runs, so early image setting
		// skips the refit.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
