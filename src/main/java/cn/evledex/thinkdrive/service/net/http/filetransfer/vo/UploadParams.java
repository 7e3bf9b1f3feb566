/*
 * Plain mutable bean for the settings of one upload to the drive: every field starts as null or
 * zero and the setters store whatever they are given, so whoever builds the upload must fill the
 * fields it needs.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

/**
 * 网盘文件上传参数
 */
public class UploadParams {
	/** 文件ID */
	private String fileId = null;
	/** 本地文件名 */
	private String fileName = null;
	/** 本地文件所在目录 */
	private String localFileDir = null;
	/** 上传到的网盘路径 */
	private String remoteDir = null;
	/** 上传到的目录ID */
	private String parentId = null;
	/** 群组ID(群组盘、企业盘) */
	private String groupId = null;
	/** 盘类型 */
	private int diskType = 0;
	/** 创建者usn */
	private String creatorUsn = null;
	/** 文件版本 */
	private long fileVersion = 0;
	/** 传输文件类型 */
	private int transferFileType = 0;
	/** 设备标识，为null时取本机终端标识 */
	private String deviceId = null;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalFileDir() {
		return localFileDir;
	}

	public void setLocalFileDir(String localFileDir) {
		this.localFileDir = localFileDir;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getDiskType() {
		return diskType;
	}

	/**
	 * Stored as given, with no check against known disk types.
	 */
	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	/**
	 * Any long is accepted, including negative values.
	 */
	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public int getTransferFileType() {
		return transferFileType;
	}

	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * No substitution happens here: null stays null, and the fallback named on the field is left
	 * to the code that reads it.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
