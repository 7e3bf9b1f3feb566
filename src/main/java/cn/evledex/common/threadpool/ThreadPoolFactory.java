package cn.evledex.common.threadpool;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.interfaces.IThreadPoolManager;
import cn.evledex.common.threadpool.manager.ThreadPoolManager;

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
}
