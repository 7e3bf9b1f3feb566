/*
 * Request body for checking a phone number with an image captcha and sending an SMS code; it
 * reuses the account-query Authkey and User types and adds the captcha text.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 手机号及图片验证码校验、发送短信验证码请求
 */
public class ValidatePhoneReq extends BaseRequest<ValidatePhoneReq> {

	private static final long serialVersionUID = 1L;

	/** 鉴权信息 */
	private Authkey authkey = new Authkey();
	/** 用户信息 */
	private User user = new User();
	/** 图片验证码 */
	private String validateCode;

	public Authkey getAuthkey() {
		return authkey;
	}

	public User getUser() {
		return user;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	/**
	 * 鉴权信息，同查询帐号请求
	 */
	public static class Authkey extends QueryUserReq.Authkey {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * 用户信息，只带手机号
	 */
	public static class User extends QueryUserReq.User {

		private static final long serialVersionUID = 1L;
	}
}
