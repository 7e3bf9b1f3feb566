/*
 * Returns the offline-file manager from SingletonFactory, keyed by FileOfflineManager's class and
 * exposed only through IFileOfflineManager, so callers work against the interface.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileOfflineManager;

/**
 * 文件离线处理Factory
 *
 */
public class FileOfflineFactory {
    public static IFileOfflineManager getFileOfflineManager() {
        return SingletonFactory.getInstance(FileOfflineManager.class);
    }
}
