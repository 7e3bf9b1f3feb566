package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;

/**
 * 分组成员信息
 * 
 */
public class GroupMember {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other models, this class extends no BaseEntity. id is flagged autoIncrement with
	 * no column name; 0 is what an unsaved object carries.
	 */
	@DbFields(autoIncrement = "true")
	private int id = 0;

	/**
	 * An int, whereas GroupInfo.groupId is a String; GroupInfo's int id is the matching type.
	 */
	@DbFields(columnName = "group_id")
	private int groupId = 0;

	@DbFields(columnName = "created_by_id")
	private String createdById = null;

	@DbFields(columnName = "member_name")
	private String memberName = null;

	/**
	 * memberPower is a free String, like GroupInfo.permission, and its setter stores it unchecked.
	 */
	@DbFields(columnName = "member_power")
	private String memberPower = null;

	@DbFields(columnName = "user_id")
	private String userId = null;

	public GroupMember() {
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the groupId
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the createdById
	 */
	public String getCreatedById() {
		return createdById;
	}

	/**
	 * @param createdById
	 *            the createdById to set
	 */
	public void setCreatedById(String createdById) {
		this.createdById = createdById;
	}

	/**
	 * @return the memberName
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * @param memberName
	 *            the memberName to set
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @return the memberPower
	 */
	public String getMemberPower() {
		return memberPower;
	}

	/**
	 * @param memberPower
	 *            the memberPower to set
	 */
	public void setMemberPower(String memberPower) {
		this.memberPower = memberPower;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
