/*
 * Gives static access to the shared thread-pool manager and builds unbounded executors. Each pool
 * keeps no core threads and hands tasks straight to a thread through a SynchronousQueue, starting
 * a new thread when none is idle. Idle threads end after 60 seconds.
 */
package cn.evledex.common.threadpool;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.interfaces.IThreadPoolManager;
import cn.evledex.common.threadpool.manager.ThreadPoolManager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器工厂
 */
public class ThreadPoolFactory {

	/**
	 * 获取线程池管理器单例
	 */
	public static IThreadPoolManager getThreadPoolManager() {
		return SingletonFactory.getInstance(ThreadPoolManager.class);
	}

	/**
	 * 创建线程池：按需创建线程，空闲60秒回收，同一类型的任务可同时运行
	 * @param type 线程池类型
	 */
	public static ThreadPoolExecutor create(int type) {
		return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
}
