/*
 * Login request with six String fields, each set on its own. There are no getters, and nothing is
 * checked or transformed here, so the password must already be in the form noted on its field.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 登录请求
 */
public class UserLoginReq extends BaseRequest<UserLoginReq> {

	private static final long serialVersionUID = 1L;

	/** 帐号 */
	private String userId;
	/** 域名 */
	private String domain;
	/** 密码md5 */
	private String password;
	/** 请求来源 */
	private String comeFrom;
	/** 返回格式 */
	private String returnType;
	/** 图片验证码 */
	private String captcha;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
