/*
 * Base Runnable for background work. A subclass overrides run, and start passes the task to the
 * shared thread-pool manager, which picks the pool by threadPoolType (default 0). cancel asks the
 * same manager to remove the task.
 */
package cn.evledex.common.threadpool.manager;

import cn.evledex.common.threadpool.ThreadPoolFactory;

/**
 * 线程池任务，子类重写run()，调用start()后在线程池中异步执行
 */
public class ThreadTaskObject implements Runnable {

	/** 任务ID */
	private int taskId = 0;
	/** 任务名称 */
	private String taskName = null;
	/** 线程池类型，默认0 */
	private int threadPoolType = 0;

	public ThreadTaskObject() {
	}

	public ThreadTaskObject(int taskId, String taskName) {
		this.taskId = taskId;
		this.taskName = taskName;
	}

	@Override
	public void run() {
	}

	/**
	 * 提交到对应类型的线程池中执行
	 */
	public void start() {
		ThreadPoolFactory.getThreadPoolManager().addTask(this);
	}

	/**
	 * 从线程池中移除尚未开始的任务
	 */
	public void cancel() {
		ThreadPoolFactory.getThreadPoolManager().removeTask(this);
	}

	public int getThreadPoolType() {
		return threadPoolType;
	}

	public void setThreadPoolType(int threadPoolType) {
		this.threadPoolType = threadPoolType;
	}
}
