/*
 * Stacks a menu layer under a content layer, both filling the control, and has only two states.
 * When the menu is shown, the content layer is moved right by the control width minus
 * mBehindOffset, which uncovers a menu whose right margin is that same offset. showMenu,
 * showContent and toggle only flip mMenuShowing and call updateAbove. onLayout also calls
 * updateAbove, so the shift follows size changes. A shadow is painted at the content's left edge
 * after the children are drawn.
 */
package cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单：菜单层在下，内容层在上；显示菜单时内容层右移，只留出 behindOffset 宽
 */
public class SlidingMenu extends RelativeLayout {
	/** 全屏可拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 菜单层 */
	private final FrameLayout mBehind;
	/** 内容层 */
	private final FrameLayout mAbove;
	/** 内容层左边的阴影 */
	private Drawable mShadowDrawable;
	/**
	 * Shadow width in pixels, taken from a dimension resource; it stays 0 until set, which draws
	 * an empty shadow.
	 */
	private int mShadowWidth;
	/** 菜单显示时内容层露出的宽度 */
	private int mBehindOffset;
	private boolean mMenuShowing;

	/**
	 * The menu layer is added first so it draws beneath the content layer, and it starts invisible
	 * because the menu starts closed.
	 */
	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置内容视图
	 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置菜单视图
	 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 菜单宽度为控件宽度减去此偏移
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		requestLayout();
	}

	/**
	 * 菜单无拖动过程，只有打开与关闭两态，故渐暗、视差与触摸模式都无可作用之处
	 */
	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setTouchModeAbove(int mode) {
	}

	/**
	 * 是否可拖动打开菜单；本控件只由 toggle/showMenu/showContent 切换
	 */
	public void setSlidingEnabled(boolean enabled) {
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		updateAbove();
	}

	public void showContent() {
		mMenuShowing = false;
		updateAbove();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * 按菜单状态摆放内容层
	 */
	private void updateAbove() {
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		mAbove.setTranslationX(mMenuShowing ? getWidth() - mBehindOffset : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// getWidth() is 0 before the first layout, so the translation is worked out again here
		// once the real width is known.
		updateAbove();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mMenuShowing) {
			int left = (int) mAbove.getTranslationX();
			// The strip sits just left of the shifted content, over the menu's right edge, and it
			// is drawn after the children so it stays on top.
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
