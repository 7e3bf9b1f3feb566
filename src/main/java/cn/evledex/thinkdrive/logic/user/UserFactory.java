/*
 * Gives callers the UserManager kept by SingletonFactory, typed only as IUserManager, so callers
 * depend on the interface.
 */
package cn.evledex.thinkdrive.logic.user;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.IUserManager;
import cn.evledex.thinkdrive.logic.user.manager.UserManager;

/**
 * 用户管理工厂
 */
public class UserFactory {

	/**
	 * 返回SingletonFactory中唯一的UserManager，调用者只见接口
	 */
	public static IUserManager getUserManager() {
		return SingletonFactory.getInstance(UserManager.class);
	}
}
