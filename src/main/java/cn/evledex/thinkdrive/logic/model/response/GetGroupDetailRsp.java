/*
 * Group member response: var carries the group's id, its creator's id and a memberList of
 * MemberInfo, each giving a user id, a display name and a permission string. groupId is an int
 * here, while the creator and member ids are strings.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 群组成员返回
 */
public class GetGroupDetailRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private Var var;

	public Var getVar() {
		return var;
	}

	/**
	 * 返回数据
	 */
	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 群组id */
		private int groupId;
		/** 创建者id */
		private String createdById;
		/** 成员列表 */
		private List<MemberInfo> memberList;

		public int getGroupId() {
			return groupId;
		}

		public String getCreatedById() {
			return createdById;
		}

		public List<MemberInfo> getMemberList() {
			return memberList;
		}
	}

	/**
	 * 成员信息
	 */
	public static class MemberInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 用户id */
		private String userId;
		/** 成员名称 */
		private String memberName;
		/** 成员权限 */
		private String memberPower;

		public String getUserId() {
			return userId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPower() {
			return memberPower;
		}
	}
}
