package cn.evledex.common.threadpool.manager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池创建工厂，供线程池管理器按类型创建线程池
 */
public class ThreadPoolFactory2 {

	/**
	 * 创建线程池：按需创建线程，空闲60秒回收，同一类型的任务可同时运行
	 * @param type 线程池类型
	 */
	static ThreadPoolExecutor create(int type) {
		return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
}
