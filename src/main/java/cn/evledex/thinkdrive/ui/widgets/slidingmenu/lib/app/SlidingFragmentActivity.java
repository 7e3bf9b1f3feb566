/*
 * Makes a SlidingMenu the window content in onCreate and sends setContentView and
 * setBehindContentView into its content and menu layers; the toggle methods just forward. Both
 * layout setters need onCreate to have run first, since mSlidingMenu is null before it.
 */
package cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的碎片界面：窗口内容即侧滑菜单，setContentView 放入内容层，setBehindContentView 放入菜单层
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先挂到窗口上，碎片事务执行时才能找到菜单层与内容层里的容器
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated without a parent, so its root size attributes are dropped and the
		// content layer applies MATCH_PARENT instead.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	/**
	 * 设置菜单层布局
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}
}
