/*
 * Announcement list response that extends BaseResponse with a var object wrapping resultList.
 * Every level exposes getters only, so nothing in this code writes the fields after construction.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.util.List;

/**
 * 公告列表返回
 */
public class AnnouncementBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until filled. A caller walking getVar().getResultList() must allow for null at either
	 * level.
	 */
	private VarBean var = null;

	public VarBean getVar() {
		return var;
	}

	public static class VarBean {
		/**
		 * Null, not an empty list, when nothing was filled in.
		 */
		private List<ResultListBean> resultList = null;

		public List<ResultListBean> getResultList() {
			return resultList;
		}

		/**
		 * 公告条目：标题在appFileId，内容在fileName
		 */
		public static class ResultListBean {
			/**
			 * Holds the same fields as MessageInfo except diskType and toUserName, and has no
			 * setters.
			 */
			private int id = 0;
			private int type = 0;
			private int isReaded = 0;
			private int fileType = 0;
			private String createDate = null;
			private String fromUserName = null;
			/**
			 * toUsn is a String, while fileRootUsn and usnSender are ints, so comparing them needs
			 * a conversion.
			 */
			private String toUsn = null;
			private String groupName = null;
			private String groupId = null;
			private String fileName = null;
			private String appFileId = null;
			private String permission = null;
			private int fileRootUsn = 0;
			/**
			 * The size is a long, but fileVersion is an int.
			 */
			private long fileSize = 0;
			private int fileVersion = 0;
			private int usnSender = 0;

			public int getId() {
				return id;
			}
			public int getType() {
				return type;
			}
			public int getIsReaded() {
				return isReaded;
			}
			public int getFileType() {
				return fileType;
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
			public String getPermission() {
				return permission;
			}
			public int getFileRootUsn() {
				return fileRootUsn;
			}
			public long getFileSize() {
				return fileSize;
			}
			public int getFileVersion() {
				return fileVersion;
			}
			public int getUsnSender() {
				return usnSender;
			}
		}
	}
}
