/*
 * Returns the one shared FileAppealManager instance through SingletonFactory, typed as
 * IFileAppealManager so callers depend only on the interface.
 */
package cn.evledex.thinkdrive.logic.appeal;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IFileAppealManager;
import cn.evledex.thinkdrive.logic.appeal.manager.FileAppealManager;

public class FileAppealFactory {

	public static IFileAppealManager getFileAppealManager(){
		return SingletonFactory.getInstance(FileAppealManager.class);
	}
	
}
