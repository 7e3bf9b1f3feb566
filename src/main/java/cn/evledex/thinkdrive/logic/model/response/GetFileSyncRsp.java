/*
 * Models the reply that returns the files under a folder as a sync list. The response holds one
 * Var with paging counts, a last-update string, a disk type and a list of SyncFileItem beans, one
 * per file or folder. SyncFileItem carries the usual file fields plus group details and a picture
 * download address. Nothing is computed: values pass straight through setters and getters. Both
 * nested types are inner classes of the response.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取文件夹下所有文件
 * 
 */
public class GetFileSyncRsp extends BaseResponse
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setVar runs, so callers reading the list must check both getVar and
	 * getSyncFileList for null.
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
	 * Inner class, so it is created through an enclosing response, for example rsp.new Var(); it
	 * holds the listing together with its counts.
	 */
	public class Var implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Starts at DiskType.allDisk's value until the reply sets it.
		 */
		private int diskType = DiskType.allDisk.getValue();
		/**
		 * Kept as the raw string from the reply; no date parsing happens in this class.
		 */
		private String lastUpdateDate = null;
		/**
		 * pageCount and recordCount are stored as received and are not checked against the size of
		 * syncFileList, so a list shorter than recordCount is accepted as it is.
		 */
		private int pageCount = 0;
		private int recordCount = 0;
		/**
		 * Null rather than empty until set; SyncFileItem is declared on the response itself, not
		 * inside Var.
		 */
		private List<SyncFileItem> syncFileList = null;

		public int getDiskType()
		{
			return diskType;
		}

		public void setDiskType(int diskType)
		{
			this.diskType = diskType;
		}

		public String getLastUpdateDate()
		{
			return lastUpdateDate;
		}

		public void setLastUpdateDate(String lastUpdateDate)
		{
			this.lastUpdateDate = lastUpdateDate;
		}

		public int getPageCount()
		{
			return pageCount;
		}

		public void setPageCount(int pageCount)
		{
			this.pageCount = pageCount;
		}

		public int getRecordCount()
		{
			return recordCount;
		}

		public void setRecordCount(int recordCount)
		{
			this.recordCount = recordCount;
		}

		public List<SyncFileItem> getSyncFileList()
		{
			return syncFileList;
		}

		public void setSyncFileList(List<SyncFileItem> syncFileList)
		{
			this.syncFileList = syncFileList;
		}

	}

	/**
	 * Describes one file or folder in syncFileList; because it is declared at the response level,
	 * creating one needs a GetFileSyncRsp instance, for example rsp.new SyncFileItem().
	 */
	public class SyncFileItem implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String appFileId = null;
		private String createDate = null;
		/**
		 * Each item has its own diskType, defaulting to DiskType.allDisk's value and independent
		 * of the diskType on Var.
		 */
		private int diskType = DiskType.allDisk.getValue();
		private int fileCount = 0;
		private int fileLevel = 0;
		private String groupId = null;
		/**
		 * haveSub is an int here, matching DiskFileComletedSyncRsp.Var but not FileShareFromMeRsp,
		 * where it is a String.
		 */
		private int haveSub = 0;
		private String permission = null;
		private PermissionMap permissionMap = null;
		private String uploadTime = null;
		private String fileName = null;
		private String filePath = null;
		/**
		 * fileSize and uploadSize are long, so sizes above 2147483647 bytes are kept without
		 * overflow.
		 */
		private long fileSize = 0;
		private int fileSort = 0;
		private int fileType = 0;
		/**
		 * Neither DiskFileComletedSyncRsp.Var nor FileShareFromMeRsp's item has this field, so its
		 * value is dropped if an item is copied into those types.
		 */
		private String picDownloadUrl = null;
		private int isShare = 0;
		private String modifyDate = null;
		private String parentId = null;
		private int rootUsn = 0;
		private int status = 0;
		private long uploadSize = 0;
		private String userId = null;
		/**
		 * usn is a String here although rootUsn is an int, so comparing them needs a conversion.
		 */
		private String usn = null;
		private int version = 0;

		/**
		 * corpId is a String here but an int defaulting to 1 in FileShareFromMeRsp's item type.
		 */
		private String corpId = null;
		private String createdByName = null;
		private String groupName = null;
		private int groupType = 0;
		/**
		 * The group fields from here on stay at null or 0 when the reply omits them, so a member
		 * count of 0 cannot be told apart from a missing count.
		 */
		private int isFolderAsGroup =0;
		private int memberCount =0;
		private String description=null;
		private int discussCount=0;

		public int getDiscussCount() {
			return discussCount;
		}

		public void setDiscussCount(int discussCount) {
			this.discussCount = discussCount;
		}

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

		public String getPermission()
		{
			return permission;
		}

		public void setPermission(String permission)
		{
			this.permission = permission;
		}

		public PermissionMap getPermissionMap()
		{
			return permissionMap;
		}
		public void setPermissionMap(PermissionMap permissionMap)
		{
			this.permissionMap = permissionMap;
		}

		public String getUploadTime()
		{
			return uploadTime;
		}

		public void setUploadTime(String uploadTime)
		{
			this.uploadTime = uploadTime;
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

		public long getUploadSize()
		{
			return uploadSize;
		}

		public void setUploadSize(long uploadSize)
		{
			this.uploadSize = uploadSize;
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

		public String getCorpId()
		{
			return corpId;
		}

		public void setCorpId(String corpId)
		{
			this.corpId = corpId;
		}

		public String getCreatedByName()
		{
			return createdByName;
		}

		public void setCreatedByName(String createdByName)
		{
			this.createdByName = createdByName;
		}

		public String getGroupName()
		{
			return groupName;
		}

		public void setGroupName(String groupName)
		{
			this.groupName = groupName;
		}

		public int getGroupType()
		{
			return groupType;
		}

		public void setGroupType(int groupType)
		{
			this.groupType = groupType;
		}
		public int getIsFolderAsGroup()
		{
			return isFolderAsGroup;
		}
		public void setIsFolderAsGroup(int isFolderAsGroup)
		{
			this.isFolderAsGroup= isFolderAsGroup;
		}
		public int getMemberCount()
		{
			return memberCount;
		}

		public void setMemberCount(int memberCount)
		{
			this.memberCount= memberCount;
		}
		
		public String getDescription()
		{
			return description;
		}
		public void setDescription(String description)
		{
			this.description= description;
		}

		public String getPicDownloadUrl()
		{
			return picDownloadUrl;
		}

		public void setPicDownloadUrl(String picDownloadUrl)
		{
			this.picDownloadUrl = picDownloadUrl;
		}
	}

}
