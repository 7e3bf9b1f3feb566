/*
 * Zoomable image view: the constructor attaches a PhotoViewAttacher, and every image change refits
 * the picture and clears any zoom. setData, reload and reSetData do nothing here and are left to
 * subclasses; recycle drops the current drawable.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

/**
 * 可缩放的图片控件，子类按 ImageItem 加载图片
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Created after super, so image setters run by the ImageView constructor find no attacher
		// yet.
		mAttacher = new PhotoViewAttacher(this);
	}

	/**
	 * 设置要显示的图片项，由子类加载
	 */
	public void setData(ImageItem imageItem) {
	}

	/**
	 * 重新加载图片，由子类实现
	 */
	public void reload() {
	}

	/**
	 * 重新解码图片，由子类实现
	 */
	public void reSetData() {
	}

	/**
	 * 释放图片：不再引用当前图片
	 */
	public void recycle() {
		// Going through the overridden setter also resets the attacher to an empty image.
		setImageDrawable(null);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时可能已设图片，此时还没有 attacher
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Same reset as for drawables, so a resource image is refitted too.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
