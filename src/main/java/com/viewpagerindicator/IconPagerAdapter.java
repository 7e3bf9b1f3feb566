package com.viewpagerindicator;

/**
 * 带图标的页适配器，标签指示器按页取图标
 */
public interface IconPagerAdapter {
	/** 取某页的图标资源，0 表示无图标 */
	int getIconResId(int index);

	/** 页数 */
	int getCount();
}
