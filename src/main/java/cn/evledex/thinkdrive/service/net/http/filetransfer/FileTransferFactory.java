/*
 * Static access point that hands out the FileTransferManager held by SingletonFactory, typed as
 * IFileTransferManager, so callers depend only on the interface and never construct the manager
 * themselves.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferManager;

/**
 * 文件传输Factory
 */
public class FileTransferFactory {

	/**
	 * 返回SingletonFactory中唯一的FileTransferManager，上传下载监听器都挂在这一个实例上
	 */
	public static IFileTransferManager getFileTransferManager() {
		return SingletonFactory.getInstance(FileTransferManager.class);
	}
}
