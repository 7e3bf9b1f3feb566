package cn.evledex.thinkdrive.logic.password.interfaces;

/**
 * 验证验证码接口回调
 */
public interface IValidateCodeListener {

	/**
	 * 验证验证码成功
	 * @param pd_rdm_str String
	 * @param userId String
	 */
	public void onValidateSuccess(String pd_rdm_str, String userId);
	
	/**
	 * 验证失败
	 * @param errCode 接口错误码
	 * @param errMessage 接口错误描述信息
	 */
	public void onValidateFailed(int errCode,String errMessage);
	
}
