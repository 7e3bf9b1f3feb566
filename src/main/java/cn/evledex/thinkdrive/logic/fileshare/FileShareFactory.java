/*
 * Static access point for file sharing. Callers see IFileShareManager, while SingletonFactory
 * supplies the FileShareManager instance.
 */
package cn.evledex.thinkdrive.logic.fileshare;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.manager.FileShareManager;

/**
 * 文件共享管理工厂
 */
public class FileShareFactory {

	/**
	 * 返回SingletonFactory中唯一的FileShareManager，调用者只见接口
	 */
	public static IFileShareManager getFileShareManager() {
		return SingletonFactory.getInstance(FileShareManager.class);
	}
}
