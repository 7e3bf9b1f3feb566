/*
 * Robolectric test that draws a pattern on a lock pattern view with synthetic touch events and
 * checks the listener callbacks and the cell order. It then hashes the received pattern with
 * LockPatternUtil to check that only that same full pattern matches the hash.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

	/** 在 300x300 的九宫格上划 L 形，跨过的中间点也连上，监听拿到按序的点 */
	@Test
	public void drawnPatternReachesListenerAsCells() {
		LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
		// measure and layout are called by hand because the view has no parent to do it, so the
		// view has its 300 px size before the touches arrive.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		final List<String> events = new ArrayList<String>();
		final List<List<LockPatternView.Cell>> patterns = new ArrayList<List<LockPatternView.Cell>>();
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
				events.add("start");
			}

			@Override
			public void onPatternComplete(List<LockPatternView.Cell> pattern) {
				events.add("complete");
				patterns.add(pattern);
			}
		});

		// On a 3 by 3 grid of 100 px cells, the points 50, 150 and 250 are cell centres. The move
		// from (50,50) to (250,50) passes over (150,50), which is why 01 appears between 00 and 02
		// in the expected order.
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 150);
		touch(view, MotionEvent.ACTION_MOVE, 250, 250);
		touch(view, MotionEvent.ACTION_UP, 250, 250);

		assertEquals("[start, complete]", events.toString());
		assertEquals("00 01 02 12 22", describe(patterns.get(0)));

		// 保存的哈希只认同一图案
		byte[] stored = LockPatternUtil.patternToHash(patterns.get(0));
		assertTrue(LockPatternUtil.checkPattern(patterns.get(0), stored));
		// The first four cells of the same pattern must not match its hash, and neither may any
		// pattern match a null hash.
		assertFalse(LockPatternUtil.checkPattern(patterns.get(0).subList(0, 4), stored));
		assertFalse(LockPatternUtil.checkPattern(patterns.get(0), null));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are now. The event is recycled after dispatch
		// because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String describe(List<LockPatternView.Cell> cells) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : cells) {
			// Each cell is written as its row digit and then its column digit, separated by
			// spaces, so row 1, column 2 gives 12.
			sb.append(sb.length() == 0 ? "" : " ").append(cell.row).append(cell.column);
		}
		return sb.toString();
	}
}
