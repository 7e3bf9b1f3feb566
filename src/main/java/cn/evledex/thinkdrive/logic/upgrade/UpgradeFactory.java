/*
 * Gives callers the UpgradeManager kept by SingletonFactory, typed only as IUpgradeManager, so
 * callers depend on the interface.
 */
package cn.evledex.thinkdrive.logic.upgrade;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.logic.upgrade.manager.UpgradeManager;

/**
 * 升级管理工厂
 */
public class UpgradeFactory {

	/**
	 * 返回SingletonFactory中唯一的UpgradeManager，调用者只见接口
	 */
	public static IUpgradeManager getUpgradeManager() {
		return SingletonFactory.getInstance(UpgradeManager.class);
	}
}
