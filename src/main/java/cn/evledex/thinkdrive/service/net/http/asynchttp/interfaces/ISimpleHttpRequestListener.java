package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * 简单http请求回调接口，返回原始字符串
 */
public interface ISimpleHttpRequestListener extends IBaseHttpRequestListener {
	/**
	 * 请求成功
	 * 
	 * @param responseString 返回字符串
	 */
	void onSuccess(String responseString);
}
