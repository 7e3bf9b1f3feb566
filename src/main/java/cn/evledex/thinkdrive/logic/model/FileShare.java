/*
 * Holds one share-history entry for a file or folder as a plain mutable bean that has a BaseEntity
 * parameterised with its own type. Alongside the file columns FileOffline also has, it adds an
 * auto-increment id, the sharing user fields, share flag, type and status, a sender usn and an
 * uploaded size. It lacks FileOffline's local directory, offline flag and picture URL columns.
 * Every instance field except permission carries a DbFields annotation. Getters and setters pass
 * values straight through, and no method relates one field to another.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 分享历史实体类
 * 
 */
public class FileShare extends BaseEntity<FileShare> {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field marked autoIncrement, and the only one with no columnName; it starts at 0
	 * until setId assigns a value.
	 */
	@DbFields(autoIncrement = "true")
	private int id = 0;

	@DbFields(columnName = "parent_id")
	private String parentId = null;

	@DbFields(columnName = "file_id")
	private String fileId = null;

	@DbFields(columnName = "file_path")
	private String filePath = null;

	@DbFields(columnName = "file_name")
	private String fileName = null;

	@DbFields(columnName = "file_size")
	private long fileSize = 0;

	/** 0：非文件夹，即文件，1：文件夹 */
	@DbFields(columnName = "file_type")
	private int fileType = 2;

	/**
	 * shareFlag, shareType and shareStatus are separate int columns that all start at 0; nothing
	 * in this class limits them to particular values.
	 */
	@DbFields(columnName = "share_flag")
	private int shareFlag = 0;

	@DbFields(columnName = "user_name")
	private String userName = null;

	/**
	 * A single String column rather than a collection, so any list format inside it is left to the
	 * callers that build and read it.
	 */
	@DbFields(columnName = "user_name_list")
	private String userNameList = null;

	@DbFields(columnName = "upload_time")
	private long uploadTime = 0;

	@DbFields(columnName = "share_type")
	private int shareType = 0;

	@DbFields(columnName = "share_status")
	private int shareStatus = 0;

	/**
	 * An int, while createByUsn below is a String, so sender and creator identifiers use different
	 * types.
	 */
	@DbFields(columnName = "usn_sender")
	private int usnSender = 0;

	@DbFields(columnName = "usn")
	private int usn = 0;

	@DbFields(columnName = "create_by_name")
	private String createdByName = null;

	/**
	 * As in FileOffline, createdByName maps to create_by_name but this field maps to
	 * created_by_usn, so the two creator column prefixes differ.
	 */
	@DbFields(columnName = "created_by_usn")
	private String createByUsn = null;

	@DbFields(columnName = "group_id")
	private String groupId = null;

	@DbFields(columnName = "file_sort")
	private int fileSort = 0;

	@DbFields(columnName = "file_version")
	private long fileVersion = 0;

	@DbFields(columnName = "file_level")
	private int fileLevel = 0;

	/**
	 * Kept next to fileSize as a separate long; both start at 0 and are set independently.
	 */
	@DbFields(columnName = "uploaded_file_size")
	private long uploadedFileSize = 0;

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
	 * Starts at FileStatus.normal's value, so a new share entry reads as normal until setStatus
	 * changes it.
	 */
	@DbFields(columnName = "status")
	private int status = FileStatus.normal.getValue();

	/** 权限 */
	private String permission = null;

	@DbFields(columnName = "create_date")
	private long createDate = 0;

	@DbFields(columnName = "modify_time")
	private long modifyTime = 0;

	@DbFields(columnName = "is_root")
	private int isRootFile = 0;

	/**
	 * Explicit no-argument constructor that sets nothing itself; every starting value comes from
	 * the field initialisers above.
	 */
	public FileShare() {
	}


	public int getId() {
		return id;
	}

	/**
	 * Overwrites the id with any int, including 0 or a negative number.
	 */
	public void setId(int id) {
		this.id = id;
	}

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

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNameList() {
		return userNameList;
	}

	/**
	 * Stores the whole list string as one value; nothing here splits or checks its entries.
	 */
	public void setUserNameList(String userNameList) {
		this.userNameList = userNameList;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public int getUsnSender() {
		return usnSender;
	}

	public void setUsnSender(int usnSender) {
		this.usnSender = usnSender;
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

	public long getUploadedFileSize() {
		return uploadedFileSize;
	}

	/**
	 * Accepts any long; nothing here keeps it between 0 and fileSize.
	 */
	public void setUploadedFileSize(long uploadedFileSize) {
		this.uploadedFileSize = uploadedFileSize;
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

	/**
	 * Like every setter here, stores the int as given, so any value beyond 0 and 1 is kept
	 * unchanged.
	 */
	public void setIsRootFile(int isRootFile) {
		this.isRootFile = isRootFile;
	}
}
