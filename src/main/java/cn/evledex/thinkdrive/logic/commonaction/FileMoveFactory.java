/*
 * Static access point for moving and copying files. It returns IFileMoveManager, with the instance
 * obtained from SingletonFactory.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileMoveManager;

/**
 * 文件移动/复制工厂
 */
public class FileMoveFactory {

	/**
	 * 返回SingletonFactory中唯一的FileMoveManager，调用者只见接口
	 */
	public static IFileMoveManager getFileMoveManager() {
		return SingletonFactory.getInstance(FileMoveManager.class);
	}
}
