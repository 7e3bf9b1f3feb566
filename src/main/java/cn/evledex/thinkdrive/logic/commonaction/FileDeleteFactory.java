/*
 * Static access point for file deletion. Callers see only IFileDeleteManager, and the
 * FileDeleteManager instance is obtained from SingletonFactory.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileDeleteManager;

/**
 * 文件删除工厂
 */
public class FileDeleteFactory {

	/**
	 * 返回SingletonFactory中唯一的FileDeleteManager，调用者只见接口
	 */
	public static IFileDeleteManager getFileDeleteManager() {
		return SingletonFactory.getInstance(FileDeleteManager.class);
	}
}
