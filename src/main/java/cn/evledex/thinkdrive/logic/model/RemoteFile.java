/*
 * Describes one drive file or folder entry as mutable fields, each with its own getter and setter.
 * Most fields carry @DbFields with an explicit column name so the entry can be kept as a database
 * row. rootId and permission have no annotation, which under the rule noted in PhotoItemInfo keeps
 * them out of the database. The class declares no equals, hashCode, toString or Parcelable
 * support, so equality and printing come only from BaseEntity or Object.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.service.base.BaseEntity;

public class RemoteFile extends BaseEntity<RemoteFile> {
	private static final long serialVersionUID = 1L;

	/**
	 * With no column behind it, rootId holds only what code has set on this instance.
	 */
	private String rootId; // 文件根目录
	
	// id 自增
	@DbFields(autoIncrement = "true")
	private int id = 0;
	
	/**
	 * Column names do not follow the field names in one pattern: createdByName maps to
	 * create_by_name and createByUsn to created_by_usn. The annotation string, not the field name,
	 * is what must match the table, so renaming a field keeps its column while editing the string
	 * moves it.
	 */
	@DbFields(columnName = "create_by_name")
	private String createdByName = null;
	
	@DbFields(columnName = "created_by_usn")
	private String createByUsn = null;

	@DbFields(columnName = "group_id")
	private String groupId = null;
	
	@DbFields(columnName = "file_id")
	private String fileId = null;
	
	@DbFields(columnName = "parent_id")
	private String parentId = null;
	
	@DbFields(columnName = "file_name")
	private String fileName = null;
	
	/**
	 * Starts at 1, not 0 as in PhotoItemInfo, so an entry built without setFileType already has
	 * type 1.
	 */
	@DbFields(columnName = "file_type")
	private int fileType = 1;

	@DbFields(columnName = "pic_download_url")
	private String picDownloadUrl = null;
	
	@DbFields(columnName = "file_sort")
	private int fileSort = 0;
	
	@DbFields(columnName = "file_version")
	private long fileVersion = 0;
	
	@DbFields(columnName = "file_path")
	private String filePath = null;
	
	@DbFields(columnName = "upload_time")
	private long uploadTime = 0;
	
	@DbFields(columnName = "file_level")
	private int fileLevel = 0;
	
	@DbFields(columnName = "file_size")
	private long fileSize = 0;

	@DbFields(columnName = "uploaded_file_size")
	private long uploadedFileSize = 0;

	@DbFields(columnName = "file_count")
	private int fileCount = 0;
	
	@DbFields(columnName = "file_suffix")
	private String fileSuffix = null;
	
	/**
	 * haveSub, isFavorite and isRootFile are plain ints; nothing in this class limits them to
	 * particular values, and their setters store whatever is passed.
	 */
	@DbFields(columnName = "have_sub")
	private int haveSub = 0;
	
	@DbFields(columnName = "disk_type")
	private int diskType = 0;
	
	/**
	 * Starts at the int value of FileStatus.normal. Only that int is stored, and setStatus takes
	 * any int without checking it against FileStatus.
	 */
	@DbFields(columnName = "status")
	private int status = FileStatus.normal.getValue();
	
	private String permission = null;
	
	@DbFields(columnName = "create_date")
	private long createDate = 0;
	
	@DbFields(columnName = "modify_time")
	private long modifyTime = 0;
	
	/**
	 * localUpdateTime, lastSyncDate, lastPermissionSyncDate and lastRefreshTime are independent
	 * long columns that start at 0. Each changes only through its own setter, and nothing here
	 * keeps them ordered relative to one another or to modifyTime.
	 */
	@DbFields(columnName = "local_update_time")
	private long localUpdateTime = 0;
	
	@DbFields(columnName = "last_sync_date")
	private long lastSyncDate = 0;
	
	//权限更新时间
	@DbFields(columnName = "last_permission_sync_date")
	private long lastPermissionSyncDate = 0;
	
	@DbFields(columnName = "is_favorite")
	private int isFavorite = 0;
	
	@DbFields(columnName = "favorite_date")
	private long favoriteDate=0;

	/**
	 * Unlike the string fileId and groupId, favoriteId is an int column, and it starts at 0.
	 */
	@DbFields(columnName = "favorite_id")
	private int favoriteId = 0;
	
	/**
	 * Starts at the int value of CacheDataFrom.remoteFile, so entries built here carry that source
	 * tag until setDataFromType replaces it; as with status, any int is accepted.
	 */
	@DbFields(columnName = "data_from_type")
	private int dataFromType = CacheDataFrom.remoteFile.getValue();
	
	@DbFields(columnName = "is_root_file")
	private int isRootFile = 0;
	
	@DbFields(columnName = "last_refresh_time")
	private long lastRefreshTime = 0;
	
	@DbFields(columnName = "root_usn")
	private String rootUsn = null;
	

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateByUsn() {
		return createByUsn;
	}

	public void setCreateByUsn(String createByUsn) {
		this.createByUsn = createByUsn;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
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

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getUploadedFileSize() {
		return uploadedFileSize;
	}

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

	public long getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public long getLastPermissionSyncDate() {
		return lastPermissionSyncDate;
	}

	public void setLastPermissionSyncDate(long lastPermissionSyncDate) {
		this.lastPermissionSyncDate = lastPermissionSyncDate;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	/**
	 * Setting the flag does not touch favoriteDate or favoriteId, so callers update those
	 * separately.
	 */
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getFileLevel() {
		return fileLevel;
	}

	public void setFileLevel(int fileLevel) {
		this.fileLevel = fileLevel;
	}

	public int getDataFromType() {
		return dataFromType;
	}

	public void setDataFromType(int dataFromType) {
		this.dataFromType = dataFromType;
	}

	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	public void setLocalUpdateTime(long localUpdateTime) {
		this.localUpdateTime = localUpdateTime;
	}

	public long getFavoriteDate() {
		return favoriteDate;
	}

	public void setFavoriteDate(long favoriteDate) {
		this.favoriteDate = favoriteDate;
	}

	public int getIsRootFile() {
		return isRootFile;
	}

	public void setIsRootFile(int isRootFile) {
		this.isRootFile = isRootFile;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public String getPicDownloadUrl() {
		return picDownloadUrl;
	}

	public void setPicDownloadUrl(String picDownloadUrl) {
		this.picDownloadUrl = picDownloadUrl;
	}

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getRootUsn() {
		return rootUsn;
	}

	/**
	 * Stores the string as given. rootUsn is text while PhotoItemInfo keeps usn as an int, so
	 * values moving between the two need a conversion.
	 */
	public void setRootUsn(String rootUsn) {
		this.rootUsn = rootUsn;
	}
	
}
