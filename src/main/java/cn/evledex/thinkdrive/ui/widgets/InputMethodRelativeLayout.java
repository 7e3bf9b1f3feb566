/*
 * RelativeLayout that reports each size change to an optional listener and flags the keyboard as
 * shown when the height shrinks.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘弹出/收起的布局<br/>
 * 高度变小视为软键盘弹出，变大视为收起
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	/** 软键盘状态监听 */
	private OnSizeChangedListenner onSizeChangedListenner = null;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		this.onSizeChangedListenner = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListenner != null) {
			// Compares heights only: going from 1280 to 700 px reports true, and back to 1280
			// reports false. On first layout oldh is 0, so the report is false; a width-only
			// change also reports false.
			onSizeChangedListenner.onSizeChange(h < oldh, h, w);
		}
	}

	/**
	 * 软键盘状态监听
	 */
	public interface OnSizeChangedListenner {
		/**
		 * @param show 软键盘是否弹出
		 * @param h 当前高度
		 * @param w 当前宽度
		 */
		void onSizeChange(boolean show, int h, int w);
	}
}
