/*
 * SMS code check response carrying its one result value as the string var.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 短信验证码校验返回，var为重置凭证参数
 */
public class ValidateCodeRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private String var;

	public String getVar() {
		return var;
	}
}
