/*
 * Gives callers the ShareLinkManager kept by SingletonFactory, typed only as IShareLinkManager, so
 * callers depend on the interface alone.
 */
package cn.evledex.thinkdrive.logic.share.sharelink;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.logic.share.sharelink.manager.ShareLinkManager;

/**
 * 外链分享工厂
 */
public class ShareLinkFactory {

	/**
	 * 返回SingletonFactory中唯一的ShareLinkManager，调用者只见接口
	 */
	public static IShareLinkManager getShareLinkManager() {
		return SingletonFactory.getInstance(ShareLinkManager.class);
	}
}
