/*
 * Lazily builds one process-wide Apache HttpClient on a pooled connection manager, with timeouts,
 * a user agent, a retry handler and gzip interceptors. Both methods synchronize on the class, so a
 * close cannot interleave with a half-finished build. After a close, the next getHttpClient call
 * builds a new client and pool.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 共用的HttpClient，连接池及超时、重试、gzip按AsyncHttpConst设置
 */
public class AsyncHttpClient {

	/** 共用的HttpClient */
	private static DefaultHttpClient httpClient = null;

	/**
	 * 获取共用的HttpClient，关闭后重新创建
	 */
	static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// The same constant is used for both the connect timeout and the read timeout.
			HttpConnectionParams.setConnectionTimeout(params, AsyncHttpConst.DEFAULT_SOCKET_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, AsyncHttpConst.DEFAULT_SOCKET_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, AsyncHttpConst.DEFAULT_SOCKET_BUFFER_SIZE);
			HttpProtocolParams.setUserAgent(params, AsyncHttpConst.USER_AGENT + "/" + AsyncHttpConst.USER_AGENT_VERSION);

			PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(
					SchemeRegistryFactory.createDefault());
			connectionManager.setMaxTotal(AsyncHttpConst.MAX_CONNECTIONS);
			connectionManager.setDefaultMaxPerRoute(AsyncHttpConst.MAX_PER_ROUTE);

			httpClient = new DefaultHttpClient(connectionManager, params);
			// The second argument, true, allows retries even for requests that were already fully
			// sent, up to DEFAULT_MAX_RETRIES times.
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(AsyncHttpConst.DEFAULT_MAX_RETRIES, true));
			// 请求gzip压缩，返回时解压
			httpClient.addRequestInterceptor(new RequestAcceptEncoding());
			httpClient.addResponseInterceptor(new ResponseContentEncoding());
		}
		return httpClient;
	}

	/**
	 * 关闭共用的HttpClient及连接池（退出登录、退出应用时）
	 */
	public static synchronized void closeAsyHttpClient() {
		if (httpClient != null) {
			// Setting the field to null after shutdown makes the next getHttpClient call create a
			// fresh client instead of returning one whose pool is closed.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
