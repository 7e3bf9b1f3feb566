/*
 * Account lookup request with two nested parts created together with it. getAuthkey() and
 * getUser() always return those same objects, and callers fill them in place through their
 * setters. User holds a phone number and an email.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;

/**
 * 查询登录帐号请求，按手机号或邮箱
 */
public class QueryUserReq extends BaseRequest<QueryUserReq> {

	private static final long serialVersionUID = 1L;

	/** 鉴权信息 */
	private Authkey authkey = new Authkey();
	/** 用户信息 */
	private User user = new User();

	public Authkey getAuthkey() {
		return authkey;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 鉴权信息
	 */
	public static class Authkey implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 时间戳 */
		private long timestamp;
		/** 随机数 */
		private int rand;
		/** 用户id */
		private int uid;
		/** 鉴权串 */
		private String primarykey;

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public void setRand(int rand) {
			this.rand = rand;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public void setPrimarykey(String primarykey) {
			this.primarykey = primarykey;
		}
	}

	/**
	 * 用户信息
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 手机号 */
		private String telephone;
		/** 邮箱 */
		private String realEmail;

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public void setRealEmail(String realEmail) {
			this.realEmail = realEmail;
		}
	}
}
