/*
 * Gives callers the ShareNumManager kept by SingletonFactory, typed only as IShareNumManager, so
 * callers depend on the interface alone.
 */
package cn.evledex.thinkdrive.logic.shareuser;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.logic.shareuser.manager.ShareNumManager;

/**
 * 共享成员工厂
 */
public class ShareNumFactory {

	/**
	 * 返回SingletonFactory中唯一的ShareNumManager，调用者只见接口
	 */
	public static IShareNumManager getShareNumManager() {
		return SingletonFactory.getInstance(ShareNumManager.class);
	}
}
