/*
 * Static helpers that build a fresh AsyncHttpRequest, fill its params, wrap the caller's listener
 * in a response handler and fire a GET or POST. The plain GET, form and download helpers only copy
 * a map into RequestParams. The JSON and string posts also read the shared GlobleInfo.userInfo and
 * GlobleInfo.sessionId to add a "sid" param and Cookie headers. simpleJsonRequest and
 * SimplePostRequest intercept the sessionTimeOut error code, run UserFactory's autoLogin and store
 * the new user in GlobleInfo.userInfo, so a later request built here picks up the renewed sid and
 * RMKEY. The JSON and string variants return the request object they posted.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.content.Intent;
import android.util.Log;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IAppealRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleDownloadListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.entity.ContentType;

import java.io.Serializable;
import java.util.Map;

/**
 * 简单请求工具类，需要与异步请求相关的封装可以调用
 * 
 */
public class AsyncHttpUtil {

	/** TAG */
	private static final String TAG = "AsyncHttpUtil";

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param listener
	 *            回调
	 */
	public static void simpleHttpRequest(String url,
			final ISimpleHttpRequestListener listener) {
		// A null map sends the GET with an empty RequestParams, because simpleHttpGetRequest skips
		// its copy loop on null.
		simpleHttpGetRequest(url, null, listener);
	}

	/**
	 * get请求且封装参数部分
	 * 
	 * @param url
	 * @param maps
	 * @param listener
	 */
	public static void simpleHttpGetRequest(String url,
			Map<String, String> maps, final ISimpleHttpRequestListener listener) {
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		RequestParams params = new RequestParams();
		if (maps != null) {
			// Each map entry becomes one request parameter; a null map leaves params empty rather
			// than failing.
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(
				listener);
		// Plain requests here select pool type 1 and downloads select pool type 2; what each value
		// selects is decided inside AsyncHttpRequest.
		asyncHttpRequest.setThreadPoolType(1);
		asyncHttpRequest.get(url, params, responseHandler);
	}
	

	/**
	 * 下载文件
	 * 
	 * @param fileDir       文件存放的目录
	 * @param fileName      文件保存的文件名
	 * @param listener      回调
	 */
	public static void simpleDownloadRequest(String url, String fileDir, String fileName,
			final ISimpleDownloadListener listener) {
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		RequestParams params = new RequestParams();
		// Downloads are the only call here that uses pool type 2 and sends no parameters; the
		// handler gets the target directory and file name and reports to the download listener.
		asyncHttpRequest.setThreadPoolType(2);
		asyncHttpRequest.get(url, params, new SimpleDownloadHttpResponseHandler(fileDir, fileName, listener));
	}

	/**
	 * HTTP FORM 表单数据的参数封装
	 * 
	 * @param url
	 * @param maps
	 * @param listener
	 */
	public static void simpleHttpFormRequest(String url,
			Map<String, String> maps, final ISimpleHttpRequestListener listener) {
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		RequestParams params = new RequestParams();
		if (maps != null) {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(
				listener);
		asyncHttpRequest.setThreadPoolType(1);
		// Uses the same map-to-params copy as the GET helper, but sends it as a POST body with the
		// form-urlencoded content type.
		asyncHttpRequest.post(null, url, params, ContentType.APPLICATION_FORM_URLENCODED
				.toString(), responseHandler);
	}

	/**
	 * 参数和返回部分都是JSON字符串的请求封装
	 * 
	 * @param url
	 *            请求的url，需要完整的url
	 * @param requestObj
	 *            消息请求实体类
	 * @param responseClass
	 *            消息返回实体类
	 * @param listener
	 *            回调
	 */
	public static <T extends Serializable, M extends BaseResponse> AsyncHttpRequest simpleJsonRequest(
			String url, T requestObj, Class<M> responseClass,
			final ISimpleJsonRequestListener<M> listener) {

		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		// The request object and the response handler are both set on these params below, and the
		// same handler is also passed to post.
		JsonRequestParams params = new JsonRequestParams<T>();

		// Wraps the caller's listener: start and success pass straight through, and only the
		// sessionTimeOut code gets different handling; a null listener is tolerated in every
		// branch.
		ISimpleJsonRequestListener<M> simpleJsonRequestListener = new ISimpleJsonRequestListener<M>() {

			@Override
			public void onStart() {
				// 请求开始回调
				if (listener != null) {
					listener.onStart();
				}

			}

			@Override
			public void onFailed(final int errorCode, String errorMsg) {
				
				if(errorCode == ThinkDriveExceptionCode.sessionTimeOut.getErrorCode()) { // session过期自动续订
					
					// The original request is not resent. After a successful autoLogin the caller
					// still gets onFailed with the sessionTimeOut code and must retry itself; that
					// retry takes its sid and RMKEY from the user stored in GlobleInfo here.
					UserFactory.getUserManager().autoLogin(new ILoginListener() {
						@Override
						public void onLoginSuccess(UserInfo userinfo) {
							GlobleInfo.userInfo = userinfo;
							if (listener != null) {
								listener.onFailed(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), "session超时");
							}
						}

						@Override
						public void onLoginFail(int errorCode, String error) {
							// A rejected account or password broadcasts the
							// "com.thinkdrive.logout" action through the application context and
							// does not call the listener at all; any other login error is handed
							// to the listener with the login's own code and message.
							if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {
								//密码不一致清除用户信息
								Intent intent = new Intent("com.thinkdrive.logout");
								ThinkDriveApplication.CONTEXT.sendBroadcast(intent);
							} else {
								if (listener != null) {
									listener.onFailed(errorCode, error);
								}
							}
						}
					});
				} else {
					// 请求失败回调
					if (listener != null) {
						listener.onFailed(errorCode, errorMsg);
					}
				}

			
			}

			@Override
			public void onSuccess(M responseObj) {
				// 请求成功回调
				if (listener != null) {
					listener.onSuccess(responseObj);
				}
			}

		};

		JsonHttpResponseHandler<M> responseHandler = new JsonHttpResponseHandler<M>(
				responseClass, simpleJsonRequestListener);
		params.setRequestJsonObj(requestObj);
		params.setResponseHandler(responseHandler);
		// The sid param is added only when both a user and its sid are present, so with no
		// logged-in user the request goes out without it.
		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getSid() != null) {
			params.put("sid", GlobleInfo.userInfo.getSid());
		}
		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getRmKey() != null) {
			// Up to two Cookie headers can be added, one for RMKEY and one for JSESSIONID, each
			// only when its value is non-null.
			asyncHttpRequest.addHeadParam("Cookie", "RMKEY="
					+ GlobleInfo.userInfo.getRmKey());
		}
		
		if (GlobleInfo.sessionId != null) {
			asyncHttpRequest.addHeadParam("Cookie", "JSESSIONID="
					+ GlobleInfo.sessionId);
			Log.e(TAG, "request sessionId set");
		}

		asyncHttpRequest.setThreadPoolType(1);
		// The log calls after this post only report which credentials were attached and do not
		// change the request.
		asyncHttpRequest.post(null, url, null, params, ContentType.APPLICATION_JSON
				.toString(), responseHandler);

		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getRmKey() != null) {
			Log.e(TAG, "request RMKEY set");
		}
		if (GlobleInfo.userInfo != null && GlobleInfo.sessionId != null) {
			Log.e(TAG, "request sessionId set");
		}
		return asyncHttpRequest;
	}

	/**
	 * 回调接口不进行统一处理，请求不做任何处理，由业务实现回调中的处理
	 * 
	 * @param url
	 *            请求的url，需要完整的url
	 * @param requestObj
	 *            消息请求实体类
	 * @param responseClass
	 *            消息返回实体类
	 * @param listener
	 *            回调
	 */
	public static <T extends Serializable, M extends Serializable> AsyncHttpRequest customJsonRequest(
			String url, T requestObj, Class<M> responseClass,
			ICustomJsonRequestListener<M> listener) {
		// Adds no sid, no cookies and no session renewal: the listener goes straight into the
		// handler, so a sessionTimeOut code reaches it unchanged.
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		JsonRequestParams params = new JsonRequestParams<T>();
		CustomJsonHttpResponseHandler<M> responseHandler = new CustomJsonHttpResponseHandler<M>(
				responseClass, listener);

		params.setRequestJsonObj(requestObj);
		params.setResponseHandler(responseHandler);
		asyncHttpRequest.setThreadPoolType(1);
		asyncHttpRequest.post(null, url, null, params, ContentType.APPLICATION_JSON.toString(), responseHandler);
		return asyncHttpRequest;
	}

	/**
	 * 本方法请求以字符串的形式发送
	 * 
	 * @param url
	 *            完整的url
	 * @param requestStr
	 *            业务已经封装好的请求字符串
	 * @param responseClass
	 *            返回时的实体类
	 * @param listener
	 *            回调
	 */
	public static <M extends Serializable> AsyncHttpRequest SimplePostRequest(
			String url, String requestStr, Class<M> responseClass,
			ICustomJsonRequestListener<M> listener) {
		// Delegates with a null content type, which the full overload turns into the JSON content
		// type.
		return SimplePostRequest(url, requestStr, responseClass, null, listener);
	}

	/**
	 * 本方法请求以字符串的形式发送
	 * 
	 * @param url
	 *            完整的url
	 * @param requestStr
	 *            业务已经封装好的请求字符串
	 * @param responseClass
	 *            返回时的实体类
	 * @param contentType
	 *            请求类型，为null时使用JSON
	 * @param listener
	 *            回调
	 */
	public static <M extends Serializable> AsyncHttpRequest SimplePostRequest(
			String url, String requestStr, Class<M> responseClass,
			String contentType,
			final ICustomJsonRequestListener<M> listener) {
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		SimplePostRequestParams params = new SimplePostRequestParams();
		// The same session-timeout wrapper as in simpleJsonRequest, here around an
		// ICustomJsonRequestListener.
		ICustomJsonRequestListener<M> customJsonRequestListener = new ICustomJsonRequestListener<M>() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onFailed(final int errorCode, String errorMsg) {
				if(errorCode == ThinkDriveExceptionCode.sessionTimeOut.getErrorCode()) { // session过期自动续订
					
					// As in simpleJsonRequest, a successful login still reports sessionTimeOut so
					// the caller can resend, and accOrPassInvalid only sends the logout broadcast.
					UserFactory.getUserManager().autoLogin(new ILoginListener() {
						@Override
						public void onLoginSuccess(UserInfo userinfo) {
							GlobleInfo.userInfo = userinfo;
							if(listener != null) {
								listener.onFailed(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), "session超时");						
							}
						}

						@Override
						public void onLoginFail(int errorCode, String error) {
							if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {
								//密码不一致清除用户信息
								Intent intent = new Intent("com.thinkdrive.logout");
								ThinkDriveApplication.CONTEXT.sendBroadcast(intent);
							} else {
								if(listener != null) {
									listener.onFailed(errorCode, error);
								}
							}
						}
					});
				} else {
					if(listener != null) {
						listener.onFailed(errorCode, errorMsg);
					}
				}
			}

			@Override
			public void onSuccess(M serializable) {
				if (listener != null) {
					listener.onSuccess(serializable);
				}
			}

		};
		CustomJsonHttpResponseHandler<M> customJsonHttpResponseHandler = new CustomJsonHttpResponseHandler<M>(
				responseClass, customJsonRequestListener);
		// The caller's prebuilt string is sent as is; sid and the cookies are attached by the same
		// rules as in the JSON path.
		params.setRequestStr(requestStr);
		params.setResponseHandler(customJsonHttpResponseHandler);
		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getSid() != null) {

			params.put("sid", GlobleInfo.userInfo.getSid());
		}

		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getRmKey() != null) {

			asyncHttpRequest.addHeadParam("Cookie", "RMKEY="
					+ GlobleInfo.userInfo.getRmKey());
		}

		if (GlobleInfo.sessionId != null) {

			asyncHttpRequest
					.addHeadParam("Cookie", "JSESSIONID=" + GlobleInfo.sessionId);
		}

		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getRmKey() != null) {
			Log.e(TAG, "request RMKEY set");
		}
		if (GlobleInfo.userInfo != null && GlobleInfo.sessionId != null) {
			Log.e(TAG, "request sessionId set");
		}

		asyncHttpRequest.setThreadPoolType(1);
		// For example, a null contentType sends the JSON type, while a caller-supplied type such
		// as form-urlencoded is passed through unchanged.
		asyncHttpRequest.post(null, url, null, params,
				contentType != null ? contentType
						: ContentType.APPLICATION_JSON.toString(),
				customJsonHttpResponseHandler);
		return asyncHttpRequest;

	}

	/**
	 * 不管请求以何种形式发送，返回部分都是JSON字符串的请求封装
	 * 
	 * @param url
	 *            完整的url
	 * @param requestObj
	 *            消息请求实体类
	 * @param responseClass
	 *            返回时的实体类
	 * @param listener
	 *            回调
	 */
	public static <T extends Serializable, M extends BaseResponse> AsyncHttpRequest appealRequest(
			String url, T requestObj, Class<M> responseClass,
			final IAppealRequestListener<M> listener) {
		AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest();
		JsonRequestParams params = new JsonRequestParams<T>();

		// Hands the caller's listener straight to the handler with no renewal wrapper; it attaches
		// the sid param and the RMKEY cookie but, unlike simpleJsonRequest, no JSESSIONID cookie.
		AppealHttpResponseHandler<M> responseHandler = new AppealHttpResponseHandler<M>(
				responseClass, listener);
		params.setRequestJsonObj(requestObj);
		params.setResponseHandler(responseHandler);
		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getSid() != null) {

			params.put("sid", GlobleInfo.userInfo.getSid());
		}

		if (GlobleInfo.userInfo != null
				&& GlobleInfo.userInfo.getRmKey() != null) {

			asyncHttpRequest.addHeadParam("Cookie", "RMKEY="
					+ GlobleInfo.userInfo.getRmKey());
		}

		asyncHttpRequest.setThreadPoolType(1);
		asyncHttpRequest.post(null, url, null, params, ContentType.APPLICATION_JSON
				.toString(), responseHandler);

		return asyncHttpRequest;
	}
}
