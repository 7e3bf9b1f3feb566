/*
 * Serializable body of a download request: creator, source, group and a list of file items, each
 * pairing a file id with an int version, plus the disk type inherited from BaseRequest. FileItem
 * is a non-static inner class, so each item is created through an existing DownloadReq instance
 * (req.new FileItem()).
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 下载请求
 */
public class DownloadReq extends BaseRequest<DownloadReq> {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 创建者usn */
	private String creatorUsn;
	/** 下载来源 */
	private String downSource;
	/** 群组id */
	private String groupId;
	/** 下载文件列表 */
	private List<FileItem> fileIdList;

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public String getDownSource() {
		return downSource;
	}

	public void setDownSource(String downSource) {
		this.downSource = downSource;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<FileItem> getFileIdList() {
		return fileIdList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list change
	 * this request; a null list stays null.
	 */
	public void setFileIdList(List<FileItem> fileIdList) {
		this.fileIdList = fileIdList;
	}

	/**
	 * 下载文件
	 */
	public class FileItem implements Serializable {

		/**
		 * Separate version for FileItem, which is serialized along with the enclosing request.
		 */
		private static final long serialVersionUID = 1L;

		/** 文件id */
		private String appFileId;
		/** 文件版本 */
		private int fileVersion;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public int getFileVersion() {
			return fileVersion;
		}

		public void setFileVersion(int fileVersion) {
			this.fileVersion = fileVersion;
		}
	}
}
