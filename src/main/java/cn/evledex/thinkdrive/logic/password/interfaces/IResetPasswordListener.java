package cn.evledex.thinkdrive.logic.password.interfaces;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 重置密码接口回调
 *
 */
public interface IResetPasswordListener {

	/**
	 * 重置找回密码成功
	 * @param response  直接返回成功或失败
	 */
	public void onValidateSuccess(BaseResponse response);
	/**
	 * 重置找回密码失败
	 * @param errCode 接口错误码
	 * @param errMessage 接口错误描述信息
	 */
	public void onValidateFailed(int errCode,String errMessage);
}
