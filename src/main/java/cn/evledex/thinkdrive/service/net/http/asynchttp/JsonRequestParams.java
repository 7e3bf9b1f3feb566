package cn.evledex.thinkdrive.service.net.http.asynchttp;

import com.google.gson.Gson;

/**
 * 请求体为JSON的参数，其它参数拼接在url后
 * 
 * @param <T> 请求实体类
 */
public class JsonRequestParams<T> extends SimplePostRequestParams {

	/**
	 * @param requestJsonObj 请求实体，为null时请求体为null
	 */
	public void setRequestJsonObj(T requestJsonObj) {
		setRequestStr(new Gson().toJson(requestJsonObj));
	}
}
