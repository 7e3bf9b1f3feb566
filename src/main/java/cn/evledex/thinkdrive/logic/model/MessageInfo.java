/*
 * Mutable form of AnnouncementBean's ResultListBean. It has the same fields plus diskType and
 * toUserName, and has setters so code can build or copy a message. setIsReaded accepts any int, so
 * the 0/1 rule on isReaded is not checked.
 */
package cn.evledex.thinkdrive.logic.model;

import java.io.Serializable;

/**
 * 消息信息（消息列表、公告列表、消息详情使用）
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = 0;
	/** 消息类型：1 分享，2 群组，3 权限变更，4 涉嫌违规，5 申诉成功，6 申诉失败，7 外链屏蔽，8 容量提醒，10 公告 */
	private int type = 0;
	/** 0 未读，1 已读 */
	private int isReaded = 0;
	/**
	 * Has a getter but no setter in this class, so it stays 0 as far as this code goes.
	 */
	private int diskType = 0;
	private int fileType = 0;
	private String createDate = null;
	private String fromUserName = null;
	/**
	 * Can only be set here.
	 */
	private String toUserName = null;
	/**
	 * toUsn is a String, while usnSender and fileRootUsn are ints.
	 */
	private String toUsn = null;
	private String groupName = null;
	private String groupId = null;
	private String fileName = null;
	private String appFileId = null;
	private String permission = null;
	/** 文件所属用户的USN */
	private int fileRootUsn = 0;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long fileSize = 0;
	/**
	 * An int here, while FileShareItem stores fileVersion as a long.
	 */
	private int fileVersion = 0;
	/** 发送者USN */
	private int usnSender = 0;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsReaded() {
		return isReaded;
	}
	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}
	public int getDiskType() {
		return diskType;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public void setToUsn(String toUsn) {
		this.toUsn = toUsn;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getAppFileId() {
		return appFileId;
	}
	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public int getFileRootUsn() {
		return fileRootUsn;
	}
	public void setFileRootUsn(int fileRootUsn) {
		this.fileRootUsn = fileRootUsn;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public int getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(int fileVersion) {
		this.fileVersion = fileVersion;
	}
	public int getUsnSender() {
		return usnSender;
	}
	public void setUsnSender(int usnSender) {
		this.usnSender = usnSender;
	}
}
