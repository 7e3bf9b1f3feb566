/*
 * Holds name/value pairs that are appended to a url as a query string or sent as a form body;
 * subclasses override getEntity to send a different body.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，GET请求拼接在url后，POST请求作为表单提交
 */
public class RequestParams {

	/** 返回处理 */
	protected AsyncHttpResponseHandler responseHandler;
	/** 请求参数 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * 添加参数，名称或值为null时忽略
	 * 
	 * @param key 参数名
	 * @param value 参数值
	 */
	public void put(String key, String value) {
		// A pair with a null name or value is dropped. A duplicate name is kept as a separate
		// pair, so both appear in the query.
		if (key != null && value != null) {
			params.add(new BasicNameValuePair(key, value));
		}
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * POST请求体，默认为表单
	 */
	public HttpEntity getEntity() {
		// A new entity is built on every call from the current pairs.
		return new UrlEncodedFormEntity(params, Charset.forName(AsyncHttpConst.HTTP_ENCODING));
	}

	/**
	 * 参数拼接在url后
	 * 
	 * @param url 请求url，可已带参数
	 * @return 带参数的url
	 */
	String getUrlWithQueryString(String url) {
		if (params.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&")
				+ URLEncodedUtils.format(params, Charset.forName(AsyncHttpConst.HTTP_ENCODING));
	}
}
