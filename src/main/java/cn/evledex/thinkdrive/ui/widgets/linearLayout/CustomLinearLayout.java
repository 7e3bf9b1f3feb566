/*
 * Linear layout that takes every touch for itself unless its hosting activity's class has been
 * registered through the static setter.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 整体接收触摸的线性布局：拦截触摸，子控件收不到；在登记的界面中不拦截
 */
public class CustomLinearLayout extends LinearLayout {
	/** 不拦截触摸的界面 */
	private static Class<?> sNoInterceptActivity;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 登记不拦截触摸的界面，其中的子控件自行处理触摸
	 */
	public static void setNoInterceptActivity(Activity activity) {
		// Stored statically, so the registration covers every instance in the process until it is
		// replaced.
		sNoInterceptActivity = activity.getClass();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While nothing is registered, the class is compared with null, so every such layout
		// intercepts.
		return getContext().getClass() != sNoInterceptActivity;
	}
}
