package cn.evledex.thinkdrive.logic.password.interfaces;

import cn.evledex.thinkdrive.logic.model.response.SendValidateCodeRsp;

/**
 * 发送验证码接口回调
 */
public interface ISendValidateCodeListener {

	/**
	 * 从服务器拿到验证码
	 * @param sendValidateCodeRsp  直接返回服务器的结果
	 */
	public void onValidateSuccess(SendValidateCodeRsp sendValidateCodeRsp);
	/**
	 * 发送验证码失败
	 * @param errCode 接口错误码
	 * @param errMessage 接口错误描述信息
	 */
	public void onValidateFailed(int errCode,String errMessage);
}
