/*
 * Holds one offline file or folder record as a plain mutable bean whose type parameter on
 * BaseEntity is the class itself. Every instance field except permission carries a DbFields
 * annotation naming a column, and each is read and written only through its paired getter and
 * setter. Strings start null, numbers start at 0, fileType starts at 2 and status starts at
 * FileStatus.normal's value. No method checks, converts or links one field to another.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 文件信息
 * 
 */
public class FileOffline extends BaseEntity<FileOffline> {

	/**
	 * Fixed serialization version for this bean; as a static field it has no DbFields annotation
	 * and is not one of the column fields.
	 */
	private static final long serialVersionUID = 1L;

	@DbFields(columnName = "parent_id")
	private String parentId = null;

	@DbFields(columnName = "file_id")
	private String fileId = null;

	@DbFields(columnName = "file_path")
	private String filePath = null;

	/**
	 * Kept in its own local_file_dir column apart from file_path; its accessors sit at the end of
	 * the class rather than next to filePath's.
	 */
	@DbFields(columnName = "local_file_dir")
	private String localFileDir = null;

	@DbFields(columnName = "file_name")
	private String fileName = null;

	@DbFields(columnName = "file_size")
	private long fileSize = 0;

	/** 0：非文件夹，即文件，1：文件夹 */
	@DbFields(columnName = "file_type")
	private int fileType = 2;

	@DbFields(columnName = "upload_time")
	private long uploadTime = 0;

	@DbFields(columnName = "usn")
	private int usn = 0;

	/**
	 * The Java name createdByName maps to create_by_name, while the next field maps to
	 * created_by_usn, so the two creator columns are spelled differently and queries must copy
	 * each annotation's text exactly.
	 */
	@DbFields(columnName = "create_by_name")
	private String createdByName = null;

	/**
	 * Held as a String, unlike the int usn field above, so the two values cannot be compared
	 * without a conversion.
	 */
	@DbFields(columnName = "created_by_usn")
	private String createByUsn = null;

	@DbFields(columnName = "group_id")
	private String groupId = null;

	@DbFields(columnName = "file_sort")
	private int fileSort = 0;

	/**
	 * A long, unlike the int fileSort and fileLevel beside it.
	 */
	@DbFields(columnName = "file_version")
	private long fileVersion = 0;

	@DbFields(columnName = "file_level")
	private int fileLevel = 0;

	@DbFields(columnName = "file_count")
	private int fileCount = 0;

	@DbFields(columnName = "file_suffix")
	private String fileSuffix = null;

	/** 0：无子文件，1：有 */
	@DbFields(columnName = "have_sub")
	private int haveSub = 0;

	@DbFields(columnName = "disk_type")
	private int diskType = 0;

	/**
	 * Starts at FileStatus.normal's value, so a newly built record reads as normal until setStatus
	 * is called; every other int field starts at 0 except fileType.
	 */
	@DbFields(columnName = "status")
	private int status = FileStatus.normal.getValue();

	/** 权限 */
	private String permission = null;

	@DbFields(columnName = "create_date")
	private long createDate = 0;

	@DbFields(columnName = "modify_time")
	private long modifyTime = 0;

	/**
	 * The Java name isRootFile maps to the shorter column is_root.
	 */
	@DbFields(columnName = "is_root")
	private int isRootFile = 0;

	@DbFields(columnName = "is_offline")
	private int isOffline = 0;

	@DbFields(columnName = "pic_download_url")
	private String picDownloadUrl = null;


	/**
	 * Each accessor from here on returns or assigns its field directly, with no null, range or
	 * format checks.
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Accepts any long, negative values included; nothing here ties fileSize to the size of a real
	 * file.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getUsn() {
		return usn;
	}

	public void setUsn(int usn) {
		this.usn = usn;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCreateByUsn() {
		return createByUsn;
	}

	public void setCreateByUsn(String createByUsn) {
		this.createByUsn = createByUsn;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getFileSort() {
		return fileSort;
	}

	public void setFileSort(int fileSort) {
		this.fileSort = fileSort;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public int getFileLevel() {
		return fileLevel;
	}

	public void setFileLevel(int fileLevel) {
		this.fileLevel = fileLevel;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public int getHaveSub() {
		return haveSub;
	}

	public void setHaveSub(int haveSub) {
		this.haveSub = haveSub;
	}

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int, not only values taken from FileStatus.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getPermission() {
		return permission;
	}

	/**
	 * permission has no DbFields annotation, so unlike its neighbours it has no column name
	 * attached.
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getIsRootFile() {
		return isRootFile;
	}

	public void setIsRootFile(int isRootFile) {
		this.isRootFile = isRootFile;
	}

	public String getPicDownloadUrl() {
		return picDownloadUrl;
	}

	public void setPicDownloadUrl(String picDownloadUrl) {
		this.picDownloadUrl = picDownloadUrl;
	}

	public int getIsOffline() {
		return isOffline;
	}

	public void setIsOffline(int isOffline) {
		this.isOffline = isOffline;
	}

	public String getLocalFileDir() {
		return localFileDir;
	}

	/**
	 * Stores the directory string exactly as passed; nothing here joins it with filePath or
	 * fileName.
	 */
	public void setLocalFileDir(String localFileDir) {
		this.localFileDir = localFileDir;
	}


}
