/*
 * Opens one SQLite file and hands out one DAO object per DAO class, each wired to that database.
 * Under the manager's lock, getDataHelper builds a DAO through its no-argument constructor,
 * injects the database, runs its create statement and then caches it. The statement therefore runs
 * only on a DAO class's first request per manager.
 */
package cn.evledex.common.database.manager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个数据库文件的DAO管理器，打开数据库并缓存各DAO实例
 */
public class DaoManager {

	private final SQLiteDatabase database;
	/** DAO缓存，每个DAO类一个实例 */
	private final Map<Class<?>, BaseDao<?, ?>> daoCache = new HashMap<Class<?>, BaseDao<?, ?>>();

	/**
	 * 打开或创建数据库，父目录不存在时创建
	 * @param dbPath 数据库文件路径
	 */
	public DaoManager(String dbPath) {
		File parent = new File(dbPath).getParentFile();
		if (parent != null) {
			// Creates missing parent folders so openOrCreateDatabase can create the file.
			parent.mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}

	/**
	 * 获取DAO实例，首次获取时创建并建表
	 * @param daoClass DAO类
	 * @param entityClass 实体类
	 */
	@SuppressWarnings("unchecked")
	public synchronized <D extends BaseDao<T, ?>, T> D getDataHelper(Class<D> daoClass, Class<T> entityClass) {
		D dao = (D) daoCache.get(daoClass);
		if (dao == null) {
			try {
				dao = daoClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			dao.database = database;
			database.execSQL(dao.getCreateTableSql());
			daoCache.put(daoClass, dao);
		}
		return dao;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
