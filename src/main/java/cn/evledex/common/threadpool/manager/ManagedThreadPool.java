/*
 * Thin wrapper that forwards execute, remove and shutdownNow to one ThreadPoolExecutor fixed at
 * construction. remove only succeeds for a task still waiting in the executor's queue.
 */
package cn.evledex.common.threadpool.manager;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 受管理的线程池，包装ThreadPoolExecutor
 */
public class ManagedThreadPool {

	private final ThreadPoolExecutor executor;

	public ManagedThreadPool(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	/**
	 * 执行任务
	 */
	public void execute(ThreadTaskObject task) {
		executor.execute(task);
	}

	/**
	 * 移除尚在等待的任务
	 */
	public boolean remove(ThreadTaskObject task) {
		return executor.remove(task);
	}

	/**
	 * 停止运行中的任务并取消等待中的任务
	 */
	public void shutdownNow() {
		executor.shutdownNow();
	}
}
