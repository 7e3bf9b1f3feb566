/*
 * A response handler that parses the reply body with Gson into a caller-given class on the sending
 * side, queues it as message 100 and, when the message is handled, delivers it to an
 * ICustomJsonRequestListener. Replies whose type extends BaseResponse get their code and summary
 * checked by DataCheckUtil; other Serializable types are delivered as parsed. A 204 reply or a
 * body that is not JSON ends as a failure. Gson errors are sent as failure messages with the
 * jsonParseException code.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 消息返回统一处理机制
 * 
 */
public class CustomJsonHttpResponseHandler<M extends Serializable> extends AsyncHttpResponseHandler {

	/** 成功返回json字符串 */
	protected static final int SUCCESS_JSON_MESSAGE = 100;

	private Class<M> responseClass = null;
	private ICustomJsonRequestListener<M> listener = null;

	/**
	 * @param responseClass 消息返回实体类
	 * @param listener 回调， 处理逻辑以及需要回调参数自行处理
	 */
	public CustomJsonHttpResponseHandler(Class<M> responseClass,
			ICustomJsonRequestListener<M> listener) {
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
	 * 请求成功，返回对象为BaseResponse时进行code校验
	 * 
	 * @param responseObj 返回对象
	 */
	public void onSuccess(M responseObj) {
		// M is only bound to Serializable, so only BaseResponse subclasses are checked. Both
		// success and fileExisted count as success; any other result fails, for example summary
		// "busy" with result 7 gives the text "busy[7]".
		if(responseObj instanceof BaseResponse){
			int flagInt=ThinkDriveExceptionCode.success.getErrorCode();
			String summary=null;
			BaseResponse baseResponse =(BaseResponse)responseObj;
			flagInt= DataCheckUtil.httpResponseDataCheck(baseResponse.getCode(),baseResponse.getSummary());
			summary = baseResponse.getSummary();
			
			if(flagInt == ThinkDriveExceptionCode.success.getErrorCode() || flagInt == ThinkDriveExceptionCode.fileExisted.getErrorCode()){
				//表示正常
				if(listener != null){
					listener.onSuccess(responseObj);
				}
			}else{
				onFailure(flagInt, new ThinkDriveException(summary+"["+flagInt+"]"));
			}
			
		}else{
			if(listener != null){
				listener.onSuccess(responseObj);
			}
		}
		
	}

	/**
	 * 请求失败，直接调用listener中的onFailed
	 * 
	 * @param statusCode 状态码
	 * @param response 返回具体错误信息
	 * @param throwable 抛出异常
	 */
	@Override
	public void onFailure(int statusCode, String response, Throwable throwable) {
		if (listener != null) {
			// The listener receives throwable.toString(), which is the exception class name
			// followed by its message, not the response argument.
			listener.onFailed(statusCode, throwable.toString());
		}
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
		// A 204 reply has no body, so parsing is skipped and a null object is queued, which
		// handleSuccessJsonMessage turns into a failure.
		if (statusCode != 204) {
			try {
				M jsonResponse = parseResponse(responseBody);
				sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[]{Integer.valueOf(statusCode), headers, jsonResponse}));
			} catch (ThinkDriveException ex) {
				sendFailureMessage(ex.getExceptionCode(), ex);
			}
		} else {
			sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[]{Integer.valueOf(statusCode), headers, null}));
		}
	}

	/**
	 * handle json message
	 * 
	 * @param msg 消息
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch(msg.what){
		case SUCCESS_JSON_MESSAGE:
			Object[] response = (Object[]) msg.obj;
			// This is an unchecked cast: element 2 is whatever parseResponse produced for
			// responseClass, or null; every other message code goes to the base class.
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
			// Reached both for a 204 reply and for a body that is not JSON, so the two cases share
			// one failure code and text.
			onFailure(ThinkDriveExceptionCode.unknownHostException.getErrorCode(), new ThinkDriveException("非json字符串 "));
		}
	}

	/**
	 * parse response
	 * 
	 * @param jsonString
	 * @return
	 */
	protected M parseResponse(String jsonString) {
		jsonString = jsonString.trim();
		Gson gson = new Gson();
		M result = null;
		// 防止类似换行的特殊情况，强转异常报错
		if ((jsonString.startsWith("{")) || (jsonString.startsWith("["))) {
			try {
				result = gson.fromJson(jsonString, responseClass);
			} catch (Exception e) {
				throw new ThinkDriveException(
						ThinkDriveExceptionCode.jsonParseException.getErrorCode(), e);
			}
		}
		return result;
	}

	/**
	 * 失败消息直接转给onFailure
	 * 
	 * @param statusCode
	 * @param throwable
	 */
	@Override
	protected void handleFailureMessage(int statusCode, Throwable throwable) {
		onFailure(statusCode, throwable);
	}

}
