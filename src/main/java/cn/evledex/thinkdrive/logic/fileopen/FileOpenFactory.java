/*
 * Static access point for opening files. It returns IFileOpenManager, with the instance obtained
 * from SingletonFactory.
 */
package cn.evledex.thinkdrive.logic.fileopen;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager;
import cn.evledex.thinkdrive.logic.fileopen.manager.FileOpenManager;

/**
 * 文件打开工厂
 */
public class FileOpenFactory {

	/**
	 * 返回SingletonFactory中唯一的FileOpenManager，调用者只见接口
	 */
	public static IFileOpenManager getFileOpenManager() {
		return SingletonFactory.getInstance(FileOpenManager.class);
	}
}
