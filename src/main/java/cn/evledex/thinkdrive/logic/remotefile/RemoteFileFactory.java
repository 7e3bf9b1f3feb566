/*
 * Gives callers the RemoteFileManager kept by SingletonFactory, typed only as IRemoteFileManager,
 * so callers depend on the interface alone.
 */
package cn.evledex.thinkdrive.logic.remotefile;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.remotefile.manager.RemoteFileManager;

/**
 * 网盘文件本地信息管理工厂
 */
public class RemoteFileFactory {

	/**
	 * 返回SingletonFactory中唯一的RemoteFileManager，调用者只见接口
	 */
	public static IRemoteFileManager getRemoteFileManager() {
		return SingletonFactory.getInstance(RemoteFileManager.class);
	}
}
