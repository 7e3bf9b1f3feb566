package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * http请求基础回调接口
 */
public interface IBaseHttpRequestListener {
	/**
	 * 请求开始
	 */
	void onStart();

	/**
	 * 请求失败
	 * 
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 */
	void onFailed(int errorCode, String errorMsg);
}
