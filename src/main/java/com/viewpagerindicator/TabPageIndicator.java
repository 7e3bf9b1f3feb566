/*
 * Builds one equally weighted text tab per adapter page inside a horizontal scroller and keeps the
 * selection in step with a ViewPager. setViewPager makes this view the pager's page listener, so
 * any other listener must register here to keep receiving events. Those events are forwarded after
 * the tab highlight is updated. A tab click moves the pager, and the onPageSelected that follows
 * recolors the tabs and scrolls the chosen one toward the center.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器：按适配器的标题每页一个标签，点击标签切换页，翻页时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements OnPageChangeListener {
	/** 选中标签的文字颜色 */
	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_NORMAL = Color.DKGRAY;

	/** 标签容器 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private OnPageChangeListener mListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标签少时平分整行宽度
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定翻页控件，并按其适配器重建标签
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		// The pager must already have an adapter. Tabs are built once from it, so a later change
		// in page count needs another setViewPager call.
		PagerAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapters that are not IconPagerAdapter pass icon 0, which leaves the tab without a
			// left drawable.
			addTab(i, adapter.getPageTitle(i), adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0);
		}
		setCurrentItem(view.getCurrentItem());
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		// A width of 0 with weight 1 splits the row evenly among the tabs.
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 选中某页的标签并滚动到可见处
	 */
	private void setCurrentItem(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
			if (i == item) {
				// Centers the tab: in a 1000 px view, a 200 px tab at left 1200 gives a scroll of
				// 1200 - 400 = 800. The scroller clamps targets that fall outside its range, such
				// as negative ones near the start.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	/**
	 * 设置翻页监听，翻页事件都转给它
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
