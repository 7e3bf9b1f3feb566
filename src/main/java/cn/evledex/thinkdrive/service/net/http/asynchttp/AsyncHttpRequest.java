/*
 * Runs HTTP requests as ThreadTaskObject tasks on a thread pool and routes every outcome to an
 * AsyncHttpResponseHandler. Plain get and post build a request and go through startRequest. The
 * download get adds session data and reads status codes and JSON error bodies itself. The
 * block-upload post loops: the handler's listener starts a new UploadTask after each successful
 * block. Every path goes through start, which records the active handler, and through sendRequest,
 * which copies the shared headers, records the current request and checks the cancelled flag, so
 * cancel can reach whatever is in flight.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.content.Context;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IHttpRequestCancelListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;

import com.google.gson.Gson;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 异步http请求，在线程池中执行，返回交给AsyncHttpResponseHandler<br>
 * 文件传输：下载按Range续传，上传先取上传状态再逐块上传
 */
public class AsyncHttpRequest {

	/** 线程池类型 */
	private int threadPoolType = 0;
	/** 请求头，同名的值以"; "合并 */
	private Map<String, String> headParams = new HashMap<String, String>();
	/** 当前请求，取消时中断 */
	private volatile HttpUriRequest currentRequest = null;
	/** 当前返回处理 */
	private volatile AsyncHttpResponseHandler responseHandler = null;
	/** 是否已取消 */
	private volatile boolean cancelled = false;

	public void setThreadPoolType(int threadPoolType) {
		this.threadPoolType = threadPoolType;
	}

	/**
	 * 添加请求头，同名请求头（如多个Cookie）合并为一个
	 * 
	 * @param name 名称
	 * @param value 值
	 */
	public void addHeadParam(String name, String value) {
		// A repeated name is appended. For example, Cookie "RMKEY=a" followed by Cookie
		// "JSESSIONID=b" is stored as "RMKEY=a; JSESSIONID=b". Headers are kept per instance and
		// copied onto requests only in sendRequest.
		String oldValue = headParams.get(name);
		headParams.put(name, oldValue == null ? value : oldValue + "; " + value);
	}

	/**
	 * get请求，参数拼接在url后
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// params must be non-null. With no parameters the url is used unchanged.
		startRequest(new HttpGet(params.getUrlWithQueryString(url)), responseHandler);
	}

	/**
	 * 下载，返回处理为params中的DownloadHttpResponseHandler；url为空时按下载请求下载网盘文件
	 */
	public void get(Context context, String url, RequestParams params) {
		// The handler comes from params, so the caller must store a DownloadHttpResponseHandler
		// there beforehand, or the cast throws ClassCastException.
		final DownloadHttpResponseHandler handler = (DownloadHttpResponseHandler) params.getResponseHandler();
		// A null url means a drive-file download: sid and cookies are added and the fixed download
		// endpoint is used. With an explicit url, no session data is added.
		if (url == null) {
			addSession(params);
			url = ThinkDriveHttpApiUtil.getFullUrl(ThinkDriveHttpApiUtil.URL_FILE_DOWNLOAD);
		}
		// Headers collected so far, including the cookies from addSession, go to the handler
		// before the request is built.
		handler.addHttpHeader(headParams);
		final HttpGet request = new HttpGet(params.getUrlWithQueryString(url));
		handler.sendStartTransferMessage();
		start(new HttpTask(handler) {
			@Override
			protected void execute() throws IOException {
				HttpResponse response = sendRequest(request);
				int statusCode = response.getStatusLine().getStatusCode();
				Header contentType = response.getFirstHeader("Content-Type");
				// For a status of 300 or more, the body is consumed so the pooled connection can
				// be reused, and failure code 202 is sent.
				if (statusCode >= 300) {
					EntityUtils.consume(response.getEntity());
					sendStatusFailure(handler, response);
				} else if (contentType != null && contentType.getValue().contains("json")) {
					// 服务端以JSON返回错误
					BaseResponse rsp = new Gson().fromJson(
							EntityUtils.toString(response.getEntity(), AsyncHttpConst.HTTP_ENCODING), BaseResponse.class);
					// A JSON content type on a success status means the server sent an error
					// object instead of file bytes. The not-found code goes to onFileNotExist, and
					// any other code is converted through DataCheckUtil.
					if (AsyncHttpConst.DOWNLOAD_UN_FIND_FILE.equals(rsp.getCode())) {
						handler.onFileNotExist();
					} else {
						handler.sendFailureMessage(DataCheckUtil.httpResponseDataCheck(rsp.getCode(), rsp.getSummary()),
								new ThinkDriveException(rsp.getSummary()));
					}
				} else {
					// Only a success response that is not JSON reaches the handler's own response
					// processing.
					handler.sendResponseMessage(response);
				}
			}
		});
	}

	/**
	 * 块上传，params为UploadRequestParams；url为空时使用块上传接口
	 */
	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The casts require an UploadHttpResponseHandler and UploadRequestParams; other types
		// throw ClassCastException.
		final UploadHttpResponseHandler handler = (UploadHttpResponseHandler) responseHandler;
		final UploadRequestParams uploadParams = (UploadRequestParams) params;
		addSession(params);
		// Both URLs are built once, after addSession has added sid, so every block reuses the same
		// query string. The status URL always points to the upload endpoint; the block URL uses
		// url when it is non-null.
		final String statusUrl = params.getUrlWithQueryString(ThinkDriveHttpApiUtil.getFullUrl(ThinkDriveHttpApiUtil.URL_FILE_UPLOAD));
		final String blockUrl = params.getUrlWithQueryString(url != null ? url
				: ThinkDriveHttpApiUtil.getFullUrl(ThinkDriveHttpApiUtil.URL_ONESTFILE_UPLOAD));
		// This listener drives the loop. Each block success starts the next UploadTask with first
		// set to false, and a cancel stops the chain. onFailed does nothing, so a failed block
		// ends the upload.
		handler.setListener(new IBaseListener() {
			@Override
			public void onSuccess(Object obj) {
				// 一块上传成功，继续上传下一块
				if (!cancelled) {
					start(new UploadTask(handler, uploadParams, statusUrl, blockUrl, false));
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
			}
		});
		handler.sendStartTransferMessage();
		// Only this first task has first set to true, so the upload request is initialised once
		// per upload.
		start(new UploadTask(handler, uploadParams, statusUrl, blockUrl, true));
	}

	/**
	 * post请求
	 */
	public void post(Context context, String url, RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		post(context, url, null, params, contentType, responseHandler);
	}

	/**
	 * post请求，字符串或JSON请求体时其它参数拼接在url后，否则参数作为表单
	 */
	public void post(Context context, String url, Header[] headers, RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// String and JSON bodies occupy the entity, so their key/value params go into the url.
		// Plain RequestParams keep the url as given and send the params as a form body.
		HttpPost request = new HttpPost(params instanceof SimplePostRequestParams ? params.getUrlWithQueryString(url) : url);
		if (headers != null) {
			request.setHeaders(headers);
		}
		// setHeader replaces any Content-Type that came in headers.
		request.setHeader("Content-Type", contentType);
		request.setEntity(params.getEntity());
		startRequest(request, responseHandler);
	}

	/**
	 * 取消请求，不再回调
	 */
	public void cancel() {
		// The flag is set first, so a task that has not yet sent its request throws in
		// sendRequest. Marking the handler drops queued success and failure messages, and abort
		// then stops the request in flight.
		cancelled = true;
		if (responseHandler != null) {
			responseHandler.setCancelled();
		}
		if (currentRequest != null) {
			currentRequest.abort();
		}
	}

	/**
	 * 取消请求，并发送取消消息
	 */
	public void cancel(IHttpRequestCancelListener listener) {
		// Only the handler from the latest start is affected. The cancel message still gets
		// through, because CANCEL_MESSAGE is exempt from the handler's cancelled filter.
		cancel();
		if (responseHandler != null) {
			responseHandler.sendCancelMessage();
		}
	}

	/**
	 * 网盘文件传输带上sid及Cookie
	 */
	private void addSession(RequestParams params) {
		// With no logged-in user, neither sid nor RMKEY is added. The JSESSIONID cookie depends
		// only on sessionId.
		if (GlobleInfo.userInfo != null) {
			params.put("sid", GlobleInfo.userInfo.getSid());
			if (GlobleInfo.userInfo.getRmKey() != null) {
				addHeadParam("Cookie", "RMKEY=" + GlobleInfo.userInfo.getRmKey());
			}
		}
		if (GlobleInfo.sessionId != null) {
			addHeadParam("Cookie", "JSESSIONID=" + GlobleInfo.sessionId);
		}
	}

	/**
	 * 执行请求，返回交给handler处理
	 */
	private void startRequest(final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
		start(new HttpTask(handler) {
			@Override
			protected void execute() throws IOException {
				handler.sendResponseMessage(sendRequest(request));
			}
		});
	}

	private void start(HttpTask task) {
		// Only the most recently started task's handler is kept. In an upload every block uses the
		// same handler, so cancel reaches it.
		responseHandler = task.taskHandler;
		task.setThreadPoolType(threadPoolType);
		task.start();
	}

	/**
	 * 发送请求，已取消时中断连接并抛出异常
	 */
	private HttpResponse sendRequest(HttpUriRequest request) throws IOException {
		// Every accumulated header is copied onto every request this instance sends.
		for (Map.Entry<String, String> head : headParams.entrySet()) {
			request.addHeader(head.getKey(), head.getValue());
		}
		currentRequest = request;
		// cancelled is checked both before and after execute. A cancel during execute aborts the
		// request and throws InterruptedIOException, which getErrorCode maps to 201. The cancelled
		// handler then drops that failure message.
		HttpResponse response = cancelled ? null : AsyncHttpClient.getHttpClient().execute(request);
		if (cancelled) {
			request.abort();
			throw new InterruptedIOException("请求已取消");
		}
		return response;
	}

	/**
	 * 状态码不小于300时的失败消息
	 */
	private static void sendStatusFailure(AsyncHttpResponseHandler handler, HttpResponse response) {
		// This always sends 202, whatever the status, unlike sendResponseMessage, which uses 210
		// for 404.
		int statusCode = response.getStatusLine().getStatusCode();
		handler.sendFailureMessage(ThinkDriveExceptionCode.httpResponseException.getErrorCode(),
				new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()));
	}

	/**
	 * 网络异常对应的错误码
	 */
	private static int getErrorCode(IOException e) {
		// For example, a refused connection throws ConnectException, a SocketException subclass,
		// and gets 203. An IOException matching none of these branches gets 201.
		if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
			return ThinkDriveExceptionCode.socketTimeoutException.getErrorCode();
		} else if (e instanceof UnknownHostException) {
			return ThinkDriveExceptionCode.unknownHostException.getErrorCode();
		} else if (e instanceof SSLPeerUnverifiedException) {
			return ThinkDriveExceptionCode.sslPeerUnverifiedException.getErrorCode();
		} else if (e instanceof SocketException) {
			return ThinkDriveExceptionCode.httpSocketException.getErrorCode();
		}
		return ThinkDriveExceptionCode.httpRequestException.getErrorCode();
	}

	/**
	 * 线程池中执行的请求任务，网络异常时发送失败消息
	 */
	private abstract class HttpTask extends ThreadTaskObject {

		/** 返回处理 */
		private AsyncHttpResponseHandler taskHandler;

		HttpTask(AsyncHttpResponseHandler taskHandler) {
			this.taskHandler = taskHandler;
		}

		/**
		 * Only IOException is turned into a failure message. An unchecked exception from execute,
		 * such as a Gson parse error, leaves run unhandled here.
		 */
		@Override
		public void run() {
			try {
				execute();
			} catch (IOException e) {
				taskHandler.sendFailureMessage(getErrorCode(e), e);
			}
		}

		protected abstract void execute() throws IOException;
	}

	/**
	 * 上传一块：取上传状态，计算下一块并上传，返回交给UploadHttpResponseHandler
	 */
	private class UploadTask extends HttpTask {

		private UploadHttpResponseHandler handler;
		private UploadRequestParams params;
		private String statusUrl;
		private String blockUrl;
		/** 第一块时计算文件大小及md5 */
		private boolean first;

		UploadTask(UploadHttpResponseHandler handler, UploadRequestParams params, String statusUrl, String blockUrl,
				boolean first) {
			super(handler);
			this.handler = handler;
			this.params = params;
			this.statusUrl = statusUrl;
			this.blockUrl = blockUrl;
			this.first = first;
		}

		@Override
		protected void execute() throws IOException {
			// The same UploadReq object is sent with every block's status request. It is
			// initialised only on the first block.
			UploadReq uploadReq = params.getUploadReq();
			if (first) {
				handler.initUploadReq(uploadReq);
			}
			HttpPost statusRequest = new HttpPost(statusUrl);
			statusRequest.setHeader("Content-Type", ContentType.APPLICATION_JSON.toString());
			statusRequest.setEntity(new StringEntity(new Gson().toJson(uploadReq), AsyncHttpConst.HTTP_ENCODING));
			// Each block starts with a status request, and the server's reply tells initUploadData
			// which range to send next.
			HttpResponse response = sendRequest(statusRequest);
			if (response.getStatusLine().getStatusCode() >= 300) {
				EntityUtils.consume(response.getEntity());
				sendStatusFailure(handler, response);
				return;
			}
			UploadRsp uploadRsp = new Gson().fromJson(
					EntityUtils.toString(response.getEntity(), AsyncHttpConst.HTTP_ENCODING), UploadRsp.class);
			handler.setUploadRsp(uploadRsp);
			// The handler receives the reply before the code is checked. An existing-file code
			// ends the upload as a success without sending any block.
			if (AsyncHttpConst.UPLOAD_CODE_EXIST.equals(uploadRsp.getCode())) {
				// 服务端已有该文件
				handler.onTransferSuccess();
				return;
			}
			// For any code other than S_OK, DataCheckUtil converts the code to a number and the
			// upload stops with a failure.
			if (!AsyncHttpConst.S_OK.equals(uploadRsp.getCode())) {
				handler.sendFailureMessage(DataCheckUtil.httpResponseDataCheck(uploadRsp.getCode(), uploadRsp.getSummary()),
						new ThinkDriveException(uploadRsp.getSummary()));
				return;
			}
			UploadData uploadData;
			try {
				// Returning from the catch sends no block and never reaches the listener, so the
				// upload loop ends there.
				uploadData = handler.initUploadData(uploadRsp.getVar(), uploadReq);
			} catch (ThinkDriveException e) {
				// 已全部上传或返回Range错误，handler中已处理
				return;
			}
			// The block data must be set before getEntity, because the entity is built from it.
			params.setUploadData(uploadData);
			HttpPost blockRequest = new HttpPost(blockUrl);
			blockRequest.setEntity(params.getEntity());
			// The handler processes the block response; on success its listener starts the next
			// UploadTask.
			handler.sendResponseMessage(sendRequest(blockRequest));
		}
	}
}
