/*
 * Models the reply that lists shared files. The response carries one Var, which pairs a parent id
 * with a list of FileShareFromMeVarRsp items. Each item is a flat bean for one shared file or
 * folder, and it holds a list of ToShareUserInfo records for the users it was shared with. Data
 * passes only through setters and getters, with no checks or conversion. Every nested type is an
 * inner class, so each instance needs an instance of the type around it.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.util.List;

/**
 * 获取我分享的文件
 * 
 */
public class FileShareFromMeRsp extends BaseResponse
{

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setVar runs; getVar hands back that same Var object, so changes made through it
	 * are seen by this response.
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
	 * Bean for one entry of Var.resultList, describing one shared file or folder together with its
	 * recipients in toShares.
	 */
	public class FileShareFromMeVarRsp
	{

		private static final long serialVersionUID = 1L;

		private String appFileId = null;
		/**
		 * comeFrom and corpId start at 21 and 1 rather than zero, so an item whose data leaves
		 * them unset still reports those numbers.
		 */
		private int comeFrom = 21;
		private int corpId = 1;
		private String createDate = null;
		/**
		 * createdByUsn is a String here but an int in DiskFileComletedSyncRsp.Var, while usn below
		 * is an int here and a String in the other two responses.
		 */
		private String createdByUsn = null;
		private String dfsFileId = null;
		/**
		 * Defaults to DiskType.userDisk's value, whereas DiskFileComletedSyncRsp and
		 * GetFileSyncRsp default to DiskType.allDisk.
		 */
		private int diskType = DiskType.userDisk.getValue();
		private int fileCount = 0;
		private int fileLevel = 0;
		private String fileName = null;
		private String filePath = null;
		private long fileSize = 0;
		private int fileSort = 0;
		private int fileType = 0;
		private String groupId = null;
		private String groupName = null;
		/**
		 * haveSub is held as a String here, so it stays null rather than 0 when never set.
		 */
		private String haveSub = null;
		private int isFolderAsGroup = 0;
		private int isShare = 0;
		private String modifyDate = null;
		private int pageCount = 0;
		private String parentId = null;
		private String permission = null;
		/**
		 * permissionMap is kept separately from the permission string above, and neither field is
		 * derived from the other.
		 */
		private PermissionMap permissionMap = null;
		private int rootUsn = 0;
		private int status = 0;
		private long uploadSize = 0;
		private String uploadTime = null;
		private String userId = null;
		private int usn = 0;
		private int version = 0;
		/**
		 * Null, not empty, until setToShares is called, so iterating it needs a null check; the
		 * list passed to the setter is stored as the same object.
		 */
		private List<ToShareUserInfo> toShares=null;

		public List<ToShareUserInfo> getToShares() {
			return toShares;
		}

		public void setToShares(List<ToShareUserInfo> toShares) {
			this.toShares = toShares;
		}

		public String getAppFileId()
		{
			return appFileId;
		}

		public void setAppFileId(String appFileId)
		{
			this.appFileId = appFileId;
		}

		public int getComeFrom()
		{
			return comeFrom;
		}

		public void setComeFrom(int comeFrom)
		{
			this.comeFrom = comeFrom;
		}

		public int getCorpId()
		{
			return corpId;
		}

		public void setCorpId(int corpId)
		{
			this.corpId = corpId;
		}

		public String getCreateDate()
		{
			return createDate;
		}

		public void setCreateDate(String createDate)
		{
			this.createDate = createDate;
		}

		public String getCreatedByUsn()
		{
			return createdByUsn;
		}

		public void setCreatedByUsn(String createdByUsn)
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

		public String getGroupName()
		{
			return groupName;
		}

		public void setGroupName(String groupName)
		{
			this.groupName = groupName;
		}

		public String getHaveSub()
		{
			return haveSub;
		}

		public void setHaveSub(String haveSub)
		{
			this.haveSub = haveSub;
		}

		public int getIsFolderAsGroup()
		{
			return isFolderAsGroup;
		}

		public void setIsFolderAsGroup(int isFolderAsGroup)
		{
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

		public int getPageCount()
		{
			return pageCount;
		}

		public void setPageCount(int pageCount)
		{
			this.pageCount = pageCount;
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

		public PermissionMap getPermissionMap()
		{
			return permissionMap;
		}

		public void setPermissionMap(PermissionMap permissionMap)
		{
			this.permissionMap = permissionMap;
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

		public int getUsn()
		{
			return usn;
		}

		public void setUsn(int usn)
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

		/**
		 * One recipient of the share, holding a user id, a user name and rmUin; it is nested
		 * inside the item bean, so creating one needs an item instance, for example item.new
		 * ToShareUserInfo().
		 */
		public class ToShareUserInfo
		{
			private String userId = null;
			private String userName = null;
			private int rmUin = 0;

			public String getUserId()
			{
				return userId;
			}

			public void setUserId(String userId)
			{
				this.userId = userId;
			}

			public String getUserName()
			{
				return userName;
			}

			public void setUserName(String userName)
			{
				this.userName = userName;
			}

			public int getRmUin()
			{
				return rmUin;
			}

			public void setRmUin(int rmUin)
			{
				this.rmUin = rmUin;
			}
		}
		
		

	}

	/*
	 *返回信息 
	 */
	public class Var
	{
		/**
		 * This parentId belongs to the whole list and is separate from the parentId that each item
		 * carries.
		 */
		private String parentId = null;
		/**
		 * Package-private with no modifier, so classes in this package can read or set it directly
		 * as well as through the accessors; it is null until set.
		 */
		List<FileShareFromMeVarRsp> resultList = null;
		public String getParentId()
		{
			return parentId;
		}
		public void setParentId(String parentId)
		{
			this.parentId = parentId;
		}
		public List<FileShareFromMeVarRsp> getResultList()
		{
			return resultList;
		}
		public void setResultList(List<FileShareFromMeVarRsp> resultList)
		{
			this.resultList = resultList;
		}

		
		
	}

}
