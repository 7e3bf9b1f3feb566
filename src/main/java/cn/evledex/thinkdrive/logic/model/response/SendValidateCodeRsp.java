/*
 * SMS code sending response whose var is the user's email address as a plain string.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 发送短信验证码返回，var为用户邮箱
 */
public class SendValidateCodeRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private String var;

	public String getVar() {
		return var;
	}
}
