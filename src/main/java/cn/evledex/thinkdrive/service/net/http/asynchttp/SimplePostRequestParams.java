/*
 * Sends a stored string as the request body, while AsyncHttpRequest.post puts the key/value
 * parameters into the url.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 请求体为字符串的参数，其它参数拼接在url后
 */
public class SimplePostRequestParams extends RequestParams {

	/** 请求体 */
	private String requestStr;

	public void setRequestStr(String requestStr) {
		this.requestStr = requestStr;
	}

	@Override
	public HttpEntity getEntity() {
		// A new entity is built on each call from the current string.
		return new StringEntity(requestStr, AsyncHttpConst.HTTP_ENCODING);
	}
}
