/*
 * Gathers the details reported for an uploaded file: creator usn, target parentId and groupId,
 * name, size, MD5, security, dfsFileId, part count, upload id, an origin code and an upload type.
 * Every field is a plain value behind a getter and setter, with no checks between them.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class DiskFileCompletedSyncReq extends BaseRequest<DiskFileCompletedSyncReq> {

	private static final long serialVersionUID = 1L;
	/**
	 * creatorUsn is a String here, while other requests hold usn-like values as int or long.
	 */
	private String creatorUsn;
	private String parentId;
	/**
	 * A long, so sizes above Integer.MAX_VALUE bytes (about 2 GiB) fit without overflow.
	 */
	private long fileSize;
	private String groupId;
	private String fileName;
	private String fileMd5;
	private String security;
	private int isIp;
	private String dfsFileId;
	/**
	 * partCount and uploadId are stored independently; nothing checks that partCount is positive
	 * or agrees with fileSize.
	 */
	private int partCount;
	private String uploadId;
	/**
	 * The only field with a non-zero default: a request whose setComeFrom is never called keeps
	 * 21.
	 */
	private int comeFrom = 21;//主页面
	private int uploadType;

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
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

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public int getIsIp() {
		return isIp;
	}

	public void setIsIp(int isIp) {
		this.isIp = isIp;
	}

	public String getDfsFileId() {
		return dfsFileId;
	}

	public void setDfsFileId(String dfsFileId) {
		this.dfsFileId = dfsFileId;
	}

	public int getPartCount() {
		return partCount;
	}

	public void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	
	

}
