/*
 * Takes all tab building, click handling and page tracking from TabPageIndicator and adds only the
 * two constructors, for code and for XML.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 常用页（离线、收藏、分享给我）的标签页指示器，标签取自适配器标题，无图标
 */
public class CommonTabPageIndicator extends TabPageIndicator {
	public CommonTabPageIndicator(Context context) {
		super(context);
	}

	public CommonTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
