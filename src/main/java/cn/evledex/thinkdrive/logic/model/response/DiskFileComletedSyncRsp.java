/*
 * Models the reply that returns a file's details once its upload has completed. The response adds
 * one payload object, Var, to BaseResponse. Var is a flat bean of strings, ints and longs with a
 * getter and setter per field and no logic, so values go in through the setters and come back
 * unchanged through the getters. Fields start as null, zero or the DiskType.allDisk value until
 * set, and no field is checked or converted.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 文件上传已完成后请求文件信息的返回
 *
 */
public class DiskFileComletedSyncRsp extends BaseResponse
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setVar is called, so a reply whose payload was never set returns null from getVar
	 * and callers must check for it.
	 */
	private Var var = null;

	public Var getVar()
	{
		return var;
	}

	public void setVar(Var var)
	{
		this.var = var;
	}

	/**
	 * Inner, non-static class, so creating one needs an enclosing response instance, for example
	 * rsp.new Var().
	 */
	public class Var implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String appFileId = null;
		private String createDate = null;
		private int createdByUsn = 0;
		private String dfsFileId = null;
		/**
		 * Defaults to the number DiskType.allDisk gives rather than zero, so a Var whose disk type
		 * is never set reports that value.
		 */
		private int diskType = DiskType.allDisk.getValue();
		private int fileCount = 0;
		private int fileLevel = 0;
		private String fileName = null;
		private String filePath = null;
		/**
		 * Sizes are long, so files past 2147483647 bytes still fit; uploadSize below uses the same
		 * type.
		 */
		private long fileSize = 0;
		private int fileSort = 0;
		private int fileType = 0;
		private String groupId = null;
		/**
		 * haveSub is an int here and in GetFileSyncRsp.SyncFileItem but a String in
		 * FileShareFromMeRsp, so code copying between these beans must convert it.
		 */
		private int haveSub = 0;
		/**
		 * Has no initializer, but as an int field it still starts at 0, like the fields around it.
		 */
		private int isFolderAsGroup;
		private int isShare = 0;
		private String modifyDate = null;
		private String parentId = null;
		private String permission = null;
		/**
		 * The three result fields are plain strings, so resultList is not parsed into items and
		 * keeps whatever text it was given.
		 */
		private String resultCode ;
		private String resultList;
		private String resultMsg;
		private int rootUsn = 0;
		private int status = 0;
		/**
		 * toShares is a single String here, whereas FileShareFromMeRsp keeps a list of user
		 * records under the same name.
		 */
		private String toShares;
		private long uploadSize = 0;
		private String uploadTime = null;
		private String userId = null;
		/**
		 * usn is a String while createdByUsn and rootUsn are int, so they cannot be compared
		 * without converting; the same name is an int in FileShareFromMeRsp's item type.
		 */
		private String usn = null;
		private int version = 0;
		
		public String getAppFileId()
		{
			return appFileId;
		}
		public void setAppFileId(String appFileId)
		{
			this.appFileId = appFileId;
		}
		public String getCreateDate()
		{
			return createDate;
		}
		public void setCreateDate(String createDate)
		{
			this.createDate = createDate;
		}
		public int getCreatedByUsn()
		{
			return createdByUsn;
		}
		public void setCreatedByUsn(int createdByUsn)
		{
			this.createdByUsn = createdByUsn;
		}
		public String getDfsFileId()
		{
			return dfsFileId;
		}
		public void setDfsFileId(String dfsFileId)
		{
			this.dfsFileId = dfsFileId;
		}
		public int getDiskType()
		{
			return diskType;
		}
		public void setDiskType(int diskType)
		{
			this.diskType = diskType;
		}
		public int getFileCount()
		{
			return fileCount;
		}
		public void setFileCount(int fileCount)
		{
			this.fileCount = fileCount;
		}
		public int getFileLevel()
		{
			return fileLevel;
		}
		public void setFileLevel(int fileLevel)
		{
			this.fileLevel = fileLevel;
		}
		public String getFileName()
		{
			return fileName;
		}
		public void setFileName(String fileName)
		{
			this.fileName = fileName;
		}
		public String getFilePath()
		{
			return filePath;
		}
		public void setFilePath(String filePath)
		{
			this.filePath = filePath;
		}
		public long getFileSize()
		{
			return fileSize;
		}
		public void setFileSize(long fileSize)
		{
			this.fileSize = fileSize;
		}
		public int getFileSort()
		{
			return fileSort;
		}
		public void setFileSort(int fileSort)
		{
			this.fileSort = fileSort;
		}
		public int getFileType()
		{
			return fileType;
		}
		public void setFileType(int fileType)
		{
			this.fileType = fileType;
		}
		public String getGroupId()
		{
			return groupId;
		}
		public void setGroupId(String groupId)
		{
			this.groupId = groupId;
		}
		public int getHaveSub()
		{
			return haveSub;
		}
		public void setHaveSub(int haveSub)
		{
			this.haveSub = haveSub;
		}
		public int getIsFolderAsGroup() {
			return isFolderAsGroup;
		}
		public void setIsFolderAsGroup(int isFolderAsGroup) {
			this.isFolderAsGroup = isFolderAsGroup;
		}
		public int getIsShare()
		{
			return isShare;
		}
		public void setIsShare(int isShare)
		{
			this.isShare = isShare;
		}
		public String getModifyDate()
		{
			return modifyDate;
		}
		public void setModifyDate(String modifyDate)
		{
			this.modifyDate = modifyDate;
		}
		public String getParentId()
		{
			return parentId;
		}
		public void setParentId(String parentId)
		{
			this.parentId = parentId;
		}
		public String getPermission()
		{
			return permission;
		}
		public void setPermission(String permission)
		{
			this.permission = permission;
		}
		public String getResultCode() {
			return resultCode;
		}
		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		public String getResultList() {
			return resultList;
		}
		public void setResultList(String resultList) {
			this.resultList = resultList;
		}
		public String getResultMsg() {
			return resultMsg;
		}
		public void setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
		}
		public int getRootUsn()
		{
			return rootUsn;
		}
		public void setRootUsn(int rootUsn)
		{
			this.rootUsn = rootUsn;
		}
		public int getStatus()
		{
			return status;
		}
		public void setStatus(int status)
		{
			this.status = status;
		}
		
		public String getToShares() {
			return toShares;
		}
		public void setToShares(String toShares) {
			this.toShares = toShares;
		}
		public long getUploadSize()
		{
			return uploadSize;
		}
		public void setUploadSize(long uploadSize)
		{
			this.uploadSize = uploadSize;
		}
		public String getUploadTime()
		{
			return uploadTime;
		}
		public void setUploadTime(String uploadTime)
		{
			this.uploadTime = uploadTime;
		}
		public String getUserId()
		{
			return userId;
		}
		public void setUserId(String userId)
		{
			this.userId = userId;
		}
		public String getUsn()
		{
			return usn;
		}
		public void setUsn(String usn)
		{
			this.usn = usn;
		}
		public int getVersion()
		{
			return version;
		}
		public void setVersion(int version)
		{
			this.version = version;
		}
		
	};

}
