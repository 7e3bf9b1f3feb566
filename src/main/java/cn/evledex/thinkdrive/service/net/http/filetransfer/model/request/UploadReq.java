/*
 * Serializable body for starting an upload: file identity, creator, target directory, device,
 * group, checksum, size, upload type and transfer file type, plus the inherited string disk type.
 * appFileId, deviceId and model have setters but no getters, so other code can write them but
 * never read them back through this class.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 上传初始化请求
 */
public class UploadReq extends BaseRequest<UploadReq> {

	private static final long serialVersionUID = 1L;

	/** 文件id */
	private String appFileId;
	/** 创建者usn */
	private String creatorUsn;
	/** 父目录id */
	private String parentId;
	/** 文件名 */
	private String fileName;
	/** 设备id */
	private String deviceId;
	/** 群组id */
	private String groupId;
	/** 文件md5 */
	private String fileMd5;
	/** 文件大小 */
	private long fileSize;
	/** 上传方式 */
	private int uploadType;
	/** 传输文件类型 */
	private int model;

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * fileSize is a long, so sizes beyond the int range, such as 3,000,000,000, are stored without
	 * overflow.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * uploadType and model are plain ints with no range check here; any int value is accepted.
	 */
	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public void setModel(int model) {
		this.model = model;
	}
}
