/*
 * Holds the parameters of a delete request: a group id, the creator's usn, an int completion flag
 * and a list of items, each named by id and version. Every field is read and written only through
 * plain accessors with no checks.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class FolderDeleteReq extends BaseRequest<FolderCreateReq>{
	
    private String groupId;
	private long creatorUsn;
	/**
	 * Null until setFileIdList is called; the setter keeps the caller's list itself, not a copy.
	 */
	private List<FileIdObject> fileIdList;
	public int getIsComplete() {
		return isComplete;
	}
	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}
	private int isComplete;
	
	public long getCreatorUsn() {
		return creatorUsn;
	}
	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}
	public List<FileIdObject> getFileIdList() {
		return fileIdList;
	}
	public void setFileIdList(List<FileIdObject> fileIdList) {
		this.fileIdList = fileIdList;
	}
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	/**
	 * A type distinct from FolderMoveOrCopyReq.FileIdObject, so entries of the two cannot share
	 * one list; its fields are package-private.
	 */
	public static class FileIdObject implements Serializable{
		
		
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
		
	
	}
	
		
}
