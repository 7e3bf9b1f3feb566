/*
 * Database row for a photo waiting for cloud backup. photoPath is stored in the photo_name column.
 * equals and hashCode use photoPath alone, so id and upload are ignored whenever collections
 * compare entries.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 待备份到云端的照片
 */
public class YetUploadPhotoInfo extends BaseEntity<YetUploadPhotoInfo> {

	private static final long serialVersionUID = 1L;

	@DbFields(autoIncrement = "true")
	private int id = 0;
	/** 照片本地路径 */
	@DbFields(columnName = "photo_name")
	private String photoPath = null;
	/** 0 未上传，1 已上传 */
	@DbFields(columnName = "upload")
	private int upload = 0;

	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public void setUpload(int upload) {
		this.upload = upload;
	}

	/**
	 * 同一路径视为同一张照片，上传队列据此跳过已排队的照片
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		String other = ((YetUploadPhotoInfo) obj).photoPath;
		// Null-aware: two entries whose paths are both null count as equal.
		return photoPath == null ? other == null : photoPath.equals(other);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null path, which agrees with equals. Two entries for the same path get
		// the same hash, so a HashSet keeps only the first of them.
		return photoPath == null ? 0 : photoPath.hashCode();
	}
}
