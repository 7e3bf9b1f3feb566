/*
 * Adds zoom and pan to an ImageView by switching it to matrix scaling and taking over its touch
 * and layout events. The drawn matrix is the fit-center base matrix followed by the user matrix;
 * applyMatrix rebuilds it and then shifts the user matrix so a smaller image is centered and a
 * larger one shows no empty edge. Pinch zoom stays between 1x and 3x, double tap toggles 2x and
 * fit, and a drag at an edge hands the gesture to the parent. update() must run after each image
 * or size change.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给 ImageView 加上缩放浏览：图片居中适配，双指缩放，拖动，双击放大/还原，单击交给点击监听
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	/** 点击监听，x、y 为点击处在控件中的坐标 */
	public static interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	private final ImageView mImageView;
	/** 居中适配矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户缩放拖动矩阵 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base times user matrix, rebuilt in every applyMatrix; getDisplayRect maps through it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// Matrix scale type is required for setImageMatrix to take effect.
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// 缩放限制在 1 到 MAX_SCALE 之间
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				// Example: at scale 2.5 a factor of 1.5 is capped to 3/2.5 = 1.2 and 0.3 is raised
				// to 1/2.5 = 0.4, keeping the result within 1 to 3; scaling about the focus keeps
				// the pinched point still.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// Distances are old minus new position, hence the negation so the image follows
				// the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// 拖到左右边缘时让外层（翻页）接手
				RectF rect = getDisplayRect();
				ViewParent parent = mImageView.getParent();
				// The rect is read after clamping: a right drag (distanceX < 0) with the left edge
				// showing, or a left drag with the right edge showing, lets the parent intercept.
				if (parent != null && (distanceX < 0 && rect.left >= 0 || distanceX > 0 && rect.right <= mImageView.getWidth())) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above fit returns to fit; otherwise zoom 2x about the tapped point.
				if (getScale() > 1f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap is ruled out, so the first tap of a double tap
				// never reaches the listener.
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片或控件尺寸变了，重新居中适配并还原缩放
	 */
	public void update() {
		// Both matrices are reset, so zoom and pan are lost; with no drawable, no intrinsic width
		// or zero view width the base stays identity.
		Drawable drawable = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && viewWidth > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect: a 2000x1000 image in a 1000x1000 view scales by 0.5 to
			// 1000x500 and is offset 250 down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		// Only X is read; the user matrix only gets uniform scales and translations, so it stands
		// for both axes.
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片当前在控件中的显示区域
	 */
	private RectF getDisplayRect() {
		RectF rect = new RectF();
		Drawable drawable = mImageView.getDrawable();
		if (drawable != null) {
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 校正位置后设到控件：图片比控件小则居中，否则不留空边
	 */
	private void applyMatrix() {
		// Order matters: the base fit comes first and the user matrix after it, in view
		// coordinates.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		float width = mImageView.getWidth();
		float height = mImageView.getHeight();
		float dx = 0;
		float dy = 0;
		// Example, view 1000 wide: an image 800 wide at left 50 gets dx = 100 - 50 = 50 to center;
		// one 1500 wide at left 20 gets dx = -20 so no gap shows.
		if (rect.width() <= width) {
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		// The correction also goes into the user matrix, so the next gesture starts from the
		// clamped position.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Decided once per gesture at touch-down; at fit scale the parent may intercept at once.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// 放大时先由本控件处理拖动
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// The scale detector sees each event first, so onScroll can check isInProgress.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consuming every event keeps the stream here; the view's own click handling never runs.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a real size change refits; a pure move keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
