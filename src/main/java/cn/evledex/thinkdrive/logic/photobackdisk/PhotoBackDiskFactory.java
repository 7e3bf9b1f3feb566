/*
 * Static access point for the photo-backup manager: it asks SingletonFactory for the
 * PhotoBackDiskManager instance and hands it out typed as the IPhotoBackdiskManager interface.
 */
package cn.evledex.thinkdrive.logic.photobackdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.photobackdisk.manager.PhotoBackDiskManager;

/**
 * 照片备份盘工厂
 */
public class PhotoBackDiskFactory {

	/**
	 * 返回SingletonFactory中唯一的PhotoBackDiskManager，调用者只见接口
	 */
	public static IPhotoBackdiskManager getPhotoBackManager() {
		return SingletonFactory.getInstance(PhotoBackDiskManager.class);
	}
}
