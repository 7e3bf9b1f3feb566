package cn.evledex.thinkdrive.logic.password.interfaces;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 验证手机号接口回调
 */
public interface IValidateMobileListener {

	/**
	 * 验证手机号是否与帐号吻合
	 * @param baseResponse  
	 */
	public void onValidateSuccess(BaseResponse baseResponse);
	/**
	 * 验证失败
	 * @param errCode 接口错误码
	 * @param errMessage 接口错误描述信息
	 */
	public void onValidateFailed(int errCode,String errMessage);
}
