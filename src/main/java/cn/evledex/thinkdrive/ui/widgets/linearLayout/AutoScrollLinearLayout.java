/*
 * Linear layout that forwards each size change to one optional listener, so a directory bar can
 * scroll to its newest level as it grows.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听的线性布局，目录栏据此滚到最新一级
 */
public class AutoScrollLinearLayout extends LinearLayout {
	/** 尺寸变化监听，注意参数顺序为 (w, oldw, h, oldh) */
	public interface SizeChangeListener {
		void sizeChanged(int w, int oldw, int h, int oldh);
	}

	private SizeChangeListener mSizeChangeListener;

	public AutoScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSizeChangeListener(SizeChangeListener listener) {
		mSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Super runs first, so the layout's own size state is current before the listener reacts.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangeListener != null) {
			// Arguments are reordered from the framework's (w, h, oldw, oldh) to the listener's
			// (w, oldw, h, oldh).
			mSizeChangeListener.sizeChanged(w, oldw, h, oldh);
		}
	}
}
