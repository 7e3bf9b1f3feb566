/*
 * Keeps one thread pool per integer type, created lazily through ThreadPoolFactory and wrapped in
 * ManagedThreadPool, so tasks of the same type share a pool. The pools map is guarded by locking
 * on itself. addTask stores new pools, removeTask only looks them up, and stopAllTask shuts every
 * pool down and forgets it.
 */
package cn.evledex.common.threadpool.manager;

import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.common.threadpool.interfaces.IThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程池管理器，可以根据需要提供多个独立的创建多个线程池，并管理所提供的线程池的运行停止等基本维护
 * 
 */
public class ThreadPoolManager implements IThreadPoolManager {

	private final Map<Integer, ManagedThreadPool> pools = new HashMap<Integer, ManagedThreadPool>();

	public ThreadPoolManager(){
		
	}
	
	
	/*
	 * 获取对应类型的线程池对象
	 */
	@Override
	public ManagedThreadPool getThreadPool(int type){
		synchronized (pools) {
			ManagedThreadPool pool = pools.get(type);
			if(pool == null){
				pool =new ManagedThreadPool(ThreadPoolFactory.create(type));
			}
			return pool;
		}
	}
	

	
	
	/*
	 * 添加任务到线程池中，如果没有对应类型的线程池在线程管理器中存在，则添加一个同名线程池
	 */
	
	@Override
	public void addTask(ThreadTaskObject task) {
		if (task == null) {
			return;
		}
		ManagedThreadPool pool = null;
		synchronized (pools) {
			pool = pools.get(task.getThreadPoolType());
			if (pool == null) {
				// Created and stored under the lock, so concurrent first tasks of one type end up
				// in the same pool; execute then runs outside the lock.
				pool = new ManagedThreadPool(ThreadPoolFactory.create(task.getThreadPoolType()));
				pools.put(task.getThreadPoolType(), pool);
			}
		}
		pool.execute(task);
	}

	/*
	 * 从对应类型的线程池中移除任务
	 */
	@Override
	public boolean removeTask(ThreadTaskObject task) {
		ManagedThreadPool pool;
		synchronized (pools) {
			pool = pools.get(task.getThreadPoolType());
		}
		// Returns false when no pool for the task's type exists yet, otherwise whatever the pool's
		// remove reports.
		if (pool != null) {
			return pool.remove(task);
		}
		return false;
	}

	/*
	 * 停止线程管理器中所有现成池中运行中的任务，所有线程池中待开始的任务会被取消
	 */
	@Override
	public void stopAllTask() {
		synchronized (pools) {
			for (Integer key : pools.keySet()) {
				ManagedThreadPool pool = pools.get(key);
				if (pool != null) {
					pool.shutdownNow();
				}
			}
			// Once cleared, the next addTask for any type builds a fresh pool, since the shut-down
			// pools are gone from the map.
			pools.clear();
		}
	}

}
