/*
 * Static access point for renaming. Callers depend on IFileRenameManager, while SingletonFactory
 * supplies the FileRenameManager instance.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileRenameManager;

/**
 * 文件重命名工厂
 */
public class FileRenameFactory {

	/**
	 * 返回SingletonFactory中唯一的FileRenameManager，调用者只见接口
	 */
	public static IFileRenameManager getFileRenameManager() {
		return SingletonFactory.getInstance(FileRenameManager.class);
	}
}
