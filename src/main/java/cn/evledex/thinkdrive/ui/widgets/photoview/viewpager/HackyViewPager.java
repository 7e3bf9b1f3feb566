/*
 * ViewPager whose intercept check swallows IllegalArgumentException and reports no interception
 * for that event.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的翻页控件：双指缩放时翻页控件可能因手指序号越界抛异常，忽略之
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False leaves the event with the child, so a pinch in progress is not cut off.
			return false;
		}
	}
}
