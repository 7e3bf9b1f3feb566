/*
 * Tests the shared activity base by running a small subclass under Robolectric with a plain
 * Application. setUp uses reflection to put a fresh empty list into a static field of
 * ThinkDriveApplication before each test. It does this because that application's onCreate never
 * runs here. HookActivity records the order in which its create hooks run and holds its load hook
 * on a latch. The first test can therefore inspect the screen while loading is pending, release
 * the latch, and poll until the later steps have run. The second test sends messages through the
 * activity and checks which of them reach the subclass hooks.
 */
package cn.evledex.thinkdrive.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

import com.galdalix.skydrive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 用普通Application，只补上ThinkDriveApplication.onCreate建立的界面列表 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	/** 记下各步骤的次序及收到的消息；加载步骤等测试放行 */
	public static class HookActivity extends BaseActivity {
		/**
		 * Synchronized because the load hook appends from a worker thread while the test thread
		 * polls the size of this list.
		 */
		final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Blocks onCreateTaskLoadData until a test counts down. The 5-second timeout means a test
		 * that never releases still lets the hook finish.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		final List<Integer> handled = new ArrayList<Integer>();
		Object refreshed;

		@Override protected int getContentViewLayoutResId() { return 0; }
		@Override protected void onCreateFindView(Bundle b) { steps.add("find"); }
		@Override protected void onCreateAddListener(Bundle b) { steps.add("listener"); }
		@Override protected void onCreateInitData(Bundle b) { steps.add("init"); }
		@Override protected void onCreateTaskAddView() { steps.add("addView"); }
		@Override protected void refreshUI(Object obj) { refreshed = obj; }
		@Override protected void handleMessage(Message msg) { handled.add(msg.what); }

		@Override
		protected void onCreateTaskLoadData() {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// If this hook ran on the main looper, it records a different step name, and the
			// expected list in the first test then no longer matches.
			steps.add(Looper.myLooper() == Looper.getMainLooper() ? "load on main" : "load");
		}
	}

	@Before
	public void setUp() throws Exception {
		Field list = ThinkDriveApplication.class.getDeclaredField("oList");
		list.setAccessible(true);
		// The field is static, so null is passed as the target. Each test starts with an empty
		// list.
		list.set(null, new ArrayList<Activity>());
	}

	@Test
	public void loadsOffTheMainThreadThenAddsViewsAndClosesTheDialog() throws Exception {
		HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
		// While the load hook is still blocked, the dialog is showing and only the first three
		// hooks have run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("find", "listener", "init"), activity.steps);

		activity.release.countDown();
		// Polls at most 100 times with 20 ms sleeps, which is about 2 seconds, until five steps
		// exist. Idling the main looper each pass runs the work posted after loading, such as
		// addView and closing the dialog.
		for (int i = 0; i < 100 && activity.steps.size() < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("find", "listener", "init", "load", "addView"), activity.steps);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sharedCodesAreHandledAndOthersReachHandleMessage() {
		HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
		// Released at once so the background load does not sit on the latch for the full 5
		// seconds.
		activity.release.countDown();
		// Three messages are sent: MSG_REFRESH_UI carrying "rows", an unshared code 7, and
		// MSG_NO_NETWORK. Only 7 is expected in handled, so the two shared codes must not fall
		// through to handleMessage.
		activity.sendMessage(activity.obtainMessage(BaseActivity.MSG_REFRESH_UI, "rows"));
		activity.sendMessage(activity.obtainMessage(7, null));
		activity.sendMessage(activity.obtainMessage(BaseActivity.MSG_NO_NETWORK, null));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("rows", activity.refreshed);
		assertEquals(Arrays.asList(7), activity.handled);
		// The no-network code is expected to show the common_network_invalid string as a toast.
		assertEquals(activity.getString(R.string.common_network_invalid), ShadowToast.getTextOfLatestToast());
	}
}
