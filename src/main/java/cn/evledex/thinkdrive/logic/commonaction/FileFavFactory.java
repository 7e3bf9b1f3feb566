/*
 * Hands out the shared favorite manager, obtained from SingletonFactory by class and typed as
 * IFileFavManager, so callers don't depend on the implementation.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;

public class FileFavFactory {
	public static IFileFavManager getFileFavManager() {
		return SingletonFactory.getInstance(FileFavManager.class);
	}
}
