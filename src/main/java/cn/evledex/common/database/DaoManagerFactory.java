/*
 * Keeps one DaoManager per database path in a static map. Each one is created on first request
 * under the class lock, so callers that ask at the same time share it. releaseCache only drops the
 * map entries, so a later request for the same path builds and opens a new DaoManager.
 */
package cn.evledex.common.database;

import cn.evledex.common.database.manager.DaoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO管理器工厂，每个数据库文件路径对应一个DaoManager
 */
public class DaoManagerFactory {

	/** 缓存的管理器，key为数据库文件路径 */
	private static final Map<String, DaoManager> managerCache = new HashMap<String, DaoManager>();

	/**
	 * 获取数据库对应的DAO管理器
	 * @param dbPath 数据库文件路径
	 */
	public static synchronized DaoManager getDaoManager(String dbPath) {
		DaoManager manager = managerCache.get(dbPath);
		if (manager == null) {
			manager = new DaoManager(dbPath);
			managerCache.put(dbPath, manager);
		}
		return manager;
	}

	/**
	 * 获取数据库管理器，用于打开数据库
	 * @param dbPath 数据库文件路径
	 */
	public static DaoManager getDatabaseManagerInstance(String dbPath) {
		return getDaoManager(dbPath);
	}

	/**
	 * 释放缓存的管理器，用户退出时调用
	 */
	public static synchronized void releaseCache() {
		managerCache.clear();
	}
}
