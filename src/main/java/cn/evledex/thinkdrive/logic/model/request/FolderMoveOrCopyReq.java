/*
 * Carries the parameters for moving or copying items into a target folder, possibly across groups.
 * They are the destination folder and group, the source group, an isCopy int flag, a source marker
 * and the creator's usn, plus the list of items. Each item is named by id, version, parent id and
 * disk type. Every field is read and written only through plain getters and setters with no
 * validation.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.List;

public class FolderMoveOrCopyReq extends BaseRequest<FolderMoveOrCopyReq>{
	
	private String toFolderId;
	private List<FileIdObject> fileIdList;
	private long creatorUsn;
	
	/**
	 * An int rather than a boolean; the class gives its values no meaning and passes on whatever
	 * is set, starting at 0.
	 */
	private int isCopy;
	
    private String groupId;
    private String toGroupId;
    private int comeFrom;
	
	public String getToFolderId() {
		return toFolderId;
	}

	public void setToFolderId(String toFolderId) {
		this.toFolderId = toFolderId;
	}

	public List<FileIdObject> getFileIdList() {
		return fileIdList;
	}

	public void setFileIdList(List<FileIdObject> fileIdList) {
		this.fileIdList = fileIdList;
	}

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public int getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(int isCopy) {
		this.isCopy = isCopy;
	}
	
	public String   getGroupId() {
		return groupId;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	

	public String getToGroupId() {
		return toGroupId;
	}


	public void setToGroupId(String toGroupId) {
		this.toGroupId = toGroupId;
	}


	public int getComeFrom() {
		return comeFrom;
	}


	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}


	/**
	 * Each entry names one item by id and version plus its parent id and disk type; ints start at
	 * 0 and strings at null until set.
	 */
	public static class FileIdObject{
		
		String appFileId;
		int fileVersion;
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
		
		private String parentId;
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		
		private int diskType;

		public int getDiskType() {
			return diskType;
		}

		public void setDiskType(int diskType) {
			this.diskType = diskType;
		}
	}
	
		
}
