package cn.evledex.thinkdrive.logic.password.interfaces;

/**
 * Steps of password recovery over HTTP. Every method returns at once and reports later through its
 * listener. A null listener is allowed, and the result is then dropped.
 */
public interface IPasswordManager {

	
	/**
	 * 验证手机号是否与帐号吻合
	 * @param telephone
	 * @param validateCode
	 * @param listener
	 */
	public void validateMobile(String telephone, String validateCode,IValidateMobileListener listener);
	/**
	 * 发送手机验证码
	 * @param telephone
	 * @param listener
	 */
	public void sendValidateCode(String telephone, ISendValidateCodeListener listener);
	/**
	 * 验证手机验证码
	 * @param telephone 手机
	 * @param code 验证码
	 * @param userId 用户帐号 
	 * @param domains 域名
	 * @param listener
	 */
	public void validateCode(String telephone, String code, String userId, String domains, IValidateCodeListener listener);
	/**
	 * 密码重置
	 * @param pwd
	 * @param userId
	 * @param domains
	 * @param adminId
	 * @param pd_rdm_str
	 * @param listener
	 */
	public void resetPassword(String pwd, String userId, String domains, String adminId, String pd_rdm_str, IResetPasswordListener listener);
}
