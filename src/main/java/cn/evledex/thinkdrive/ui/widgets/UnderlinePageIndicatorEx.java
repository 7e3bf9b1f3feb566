/*
 * Draws the ViewPager page indicator as a single rectangle whose width is the view's full width
 * split evenly by page count, slid along by the current scroll offset, in place of the base
 * indicator's drawing.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 下划线指示器，每页宽度按控件总宽度平分
 */
public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {
	public UnderlinePageIndicatorEx(Context context) {
		super(context);
	}

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null == mViewPager) {
			return;
		}
		// The pager must already have an adapter; with zero pages nothing is drawn.
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}

		// If pages were removed so the current index is past the end, it jumps to the last page
		// and skips drawing this pass.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		// Example: width 600, 3 pages, padding 10 on each side, page 1 at offset 0.5 gives
		// pageWidth 200, left 10+1.5×200=310 and right 310+200−20=490.
		float pageWidth = ((float) getWidth() / (1.0f * count));
		float left = paddingLeft + ((mCurrentPage + mPositionOffset) * pageWidth);
		float right = left + pageWidth - (paddingLeft + paddingRight);
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();

		canvas.drawRect(left, top, right, bottom, mPaint);
	}
}
