/*
 * Hands out the shared FileClassManager through its IFileClassManager interface, getting the
 * single instance from SingletonFactory.
 */
package cn.evledex.thinkdrive.logic.fileclass;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.fileclass.interfaces.IFileClassManager;
import cn.evledex.thinkdrive.logic.fileclass.manager.FileClassManager;

public class FileClassFactory {
	public static IFileClassManager getFileClassManager() {
		return SingletonFactory.getInstance(FileClassManager.class);
	}

}
