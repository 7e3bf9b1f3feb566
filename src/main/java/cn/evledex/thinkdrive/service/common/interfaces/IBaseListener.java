package cn.evledex.thinkdrive.service.common.interfaces;

/**
 * 通用结果回调
 */
public interface IBaseListener {
	/**
	 * 成功
	 *
	 * @param obj 结果对象，可为null
	 */
	public void onSuccess(Object obj);

	/**
	 * 失败
	 *
	 * @param errorCode    异常码
	 * @param errorMessage 异常信息
	 */
	public void onFailed(int errorCode, String errorMessage);
}
