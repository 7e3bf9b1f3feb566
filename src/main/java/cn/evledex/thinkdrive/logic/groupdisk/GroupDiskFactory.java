/*
 * Holds no state of its own: each call delegates to SingletonFactory.getInstance with the concrete
 * manager class.
 */
package cn.evledex.thinkdrive.logic.groupdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.groupdisk.manager.GroupDiskManager;

/**
 * 群组网盘管理工厂
 */
public class GroupDiskFactory {

	/**
	 * 返回SingletonFactory中唯一的GroupDiskManager，调用者只见接口
	 */
	public static IGroupDiskManager getGroupDiskManager() {
		return SingletonFactory.getInstance(GroupDiskManager.class);
	}
}
