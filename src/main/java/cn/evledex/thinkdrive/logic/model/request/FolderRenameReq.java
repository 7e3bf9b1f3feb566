/*
 * Holds the inputs for renaming one folder: its id, the new name, its version, the creator's usn
 * and the group id, with plain accessors and no checks on any value.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

//重命名文件夹
public class FolderRenameReq extends BaseRequest<FolderRenameReq>{
	private String appFileId;
	private String newFileName;
	
	private long creatorUsn;
	/**
	 * Stays 0 until setFileVersion is called, just as creatorUsn stays 0 and every string stays
	 * null.
	 */
	private int fileVersion;
	
	public String getAppFileId() {
		return appFileId;
	}
	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public String getNewFileName() {
		return newFileName;
	}
	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}
	public long getCreatorUsn() {
		return creatorUsn;
	}
	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}
	public int getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(int fileVersion) {
		this.fileVersion = fileVersion;
	}
	
	private String groupId;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
