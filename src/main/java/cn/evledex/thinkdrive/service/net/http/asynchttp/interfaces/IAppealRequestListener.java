package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 申诉业务请求回调接口
 */
public interface IAppealRequestListener<M extends BaseResponse> extends IBaseHttpRequestListener {
	/**
	 * 申诉请求成功回调
	 * 
	 * @param resp
	 *            申诉业务的响应实体
	 */
	void onSuccess(M resp);
}
