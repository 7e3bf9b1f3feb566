package cn.evledex.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Tasks started on the default pool run asynchronously and at the same time. */
public class ThreadTaskObjectTest {

	@Test
	public void tasksRunInParallel() throws Exception {
		final int n = 4;
		final CountDownLatch running = new CountDownLatch(n);
		final CountDownLatch done = new CountDownLatch(n);
		final AtomicInteger together = new AtomicInteger();
		for (int i = 0; i < n; i++) {
			new ThreadTaskObject(i, "t" + i) {
				@Override
				public void run() {
					running.countDown();
					try {
						// only returns true if all tasks are running at once
						if (running.await(5, TimeUnit.SECONDS)) {
							together.incrementAndGet();
						}
					} catch (InterruptedException e) {
					}
					done.countDown();
				}
			}.start();
		}
		// start() returned for every task although none can finish alone
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(n, together.get());
	}
}
