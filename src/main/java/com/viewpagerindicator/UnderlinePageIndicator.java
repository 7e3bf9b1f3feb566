/*
 * Draws one filled bar, one page wide, whose left edge follows the ViewPager's position while it
 * is dragged. setViewPager makes this view the pager's page listener. Each scroll event stores the
 * page and its fractional offset, and every event is forwarded to the listener set here. Drawing
 * needs a bound pager with at least one page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下划线页指示器：画出当前页的下划线，随翻页移动，翻页事件转给所设监听
 */
public class UnderlinePageIndicator extends View implements OnPageChangeListener {
	/** 下划线颜色 */
	private static final int COLOR_SELECTED = 0xFF1E88E5;

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected ViewPager mViewPager;
	protected int mCurrentPage;
	protected float mPositionOffset;
	/**
	 * The last state from onPageScrollStateChanged; it starts at 0, the idle state.
	 */
	private int mScrollState;
	private OnPageChangeListener mListener;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(COLOR_SELECTED);
	}

	/**
	 * 是否渐隐；本控件不渐隐，下划线一直显示
	 */
	public void setFades(boolean fades) {
		invalidate();
	}

	/**
	 * 绑定翻页控件
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	/**
	 * 切到某页
	 */
	public void setCurrentItem(int item) {
		// setViewPager must have been called first, since mViewPager is used here without a check.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	/**
	 * 设置翻页监听，翻页事件都转给它
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getAdapter().getCount() == 0) {
			return;
		}
		float pageWidth = (float) getWidth() / mViewPager.getAdapter().getCount();
		// Example: a width of 900 with 3 pages gives 300 per page, so page 1 at offset 0.5 puts
		// the bar from 450 to 750.
		float left = (mCurrentPage + mPositionOffset) * pageWidth;
		canvas.drawRect(left, 0, left + pageWidth, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the leftmost visible page and positionOffset the fraction of it scrolled
		// away, so their sum places the bar between pages.
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 拖动中由 onPageScrolled 定位，静止时直接跳到选中页
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
