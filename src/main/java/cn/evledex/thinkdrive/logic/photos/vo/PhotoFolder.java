/*
 * Value object for one local photo folder: its name, image count, cover image path, cover time and
 * backup selection. The cover time is exposed through TimeComparator.Time so that folders can be
 * ordered by it.
 */
package cn.evledex.thinkdrive.logic.photos.vo;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

/**
 * 本地照片文件夹
 */
public class PhotoFolder implements TimeComparator.Time {

	private String folderName = null;
	/** 照片数 */
	private int imageCounts = 0;
	/** 封面照片路径 */
	private String topImagePath = null;
	/** 封面照片时间（毫秒） */
	private long date = 0;
	/** 是否选中备份 */
	private boolean check = false;

	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public int getImageCounts() {
		return imageCounts;
	}
	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}
	public String getTopImagePath() {
		return topImagePath;
	}
	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * This is the only reader of the cover time, which is in milliseconds. It stays 0 until
	 * setDate is called.
	 */
	@Override
	public long obtainTime() {
		return date;
	}
}
