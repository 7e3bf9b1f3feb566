/*
 * Carries one shared file's display data on top of BaseFile. Callers fill it field by field
 * through setters, and getters return only the name, uploader, upload time, share flag, disk type
 * and status. Every field starts at zero, false or null until it is set.
 */
package cn.evledex.thinkdrive.logic.fileshare.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

/**
 * 分享文件显示对象
 */
public class FileShareItem extends BaseFile {

	/**
	 * Fixed at 1, so Java serialization keeps accepting stored instances while the fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private int diskType = 0;
	private String fileName = null;
	/**
	 * A long here, while MessageInfo and the announcement entries hold fileVersion as an int.
	 */
	private long fileVersion = 0;
	/** 是否为群文件 */
	private boolean isGroup = false;
	private String parentId = null;
	/** 我的分享或分享给我 */
	private int shareFlag = 0;
	/**
	 * Kept apart from the status field, and each has its own setter.
	 */
	private int shareStatus = 0;
	private int shareType = 0;
	private String uploadTime = null;
	private String userName = null;
	/** 共享用户列表 */
	private String userNameList = null;
	private int usn = 0;
	private int usnSender = 0;
	private int status = 0;

	public int getDiskType() {
		return diskType;
	}
	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}
	/**
	 * Named setGroup, not setIsGroup, even though it writes the isGroup field.
	 */
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getShareFlag() {
		return shareFlag;
	}
	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}
	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserNameList(String userNameList) {
		this.userNameList = userNameList;
	}
	public void setUsn(int usn) {
		this.usn = usn;
	}
	public void setUsnSender(int usnSender) {
		this.usnSender = usnSender;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
