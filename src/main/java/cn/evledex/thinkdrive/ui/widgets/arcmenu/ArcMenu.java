/*
 * RelativeLayout with a round control button in the bottom-right corner and any number of items
 * fanned out on a quarter circle above and to its left. Items are inserted before the control so
 * it stays the last child, which onLayout relies on to tell items from the button. switchMode
 * flips one expanded flag that drives item visibility and whether the button draws a plus or a
 * cross.
 */
package cn.evledex.thinkdrive.ui.widgets.arcmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 弧形弹出菜单：右下角圆形按钮，点击后各项沿左上四分之一圆弧展开，点项后收起并回调
 */
public class ArcMenu extends RelativeLayout {
	/** 按钮边长、弧半径 dp */
	private static final int BUTTON_SIZE_DP = 48;
	private static final int RADIUS_DP = 120;

	/** 中心按钮 */
	private final View mControl;
	private boolean mExpanded;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControl = new ControlButton(context);
		int size = dp(BUTTON_SIZE_DP);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.rightMargin = size / 4;
		params.bottomMargin = size / 4;
		addView(mControl, params);
		mControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode();
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/**
	 * 加一项，点击时先收起菜单再回调
	 */
	public void addItem(View item, final OnClickListener listener) {
		// New items match the current state, so an item added while expanded shows at once.
		item.setVisibility(mExpanded ? VISIBLE : GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode();
				listener.onClick(v);
			}
		});
		// Index count - 1 is just before the control: [control] becomes [item, control], and a
		// second item gives [item, item2, control].
		addView(item, getChildCount() - 1);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * 展开或收起
	 */
	public void switchMode() {
		mExpanded = !mExpanded;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mControl) {
				child.setVisibility(mExpanded ? VISIBLE : GONE);
			}
		}
		mControl.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 至少容得下按钮与展开的弧
		int need = dp(RADIUS_DP + BUTTON_SIZE_DP * 2);
		setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), need), widthMeasureSpec),
				resolveSize(Math.max(getMeasuredHeight(), need), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs after RelativeLayout's own layout and replaces the item positions it chose.
		super.onLayout(changed, l, t, r, b);
		// 各项从正左到正上均匀排在以按钮中心为圆心的弧上
		int centerX = (mControl.getLeft() + mControl.getRight()) / 2;
		int centerY = (mControl.getTop() + mControl.getBottom()) / 2;
		int count = getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			View item = getChildAt(i);
			// Screen y grows downward, so 180° points left and 270° points up. Three items sit at
			// 180°, 225° and 270°; a single item goes to 225°, diagonally up-left.
			double angle = Math.toRadians(180 + (count > 1 ? 90.0 * i / (count - 1) : 45));
			int x = centerX + (int) (dp(RADIUS_DP) * Math.cos(angle));
			int y = centerY + (int) (dp(RADIUS_DP) * Math.sin(angle));
			int w = item.getMeasuredWidth();
			int h = item.getMeasuredHeight();
			item.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}

	/**
	 * 圆形按钮：收起时画加号，展开时画叉号
	 */
	private class ControlButton extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ControlButton(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Assumes a square view: the circle fills it and each line spans c/2 to 1.5c. At 96
			// px, c = 48, the stroke is 8 and the lines run from 24 to 72.
			float c = getWidth() / 2f;
			mPaint.setColor(0xFF1E88E5);
			canvas.drawCircle(c, c, c, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(c / 6);
			canvas.save();
			// Rotating the plus by 45° about the centre draws the cross, and save/restore keeps
			// the rotation from affecting later drawing.
			canvas.rotate(mExpanded ? 45 : 0, c, c);
			canvas.drawLine(c / 2, c, c * 1.5f, c, mPaint);
			canvas.drawLine(c, c / 2, c, c * 1.5f, mPaint);
			canvas.restore();
		}
	}
}
