/*
 * Gives callers the UserDiskManager kept by SingletonFactory, typed only as IUserDiskManager, so
 * callers depend on the interface alone.
 */
package cn.evledex.thinkdrive.logic.userdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.userdisk.manager.UserDiskManager;

/**
 * 个人网盘管理工厂
 */
public class UserDiskFactory {

	/**
	 * 返回SingletonFactory中唯一的UserDiskManager，调用者只见接口
	 */
	public static IUserDiskManager getUserDiskManager() {
		return SingletonFactory.getInstance(UserDiskManager.class);
	}
}
