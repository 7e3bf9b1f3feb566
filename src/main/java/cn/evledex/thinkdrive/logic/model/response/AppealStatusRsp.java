/*
 * Response to an appeal-status query, laid out like the filing response: var wraps an AppealItem
 * carrying just an integer status code.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 申诉状态返回
 */
public class AppealStatusRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 申诉信息 */
	private AppealItem var;

	public AppealItem getVar() {
		return var;
	}

	/**
	 * 申诉信息
	 */
	public static class AppealItem implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 申诉状态 */
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
