/*
 * Account lookup response whose var is just the login account as a string.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 查询登录帐号返回，var为登录帐号
 */
public class QueryUserRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private String var;

	public String getVar() {
		return var;
	}
}
