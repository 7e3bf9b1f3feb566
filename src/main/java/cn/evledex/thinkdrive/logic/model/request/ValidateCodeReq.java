/*
 * Request to verify an SMS code, pairing telephone and code with userId and domains. The field is
 * domains, as in ResetPasswordReq.User, while UserLoginReq uses domain.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 短信验证码校验请求
 */
public class ValidateCodeReq extends BaseRequest<ValidateCodeReq> {

	private static final long serialVersionUID = 1L;

	/** 手机号 */
	private String telephone;
	/** 短信验证码 */
	private String code;
	/** 用户id */
	private String userId;
	/** 域名 */
	private String domains;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDomains(String domains) {
		this.domains = domains;
	}
}
