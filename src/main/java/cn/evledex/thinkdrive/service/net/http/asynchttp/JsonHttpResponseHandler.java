/*
 * Follows the same parse-and-dispatch flow as the custom handler, but the response class must
 * extend BaseResponse, so every parsed reply has its code and summary checked. Results go to an
 * ISimpleJsonRequestListener. Failures pass on the error string given to onFailure and are logged
 * through EvtLog.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.google.gson.Gson;

/**
 * 简单的json请求回調
 * 
 */
public class JsonHttpResponseHandler<M extends BaseResponse> extends AsyncHttpResponseHandler {

	/** TAG */
	private static final String TAG = "JsonHttpResponseHandler";
	
	/** json成功返回 */
	protected static final int SUCCESS_JSON_MESSAGE = 100;

	private Class<M> responseClass = null;
	private ISimpleJsonRequestListener<M> listener = null;

	/**
	 * @param responseClass 消息返回实体类
	 * @param listener 回调
	 */
	public JsonHttpResponseHandler(Class<M> responseClass,
			ISimpleJsonRequestListener<M> listener) {
		super();
		this.listener = listener;
		this.responseClass = responseClass;
	}

	/**
	 * 请求成功，header会被丢弃<br>
	 * 直接调用onSuccess(statusCode, responseObj)
	 * 
	 * @param statusCode 状态码
	 * @param headers 头部字段，会被丢弃
	 * @param responseObj 返回对象
	 */
	public void onSuccess(int statusCode, Header[] headers, M responseObj) {
		onSuccess(statusCode, responseObj);
	}

	/**
	 * 请求成功，状态码会被丢弃
	 * 
	 * @param statusCode 状态码
	 * @param responseObj 返回对象
	 */
	public void onSuccess(int statusCode, M responseObj) {
		onSuccess(responseObj);
	}

	/**
	 * 请求成功，进行code校验
	 * 
	 * @param responseObj 返回对象
	 */
	public void onSuccess(M responseObj) {
			// No instanceof test is needed because M is bound to BaseResponse. A result of success
			// or fileExisted is delivered; any other result becomes a failure whose message is the
			// summary followed by the code in brackets, for example "busy[7]".
			int flagInt= DataCheckUtil.httpResponseDataCheck(responseObj.getCode(), responseObj.getSummary());
			String summary = responseObj.getSummary();
			if(flagInt == ThinkDriveExceptionCode.success.getErrorCode() || flagInt == ThinkDriveExceptionCode.fileExisted.getErrorCode()){
				//表示正常
				if(listener != null){
					listener.onSuccess(responseObj);
				}
			}else{
				EvtLog.e(TAG, "errorCode=="+flagInt);
				onFailure(flagInt, new ThinkDriveException(summary+"["+flagInt+"]"));
			}
	}

	/**
	 * 请求失败，直接调用listener中的onFailed
	 * 
	 * @param errorCode 状态码
	 * @param errorMsg 返回具体错误信息
	 * @param throwable 抛出异常
	 */
	@Override
	public void onFailure(int errorCode, String errorMsg, Throwable throwable) {
		if (listener != null) {
			// Unlike the custom handler, this passes errorMsg rather than the throwable's string,
			// and it logs the message only after the listener returns.
			listener.onFailed(errorCode, errorMsg);
		}
		EvtLog.e(TAG, "errorMsg6=="+errorMsg);
	}

	/**
	 * send success message
	 * 
	 * @param statusCode 状态码
	 * @param headers 头部信息
	 * @param responseBody 返回体
	 */
	@Override
	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		// Parsing happens before the message is queued, so a malformed body becomes a failure
		// message carrying the exception's code instead of a success message.
		if (statusCode != 204) {
			try {
				M jsonResponse = parseResponse(responseBody);
				sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[]{Integer.valueOf(statusCode), headers, jsonResponse}));
			} catch (ThinkDriveException ex) {
                // 请求异常，如json格式非法情况
                sendFailureMessage(ex.getExceptionCode(), ex);
			}
		} else {
			// statusCode is autoboxed to Integer here, matching Integer.valueOf above, so the cast
			// in handleMessage works for both branches.
			sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[]{statusCode, headers, null}));
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch(msg.what){
		case SUCCESS_JSON_MESSAGE:
			Object[] response = (Object[]) msg.obj;
			// This is an unchecked cast back to M; the array order is status, headers, then the
			// parsed object, as built in sendSuccessMessage.
			handleSuccessJsonMessage(((Integer) response[0]).intValue(),
					(Header[]) response[1], (M) response[2]);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * handle success json message
	 * 
	 * @param statusCode
	 * @param headers
	 * @param jsonResponse
	 */
	protected void handleSuccessJsonMessage(int statusCode, Header[] headers, M jsonResponse) {
		if (jsonResponse != null) {
			onSuccess(statusCode, headers, jsonResponse);
		} else {
			// A null object means either a 204 reply or a body that did not start with { or [.
			onFailure(ThinkDriveExceptionCode.unknownHostException.getErrorCode(), new ThinkDriveException("非json字符串 "));
		}
	}

	/**
	 * 请求返回对象解析，解析失败时抛出ThinkDriveException
	 * 
	 * @param jsonString json字符串
	 * @return 返回实体类对象，非json字符串时为null
	 */
	protected M parseResponse(String jsonString) {
		jsonString = jsonString.trim();
		Gson gson = new Gson();
		BaseResponse result = null;
		// 防止类似换行的特殊情况，强转异常报错
		if ((jsonString.startsWith("{")) || (jsonString.startsWith("["))) {
			try {
				// The Gson result is held as BaseResponse and cast to M on return; a trimmed body
				// that does not start with { or [ returns null.
				result = gson.fromJson(jsonString, responseClass);
			} catch (Exception e) {
				throw new ThinkDriveException(
						ThinkDriveExceptionCode.jsonParseException.getErrorCode(), e);
			}
		}
		return (result==null?null:(M)result);
	}

	@Override
	protected void handleFailureMessage(int statusCode, Throwable throwable) {
		onFailure(statusCode, throwable);
		// Logs the throwable's string after the failure has been handed on.
		EvtLog.e(TAG, "error7=="+throwable.toString());
	}

}
