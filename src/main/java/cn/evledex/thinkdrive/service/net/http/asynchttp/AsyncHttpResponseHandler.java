/*
 * Moves request results from the worker thread to callbacks as Message objects. A success message
 * carries [status, headers, body] and a failure message carries [code, throwable]. handleMessage
 * switches on the message type to onSuccess, handleFailureMessage or onCancel, and passes any
 * other type to handlerMessageCustom so subclasses can add their own. After setCancelled, only
 * cancel messages are delivered, on both the Looper and the direct path.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.ConnectException;

/**
 * http请求返回处理基类<br>
 * 请求线程中发送消息，消息在创建handler的线程中分发回调；在无Looper的线程中创建时，回调直接在请求线程中执行
 */
public class AsyncHttpResponseHandler {

	/** 请求成功 */
	protected static final int SUCCESS_MESSAGE = 0;
	/** 请求失败 */
	protected static final int FAILURE_MESSAGE = 1;
	/** 请求取消 */
	protected static final int CANCEL_MESSAGE = 2;

	/** 分发消息的handler */
	private Handler handler = null;
	/** 返回原始字符串的回调 */
	private ISimpleHttpRequestListener listener = null;
	/** 请求已取消，只分发取消消息 */
	private volatile boolean cancelled = false;

	public AsyncHttpResponseHandler() {
		// The thread that constructs the object decides where callbacks run. Create it on the main
		// thread to get callbacks on the main thread.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The filter runs at delivery time, so a message queued before the cancel is
					// still dropped when it arrives.
					if (!cancelled || msg.what == CANCEL_MESSAGE) {
						AsyncHttpResponseHandler.this.handleMessage(msg);
					}
				}
			};
		}
	}

	/**
	 * @param listener 回调，成功时返回原始字符串
	 */
	public AsyncHttpResponseHandler(ISimpleHttpRequestListener listener) {
		this();
		this.listener = listener;
	}

	/**
	 * 请求取消后不再分发成功及失败消息
	 */
	void setCancelled() {
		cancelled = true;
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else if (!cancelled || msg.what == CANCEL_MESSAGE) {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int what, Object obj) {
		if (handler != null) {
			return handler.obtainMessage(what, obj);
		}
		// Without a Looper, a pooled Message is filled in by hand, because there is no Handler to
		// obtain one from.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	/**
	 * 分发消息，非本类的消息交给handlerMessageCustom
	 * 
	 * @param msg 消息
	 */
	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			onSuccess(((Integer) response[0]).intValue(), (Header[]) response[1], (String) response[2]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage(((Integer) response[0]).intValue(), (Throwable) response[1]);
			break;
		case CANCEL_MESSAGE:
			onCancel();
			break;
		default:
			handlerMessageCustom(msg);
			break;
		}
	}

	/**
	 * 子类自定义消息处理
	 * 
	 * @param msg 消息
	 */
	protected void handlerMessageCustom(Message msg) {
	}

	/**
	 * 请求线程中处理返回，状态码不小于300时为失败
	 * 
	 * @param response 返回
	 */
	protected void sendResponseMessage(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		try {
			// The body is read before the status is checked, so the entity is consumed even on
			// error statuses. A null entity gives a null body.
			String body = entity == null ? null : EntityUtils.toString(entity, AsyncHttpConst.HTTP_ENCODING);
			if (statusCode >= 300) {
				// For example, a 404 gives 210 and a 500 gives 202. Any status below 300 counts as
				// success.
				sendFailureMessage(statusCode == 404 ? ThinkDriveExceptionCode.servicePageNotFound.getErrorCode()
						: ThinkDriveExceptionCode.httpResponseException.getErrorCode(),
						new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()));
			} else {
				sendSuccessMessage(statusCode, response.getAllHeaders(), body);
			}
		} catch (IOException e) {
			// A failure while reading the body is reported as 201.
			sendFailureMessage(ThinkDriveExceptionCode.httpRequestException.getErrorCode(), e);
		}
	}

	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { Integer.valueOf(statusCode), headers, responseBody }));
	}

	protected void sendFailureMessage(int code, Throwable throwable) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { Integer.valueOf(code), throwable }));
	}

	public void sendCancelMessage() {
		sendMessage(obtainMessage(CANCEL_MESSAGE, null));
	}

	protected void handleFailureMessage(int code, Throwable throwable) {
		onFailure(code, throwable);
	}

	/**
	 * 请求成功，有回调时返回原始字符串
	 * 
	 * @param statusCode 状态码
	 * @param headers 头部信息
	 * @param content 返回体
	 */
	public void onSuccess(int statusCode, Header[] headers, String content) {
		if (listener != null) {
			listener.onSuccess(content);
		}
	}

	/**
	 * 请求失败，错误信息取异常的message，无message时取异常本身的描述；连接被拒时为"java.net.ConnectException"
	 * 
	 * @param code 错误码
	 * @param throwable 异常
	 */
	public void onFailure(int code, Throwable throwable) {
		// For example, an IOException with no message becomes "java.io.IOException" and a null
		// throwable becomes "null". A ConnectException always reports its class name, whatever its
		// message.
		String msg = throwable == null || throwable.getMessage() == null ? String.valueOf(throwable) : throwable.getMessage();
		onFailure(code, throwable instanceof ConnectException ? ConnectException.class.getName() : msg, throwable);
	}

	public void onFailure(int code, String msg, Throwable throwable) {
		if (listener != null) {
			listener.onFailed(code, msg);
		}
	}

	/**
	 * 请求取消
	 */
	public void onCancel() {
	}
}
