/*
 * Local database row for one group discussion or reply, mapped through @DbFields. id is
 * auto-incremented, and every other field names its column explicitly. parentId is a String while
 * discussId is an int, so matching a reply to its discussion needs a conversion. appFileId and usn
 * can only be set here.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 群组讨论信息（本地缓存）
 */
public class DiscussInfo extends BaseEntity<DiscussInfo> {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no columnName, unlike the other fields. autoIncrement is passed as the string "true",
	 * not as a boolean.
	 */
	@DbFields(autoIncrement = "true")
	private int id = 0;
	@DbFields(columnName = "app_file_id")
	private String appFileId = null;
	@DbFields(columnName = "content")
	private String content = null;
	@DbFields(columnName = "create_date")
	private String createDate = null;
	/**
	 * Kept apart from the auto-incremented id, which is the local row key.
	 */
	@DbFields(columnName = "discuss_id")
	private int discussId = 0;
	/** 1 讨论，2 回复 */
	@DbFields(columnName = "discuss_type")
	private int discussType = 0;
	@DbFields(columnName = "group_id")
	private String groupId = null;
	/** 回复所属讨论的ID */
	@DbFields(columnName = "parent_id")
	private String parentId = null;
	/**
	 * A stored number that nothing in this class recalculates.
	 */
	@DbFields(columnName = "reply_count")
	private int replyCount = 0;
	@DbFields(columnName = "user_name")
	private String userName = null;
	/**
	 * A String here, while MessageInfo keeps its usn-like fields as ints.
	 */
	@DbFields(columnName = "usn")
	private String usn = null;

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getDiscussId() {
		return discussId;
	}
	public void setDiscussId(int discussId) {
		this.discussId = discussId;
	}
	public int getDiscussType() {
		return discussType;
	}
	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUsn(String usn) {
		this.usn = usn;
	}
}
