package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * json请求回调接口
 * 
 * @param <M> 返回实体类
 */
public interface ISimpleJsonRequestListener<M> extends IBaseHttpRequestListener {
	/**
	 * 请求成功
	 * 
	 * @param resp 返回实体
	 */
	void onSuccess(M resp);
}
