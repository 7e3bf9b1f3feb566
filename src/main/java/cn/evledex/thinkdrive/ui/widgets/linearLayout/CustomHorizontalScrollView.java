/*
 * Horizontal scroll view that reports every scroll offset change to one optional listener, passing
 * the framework's arguments through in the same order.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时通知监听的水平滚动视图
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	/** 滚动监听 */
	public interface ScrollChangeListener {
		void scrollChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollChangeListener mScrollChangeListener;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(ScrollChangeListener listener) {
		mScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class applies the scroll first, so the listener sees the new position.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves exactly as in the plain base view.
		if (mScrollChangeListener != null) {
			mScrollChangeListener.scrollChanged(l, t, oldl, oldt);
		}
	}
}
