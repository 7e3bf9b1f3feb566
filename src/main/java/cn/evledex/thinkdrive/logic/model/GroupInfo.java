package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * Group row. The auto-increment key is the int id, while groupId is a String; GroupMember.groupId
 * is an int, so it matches the type of id, not this groupId.
 */
public class GroupInfo extends BaseEntity<GroupInfo> {

	private static final long serialVersionUID = 1L;

	@DbFields(autoIncrement = "true")
	private int id = 0;

	@DbFields(columnName = "corp_id")
	private String corpId =null;

	@DbFields(columnName = "create_by_name")
	private String createdByName = null;

	/**
	 * The column here is create_by_usn, while FileOffline and FileShare use created_by_usn for
	 * their createByUsn. This field is spelled createbyusn, with accessors getCreatebyusn and
	 * setCreatebyusn.
	 */
	@DbFields(columnName = "create_by_usn")
	private String createbyusn = null;

	@DbFields(columnName = "create_time")
	private long createTime = 0;

	@DbFields(columnName = "disk_type")
	private int diskType = 0;

	@DbFields(columnName = "group_id")
	private String groupId = null;

	@DbFields(columnName = "group_name")
	private String groupName = null;

	private String description = null;

	@DbFields(columnName = "group_type")
	private int groupType = 0;

	/**
	 * isFolderAsGroup is an int flag, not a boolean, and its setter stores any value.
	 */
	@DbFields(columnName = "is_folder_as_group")
	private int isFolderAsGroup = 0;

	/**
	 * memberCount is stored as given; nothing here recounts it against GroupMember rows.
	 */
	@DbFields(columnName = "member_count")
	private int memberCount = 0;

	private String permission = null;

	/** 上一次增量同步时间戳 */
	@DbFields(columnName = "last_sync_date")
	private long lastSyncDate = 0;
	
	/** 用户最后一次刷新分享至的时间戳 */
	@DbFields(columnName = "last_refresh_time")
	private long lastRefreshTime = 0;
	
	/** 上一次权限增量同步时间戳 */
	@DbFields(columnName = "last_permission_sync_date")
	private long lastPermissionSyncDate = 0;

	/**
	 * Starts at 0 rather than FileStatus.normal as in the file models, and has no column mapping.
	 */
	private int status = 0;

	/**
	 * Plain int counter; setDiscussCount stores any value, including negatives.
	 */
	@DbFields(columnName = "discuss_count")
	private int discussCount = 0;
	
	/**
	 * @return the discussCount
	 */
	public int getDiscussCount() {
		return discussCount;
	}

	/**
	 * @param discussCount the discussCount to set
	 */
	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	/**
	 * This is the only constructor and it takes no arguments, so every field starts from the
	 * defaults above.
	 */
	public GroupInfo() {
	}



	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the corpId
	 */
	public String getCorpId() {
		return corpId;
	}

	/**
	 * @param corpId the corpId to set
	 */
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	/**
	 * @return the createdByName
	 */
	public String getCreatedByName() {
		return createdByName;
	}

	/**
	 * @param createdByName the createdByName to set
	 */
	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	/**
	 * @return the createbyusn
	 */
	public String getCreatebyusn() {
		return createbyusn;
	}

	/**
	 * @param createbyusn the createbyusn to set
	 */
	public void setCreatebyusn(String createbyusn) {
		this.createbyusn = createbyusn;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the diskType
	 */
	public int getDiskType() {
		return diskType;
	}

	/**
	 * @param diskType the diskType to set
	 */
	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * @param groupType the groupType to set
	 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	/**
	 * @return the isFolderAsGroup
	 */
	public int getIsFolderAsGroup() {
		return isFolderAsGroup;
	}

	/**
	 * @param isFolderAsGroup the isFolderAsGroup to set
	 */
	public void setIsFolderAsGroup(int isFolderAsGroup) {
		this.isFolderAsGroup = isFolderAsGroup;
	}

	/**
	 * @return the memberCount
	 */
	public int getMemberCount() {
		return memberCount;
	}

	/**
	 * @param memberCount the memberCount to set
	 */
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * @return the permission
	 */
	public String getPermission() {
		return permission;
	}

	/**
	 * @param permission the permission to set
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}


	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the lastSyncDate
	 */
	public long getLastSyncDate() {
		return lastSyncDate;
	}

	/**
	 * @param lastSyncDate the lastSyncDate to set
	 */
	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}


	/**
	 * @return the lastRefreshTime
	 */
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * @param lastRefreshTime the lastRefreshTime to set
	 */
	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	/**
	 * @return the lastPermissionSyncDate
	 */
	public long getLastPermissionSyncDate() {
		return lastPermissionSyncDate;
	}

	/**
	 * @param lastPermissionSyncDate the lastPermissionSyncDate to set
	 */
	public void setLastPermissionSyncDate(long lastPermissionSyncDate) {
		this.lastPermissionSyncDate = lastPermissionSyncDate;
	}


}
