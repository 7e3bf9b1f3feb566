/*
 * Password-reset request built like QueryUserReq: the nested authkey and user objects are created
 * with the request and filled through the getters. pdRdmStr sits at the top level, while user
 * carries userId, domains, isPwd, the new pwd and adminId.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;

/**
 * 重置密码请求
 */
public class ResetPasswordReq extends BaseRequest<ResetPasswordReq> {

	private static final long serialVersionUID = 1L;

	/** 鉴权信息 */
	private Authkey authkey = new Authkey();
	/** 重置凭证 */
	private String pdRdmStr;
	/** 用户信息 */
	private User user = new User();

	public Authkey getAuthkey() {
		return authkey;
	}

	public void setPdRdmStr(String pdRdmStr) {
		this.pdRdmStr = pdRdmStr;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 鉴权信息，同查询帐号请求
	 */
	public static class Authkey extends QueryUserReq.Authkey {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * 用户信息
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 用户id */
		private String userId;
		/** 是否修改密码 */
		private String isPwd;
		/** 域名 */
		private String domains;
		/** 新密码 */
		private String pwd;
		/** 重置凭证 */
		private String adminId;

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * isPwd is a String, not a boolean.
		 */
		public void setIsPwd(String isPwd) {
			this.isPwd = isPwd;
		}

		public void setDomains(String domains) {
			this.domains = domains;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public void setAdminId(String adminId) {
			this.adminId = adminId;
		}
	}
}
