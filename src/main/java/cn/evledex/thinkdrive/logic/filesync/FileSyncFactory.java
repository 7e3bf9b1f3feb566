/*
 * Holds no state of its own: each call delegates to SingletonFactory.getInstance with the concrete
 * manager class.
 */
package cn.evledex.thinkdrive.logic.filesync;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.manager.FileSyncManager;

/**
 * 文件同步管理工厂
 */
public class FileSyncFactory {

	/**
	 * 返回SingletonFactory中唯一的FileSyncManager，调用者只见接口
	 */
	public static IFileSyncManager getFileSyncManager() {
		return SingletonFactory.getInstance(FileSyncManager.class);
	}
}
