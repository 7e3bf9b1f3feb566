/*
 * Message list response in which var is itself the list of MessageItem, with no wrapper object as
 * in the file list responses. Each item combines message data (id, type, read flag, sender and
 * receiver) with group and file details, all read-only through getters.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表返回，var为消息数组
 */
public class MessageCenterRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 消息列表 */
	private List<MessageItem> var;

	public List<MessageItem> getVar() {
		return var;
	}

	/**
	 * 消息信息
	 */
	public static class MessageItem implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 消息id */
		private int id;
		/** 消息类型 */
		private int type;
		/** 是否已读 */
		private int isReaded;
		/** 创建时间 */
		private String createDate;
		/** 发送者名称 */
		private String fromUserName;
		/** 接收者usn */
		private String toUsn;
		/** 群组名称 */
		private String groupName;
		/** 群组id */
		private String groupId;
		/** 文件名 */
		private String fileName;
		/** 文件id */
		private String appFileId;
		/** 文件所属usn */
		private int fileRootUsn;
		/** 文件大小 */
		private long fileSize;
		/** 文件类型 */
		private int fileType;
		/** 文件版本 */
		private int fileVersion;
		/** 权限 */
		private String permission;
		/** 发送者usn */
		private int usnSender;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public int getIsReaded() {
			return isReaded;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getFromUserName() {
			return fromUserName;
		}

		public String getToUsn() {
			return toUsn;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getFileName() {
			return fileName;
		}

		public String getAppFileId() {
			return appFileId;
		}

		public int getFileRootUsn() {
			return fileRootUsn;
		}

		public long getFileSize() {
			return fileSize;
		}

		public int getFileType() {
			return fileType;
		}

		public int getFileVersion() {
			return fileVersion;
		}

		public String getPermission() {
			return permission;
		}

		public int getUsnSender() {
			return usnSender;
		}
	}
}
