/*
 * Holds no state of its own: each call delegates to SingletonFactory.getInstance with the concrete
 * DiscussListManager class.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.manager.DiscussListManager;

/**
 * 群组讨论列表工厂
 */
public class DiscussListFactory {

	/**
	 * 返回SingletonFactory中唯一的DiscussListManager，调用者只见接口
	 */
	public static IDiscussListManager getDiscussListManager() {
		return SingletonFactory.getInstance(DiscussListManager.class);
	}
}
