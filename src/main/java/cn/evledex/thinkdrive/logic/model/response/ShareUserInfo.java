/*
 * Response for the members a file is shared with: var wraps a resultList of UserNumInfo, each a
 * user id and a user name, both strings.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 文件分享成员返回
 */
public class ShareUserInfo extends BaseResponse {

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

		/** 结果列表 */
		private List<UserNumInfo> resultList;

		public List<UserNumInfo> getResultList() {
			return resultList;
		}
	}

	/**
	 * 分享成员
	 */
	public static class UserNumInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 用户id */
		private String userId;
		/** 用户名称 */
		private String userName;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}
	}
}
