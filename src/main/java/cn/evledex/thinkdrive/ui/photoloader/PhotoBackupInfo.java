/*
 * Plain data holder for one backup entry: an id, a folder, a list of photo paths and a count,
 * which is stored separately and not derived from the list.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import java.util.List;

/**
 * 图片备份列表实体类
 */
public class PhotoBackupInfo {

	private int id;
	private String PhotoFolder;
	private List<String> PhotoPath;
	private int PhotoNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhotoFolder() {
		return PhotoFolder;
	}

	public void setPhotoFolder(String photoFolder) {
		PhotoFolder = photoFolder;
	}

	public List<String> getPhotoPath() {
		return PhotoPath;
	}

	/**
	 * Stores the given list reference as is.
	 */
	public void setPhotoPath(List<String> photoPath) {
		PhotoPath = photoPath;
	}

	public int getPhotoNum() {
		return PhotoNum;
	}

	public void setPhotoNum(int photoNum) {
		PhotoNum = photoNum;
	}

}
