/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would pass the right padding. onMeasure and onLayout walk the children with the same wrapping
 * rule, so the positions set in layout match the size reported by measure. GONE children take no
 * space.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排，一行放不下就换行
 */
public class PredicateLayout extends ViewGroup {
	/** 子控件间距 dp */
	private static final int SPACING_DP = 4;

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int spacing() {
		// Converts the 4 dp gap to pixels; at density 2.0 it is 8 px, used both between items and
		// between rows.
		return (int) (SPACING_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The first child of a row never wraps, even when wider than the row, so every row
			// holds at least one child.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				// Example: width 300, no padding, children 120 wide, gap 8: the first two end at
				// 248, the third would end at 376 > 300, so it moves down.
				y += lineHeight + spacing();
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing();
			// Tracks the widest row: the trailing gap is dropped and the right padding added back.
			usedWidth = Math.max(usedWidth, x - spacing() + getPaddingRight());
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int height = y + lineHeight + getPaddingBottom();
		// resolveSize lets an exact or at-most size from the parent override the content size.
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Must stay identical to the wrapping test in onMeasure, or children would be placed
			// outside the measured height.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing();
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing();
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
