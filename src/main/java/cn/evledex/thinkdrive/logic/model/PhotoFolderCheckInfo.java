/*
 * Database row for one local photo folder chosen for backup. id is auto-incremented, and
 * photoFolderName is stored in the folder_name column, so database queries must use that name.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 选中备份的本地照片文件夹
 */
public class PhotoFolderCheckInfo extends BaseEntity<PhotoFolderCheckInfo> {

	private static final long serialVersionUID = 1L;

	@DbFields(autoIncrement = "true")
	private int id = 0;
	/** 文件夹名称 */
	@DbFields(columnName = "folder_name")
	private String photoFolderName = null;

	public String getPhotoFolderName() {
		return photoFolderName;
	}
	public void setPhotoFolderName(String photoFolderName) {
		this.photoFolderName = photoFolderName;
	}
}
