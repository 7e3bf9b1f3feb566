/*
 * Holds no state of its own: each call delegates to SingletonFactory.getInstance with the concrete
 * DisscussAddManager class.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.manager.DisscussAddManager;

/**
 * 群组讨论发表工厂
 */
public class DiscussAddFactory {

	/**
	 * 返回SingletonFactory中唯一的DisscussAddManager，调用者只见接口
	 */
	public static IDiscussAddManager getDiscussAddManager() {
		return SingletonFactory.getInstance(DisscussAddManager.class);
	}
}
