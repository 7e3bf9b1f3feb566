/*
 * Static access point for creating folders. Callers depend on IFolderCreateManager, and
 * SingletonFactory supplies the FolderCreateManager instance.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FolderCreateManager;

/**
 * 新建文件夹工厂
 */
public class FolderCreateFactory {

	/**
	 * 返回SingletonFactory中唯一的FolderCreateManager，调用者只见接口
	 */
	public static IFolderCreateManager getFolderCreateManager() {
		return SingletonFactory.getInstance(FolderCreateManager.class);
	}
}
