/*
 * Plain data holder that extends BaseFile with extra group-disk fields, each reached through a
 * getter and setter and defaulting to 0, false or null.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

/**
 * 云文件对象类
 */
public class DiskFile extends BaseFile {

	private static final long serialVersionUID = 1L;
	/**
	 * AbsGroupDiskFileListViewAdapter compares this with != against the fetched value to detect a
	 * changed group; it is 0 until set.
	 */
	private long fileVersion = 0L; //群文件版本号
	private int diskType = 0; //网盘类型
	private boolean isGroup = false;//是否为群文件，true,为群文件
	private int discussCount = 0;	//讨论数
	private String permission = null;		//权限
	private int status = 0;		//状态
	private String fileName = null;

	public int getDiscussCount() {
		return discussCount;
	}
	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}
	public long getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}
	public int getDiskType() {
		return diskType;
	}
	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
