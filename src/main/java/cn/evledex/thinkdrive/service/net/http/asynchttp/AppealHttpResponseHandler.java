package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IAppealRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.google.gson.Gson;

/**
 * 用于处理Http返回的字符串的ResponseHandler
 * 
 * @param <M>
 *            要处理成为的目标类型
 */
public class AppealHttpResponseHandler<M extends BaseResponse> extends
		AsyncHttpResponseHandler {
	/**
	 * 成功处理消息的handler的消息标记
	 */
	protected static final int SUCCESS_JSON_MESSAGE = 100;
	private static final String TAG = "AppealHttpResponseHandler";

	private Class<M> responseClass = null;// 返回数据处理的Model用于数据转换

	private IAppealRequestListener<M> listener = null;

	/**
	 * @param responseClass
	 *            JSONObject解析目标类
	 * @param listener
	 *            回调接口
	 */
	public AppealHttpResponseHandler(Class<M> responseClass,
			IAppealRequestListener<M> listener) {
		this.listener = listener;
		this.responseClass = responseClass;
	}

	/**
	 * The status code and headers stop here; only the parsed body reaches the business check.
	 */
	public void onSuccess(int statusCode, Header[] headers, M response) {
		onSuccess(statusCode, response);
	}

	public void onSuccess(int statusCode, M response) {
		onSuccess(response);
	}

	// 业务处理
	public void onSuccess(M response) {
		// The call counts as a success when the checked code is success or fileExisted, or when
		// the summary equals APPEAL_EXIST_ERROR whatever the code. Anything else fails with the
		// summary and code, e.g. summary "x" and code 5 give "x[5]".
		int dataCode = DataCheckUtil.httpResponseDataCheck(response.getCode(),
				response.getSummary());
		String summary = response.getSummary();
		if (dataCode == ThinkDriveExceptionCode.success.getErrorCode()
				|| dataCode == ThinkDriveExceptionCode.fileExisted
						.getErrorCode()
				|| AsyncHttpConst.APPEAL_EXIST_ERROR.equals(summary)) {
			if (listener != null) {
				listener.onSuccess(response);
			}
		} else {
			onFailure(dataCode, new ThinkDriveException(summary + "[" + dataCode + "]"));
		}
	}

	/**
	 * Only the code and message reach the listener; the Throwable is not passed on. With no
	 * listener this does nothing.
	 */
	@Override
	public void onFailure(int errorCode, String message, Throwable error) {
		if (listener != null) {
			listener.onFailed(errorCode, message);
		}
	}

	/**
	 * Fired when a request returns successfully, override to handle in your own
	 * code
	 * 请求成功时由socket线程执行，用于解析JSON
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param responseBody
	 *            the body of the HTTP response from the server
	 */
	@Override
	protected void sendSuccessMessage(final int statusCode,
			final Header[] headers, final String responseBody) {
		// A 204 response has no body, so parsing is skipped and null is posted;
		// handleSuccessJsonMessage then reports it as a failure.
		if (statusCode != 204) {
			try {
				// Parsing runs on the calling thread. A ThinkDriveException from parsing becomes a
				// failure message instead of a success message.
				M response = parseResponse(responseBody);
				sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] {
						Integer.valueOf(statusCode), headers, response }));
			} catch (ThinkDriveException e) {
				sendFailureMessage(e.getExceptionCode(), e);
			}
		} else {
			sendMessage(obtainMessage(
					SUCCESS_JSON_MESSAGE,
					new Object[] { Integer.valueOf(statusCode), headers,
							(M) null }));
		}
	}

	/**
	 * Dispatches message content (e.g. status code, headers) to be handled by
	 * handleMessage()
	 * 
	 * @param message
	 *            Message to handle
	 */
	@Override
	protected void handleMessage(Message message) {
		switch (message.what) {
		case SUCCESS_JSON_MESSAGE:
			// The array layout is fixed by sendSuccessMessage: [Integer status, Header[] headers,
			// parsed M or null]. Both sides must keep this order.
			Object[] response = (Object[]) message.obj;
			EvtLog.e(TAG, "response[2]==" + response[2]);
			handleSuccessJsonMessage(
					((Integer) response[0]).intValue(),
					(Header[]) response[1],
					(M) (BaseResponse) response[2]);
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

	/**
	 * Fired when a request returns successfully and contains a json object at
	 * the base of the response string. Override to handle in your own code.
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param response
	 *            the response body, if any
	 */
	protected void handleSuccessJsonMessage(int statusCode, Header[] headers,
			M response) {
		// null covers a 204, a body that is not JSON, and JSON that parsed to null. All of them
		// fail with the unknownHostException code.
		if (response != null) {
			onSuccess(statusCode, headers, response);
		} else {
			onFailure(
					ThinkDriveExceptionCode.unknownHostException.getErrorCode(),
					new ThinkDriveException("非json字符串 "));
		}
	}

	/**
	 * 解析返回结果
	 */
	@SuppressWarnings("unchecked")
	protected M parseResponse(String responseBody) {
		// A null body throws NullPointerException here.
		responseBody = responseBody.trim();
		Gson gson = new Gson();
		M result = null;
		// Only a trimmed body starting with "{" or "[" is parsed; any other body returns null
		// instead of throwing. Gson errors are rethrown with the jsonParseException code.
		if ((responseBody.startsWith("{")) || (responseBody.startsWith("["))) {
			try {
				result = gson.fromJson(responseBody, responseClass);
			} catch (Exception e) {
				throw new ThinkDriveException(
						ThinkDriveExceptionCode.jsonParseException
								.getErrorCode(), e);
			}
		}
		if (result == null) {
			return null;
		}
		if (result instanceof BaseResponse) {
			return result;

		}
		return null;
	}

	@Override
	protected void handleFailureMessage(int failureCode, Throwable error) {
		onFailure(failureCode, error);
	}

}
