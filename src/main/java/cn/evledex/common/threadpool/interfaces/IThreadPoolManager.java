package cn.evledex.common.threadpool.interfaces;

import cn.evledex.common.threadpool.manager.ManagedThreadPool;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;

/**
 * 线程池管理器接口
 */
public interface IThreadPoolManager {
	/**
	 * 获取对应类型的线程池
	 * @param type 线程池类型
	 */
	ManagedThreadPool getThreadPool(int type);

	/**
	 * 添加任务到其类型对应的线程池
	 */
	void addTask(ThreadTaskObject task);

	/**
	 * 移除尚未开始的任务
	 */
	boolean removeTask(ThreadTaskObject task);

	/**
	 * 停止所有线程池中的任务
	 */
	void stopAllTask();
}
