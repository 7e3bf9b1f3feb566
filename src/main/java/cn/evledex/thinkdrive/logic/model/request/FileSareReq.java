/*
 * Request for sharing files: a list of app file ids, an int file type, the recipients as a list of
 * UserID entries and an int comeFrom, all null or 0 until set.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 功能:文件分享请求实体.
 */

public class FileSareReq extends BaseRequest<FileSareReq>{

	private static final long serialVersionUID = 1L;
	private List<String> appFileIds = null;
	private int fileType = 0;
	/**
	 * Both lists are stored by reference as handed to the setters and start null rather than
	 * empty, so a getter returns null if its setter was never called.
	 */
	private List<UserID> toUserIds = null;
	private int comeFrom = 0;
	
	public FileSareReq() {
	}

	public List<String> getAppFileIds() {
		return appFileIds;
	}

	public void setAppFileIds(List<String> appFileIds) {
		this.appFileIds = appFileIds;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public List<UserID> getToUserIds() {
		return toUserIds;
	}

	public void setToUserIds(List<UserID> toUserIds) {
		this.toUserIds = toUserIds;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * UserID is a static nested class, so entries can be created without a FileSareReq instance;
	 * each names one recipient by userName, memberUin, permission string and rmUserId, all null or
	 * 0 by default.
	 */
	public static class UserID implements Serializable {
		
		private String userName = null;
		private int memberUin = 0;
		private String permission = null;
		private String rmUserId = null;
		
		public UserID()	{
		}
		
		public String getRmUserId() {
			return rmUserId;
		}

		public void setRmUserId(String rmUserId) {
			this.rmUserId = rmUserId;
		}

		public String getPermission() {
			return permission;
		}
		public void setPermission(String permission) {
			this.permission = permission;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public int getMemberUin() {
			return memberUin;
		}
		public void setMemberUin(int memberUin) {
			this.memberUin = memberUin;
		}
	}
}
