/*
 * Robolectric tests for two pull-to-refresh list views. The first drives real touch gestures
 * through a list placed in an activity and counts listener calls per direction. The second starts
 * a refresh in code on the list view from the other package. Both tests write into the calls
 * array, and JUnit creates a new test instance for each method, so the counts start at zero in
 * each test.
 */
package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase.Mode;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.IPullToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 控件与应用的初始化无关，用普通Application */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {
	/** 下拉（刷新）、上拉（加载更多）的回调次数 */
	private final int[] calls = new int[2];

	/**
	 * Sends one down, move and up sequence at x 10. The single move covers the whole distance, so
	 * 10 to 600 is a 590 px pull downward and 600 to 10 is a pull upward.
	 */
	private static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullCallsListenerAndRefreshingHoldsUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView listView = new PullToRefreshListView(activity);
		activity.setContentView(listView);
		// Runs the work posted to the main looper after setContentView, so the list is attached
		// before it is dragged.
		shadowOf(Looper.getMainLooper()).idle();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { calls[0]++; }
			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { calls[1]++; }
		});

		// The same pull is made twice, yet only one pull-down callback is expected, so a pull made
		// while refreshing must not call the listener again.
		drag(listView, 10, 600);
		drag(listView, 10, 600);
		assertEquals(1, calls[0]);
		assertTrue(listView.isRefreshing());
		listView.onRefreshComplete();
		assertFalse(listView.isRefreshing());

		// 默认只可下拉，BOTH 时上拉才回调
		drag(listView, 600, 10);
		assertEquals(0, calls[1]);
		listView.setMode(Mode.BOTH);
		drag(listView, 600, 10);
		assertEquals(1, calls[1]);
		listView.onRefreshComplete();

		// autoPullDownToRefresh must return true, call the listener (raising the pull-down count
		// from 1 to 2) and leave the view refreshing.
		assertTrue(listView.autoPullDownToRefresh());
		assertEquals(2, calls[0]);
		assertTrue(listView.isRefreshing());
	}

	@Test
	public void startRefreshingCallsOnRefresh() {
		cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.PullToRefreshListView listView =
				new cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.PullToRefreshListView(RuntimeEnvironment.getApplication());
		listView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener() {
			@Override public void onRefresh() { calls[0]++; }
			@Override public void onLoadMore() { calls[1]++; }
		});
		// No touch events and no activity are involved; startRefreshing alone must call onRefresh
		// once.
		listView.startRefreshing();
		assertEquals(1, calls[0]);
	}
}
