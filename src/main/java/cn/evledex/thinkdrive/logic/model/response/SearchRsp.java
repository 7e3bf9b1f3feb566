/*
 * File search response, and home of SearchFile, the file record that the favorite, shared-to-me,
 * group, photo-backup and personal-disk list entries extend. var wraps a resultList of SearchFile;
 * every field is read-only through getters, and a PermissionMap carries enterprise rights next to
 * the plain permission string. Ids, usns, dates and the has-children value are strings, while
 * sizes are long and the type, sort, level, version and status codes are int.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 文件搜索返回
 */
public class SearchRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private Var var;

	public Var getVar() {
		return var;
	}

	/**
	 * 返回数据
	 */
	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 结果列表 */
		private List<SearchFile> resultList;

		public List<SearchFile> getResultList() {
			return resultList;
		}
	}

	/**
	 * 文件信息，其它文件列表返回共用
	 */
	public static class SearchFile implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 文件id */
		private String appFileId;
		/** 父目录id */
		private String parentId;
		/** 文件名 */
		private String fileName;
		/** 文件路径 */
		private String filePath;
		/** 文件类型 */
		private int fileType;
		/** 文件分类 */
		private int fileSort;
		/** 文件大小 */
		private long fileSize;
		/** 已上传大小 */
		private long uploadSize;
		/** 子文件数 */
		private int fileCount;
		/** 目录层级 */
		private int fileLevel;
		/** 是否有子文件 */
		private String haveSub;
		/** 文件版本 */
		private int version;
		/** 文件状态 */
		private int status;
		/** 盘类型 */
		private int diskType;
		/** 群组id */
		private String groupId;
		/** 创建者usn */
		private String usn;
		/** 创建者usn */
		private String createdByUsn;
		/** 创建者名称 */
		private String createdByName;
		/** 创建时间 */
		private String createDate;
		/** 修改时间 */
		private String modifyDate;
		/** 上传时间 */
		private String uploadTime;
		/** 权限 */
		private String permission;
		/** 企业盘权限 */
		private PermissionMap permissionMap;
		/** 缩略图地址 */
		private String picDownloadUrl;

		public String getAppFileId() {
			return appFileId;
		}

		public String getParentId() {
			return parentId;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public int getFileType() {
			return fileType;
		}

		public int getFileSort() {
			return fileSort;
		}

		public long getFileSize() {
			return fileSize;
		}

		public long getUploadSize() {
			return uploadSize;
		}

		public int getFileCount() {
			return fileCount;
		}

		public int getFileLevel() {
			return fileLevel;
		}

		/**
		 * Returns text rather than a boolean; this class does not convert it.
		 */
		public String getHaveSub() {
			return haveSub;
		}

		public int getVersion() {
			return version;
		}

		public int getStatus() {
			return status;
		}

		public int getDiskType() {
			return diskType;
		}

		public String getGroupId() {
			return groupId;
		}

		/**
		 * usn and createdByUsn are two distinct fields, both documented as the creator's usn; each
		 * getter returns only its own field.
		 */
		public String getUsn() {
			return usn;
		}

		public String getCreatedByUsn() {
			return createdByUsn;
		}

		public String getCreatedByName() {
			return createdByName;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getUploadTime() {
			return uploadTime;
		}

		/**
		 * Plain string form, held apart from the structured map returned by getPermissionMap.
		 */
		public String getPermission() {
			return permission;
		}

		/**
		 * The field has no initializer, so this returns null unless a map was set; the flags
		 * inside a PermissionMap start at 0.
		 */
		public PermissionMap getPermissionMap() {
			return permissionMap;
		}

		public String getPicDownloadUrl() {
			return picDownloadUrl;
		}
	}
}
