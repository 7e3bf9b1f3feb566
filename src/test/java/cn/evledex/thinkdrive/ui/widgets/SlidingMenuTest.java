/*
 * Robolectric tests for two widget setups. The first builds a sliding-menu activity, opens and
 * closes the menu, and reads how far the content view slides. The second wires a tab indicator and
 * an underline indicator to one ViewPager, clicks a tab, and records which pages the last listener
 * in the chain reports.
 */
package cn.evledex.thinkdrive.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.app.SlidingFragmentActivity;

import com.galdalix.skydrive.R;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingMenuTest {

	/** 与 MainActivity 相同的次序：先菜单层后内容层，再把碎片放进菜单容器 */
	public static class MenuActivity extends SlidingFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setBehindContentView(R.layout.menu_frame);
			setContentView(R.layout.content_frame);
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new Fragment()).commit();
			getSlidingMenu().setBehindOffset(100);
		}
	}

	@Test
	public void menuOpensAndCloses() {
		// setup() takes the activity through create, start and resume, so onCreate has built both
		// layers before the menu is read.
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// commit() only schedules the fragment transaction, so the main looper is idled to run it
		// and any other posted work before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		SlidingMenu menu = activity.getSlidingMenu();
		// Two getParent calls climb from the content frame to the view whose translationX the
		// assertions read as the slide distance.
		View content = (View) activity.findViewById(R.id.content_frame).getParent().getParent();

		activity.toggle();
		assertTrue(menu.isMenuShowing());
		// This guards the next check: the width must exceed the behind offset of 100 set in
		// onCreate, or the expected shift would not be positive.
		assertTrue(menu.getWidth() > 100);
		// The open menu should shift the content by the menu width minus the offset; a 480 px wide
		// menu gives 380.
		assertEquals(menu.getWidth() - 100, content.getTranslationX(), 0f);
		activity.showContent();
		assertFalse(menu.isMenuShowing());
		assertEquals(0f, content.getTranslationX(), 0f);
	}

	/** 点标签切页；翻页事件经下划线指示器、标签指示器转到监听 */
	@Test
	public void tabClickSelectsPageAndEventsAreForwarded() {
		Context context = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(context);
		// A three-page adapter in which each page is a bare View added to the container;
		// getPageTitle gives the tab labels T0, T1 and T2.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View view, Object object) { return view == object; }
			public CharSequence getPageTitle(int position) { return "T" + position; }
			public Object instantiateItem(ViewGroup container, int position) { View v = new View(container.getContext()); container.addView(v); return v; }
			public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
		});
		TabPageIndicator tabs = new TabPageIndicator(context);
		UnderlinePageIndicatorEx underline = new UnderlinePageIndicatorEx(context);
		tabs.setViewPager(pager);
		underline.setViewPager(pager);
		underline.setOnPageChangeListener(tabs);
		final List<Integer> selected = new ArrayList<Integer>();
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) { selected.add(position); }
		});

		// The indicator's first child is expected to hold one view per page, so its three children
		// are the tabs.
		ViewGroup tabLayout = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, tabLayout.getChildCount());
		// Clicking the third tab should move the pager to page 2. The listener should then hold
		// exactly [2], so the forwarding chain delivers the selection once and not twice.
		tabLayout.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("[2]", selected.toString());
		assertTrue(tabLayout.getChildAt(2).isSelected());
	}
}
