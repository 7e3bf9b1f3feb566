/*
 * Holds one upload or download request together with its ID, status, type and priority, and turns
 * it into an HTTP call. The managers set the fields, mark the task working and call start, which
 * chooses GET or POST by transfer type using the RequestHolder. cancel stops the live request, or
 * signals the response handler directly when no request exists yet.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.RequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IHttpRequestCancelListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;
import cn.evledex.thinkdrive.service.utils.EvtLog;

/**
 * <p>
 * Description:用来封装上传下载请求的实体，任务的优先级可以在逻辑场景下修改
 * </p>
 */
public class FileTransferTask {

    /**
     * automatically generated
     */
    private static final long serialVersionUID = 1L;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * Defaults to normal. DownloadManager sends a task down its separate max-priority path only
     * when this equals Priority.maxPriority.
     */
    private int priority = Priority.normalPriority.getValue();; // 任务的优先级

    private int transferType = 0; // 上传or下载

    /**
     * 任务ID：FileOptRecord.id，同时也一一对应于TransferInfo.id
     */
    private int transferId = 0; // 任务ID

    /**
     * Starts at 0. The managers start a task on their own only when its status equals
     * TransferStatus.ready, and they set it to working just before start.
     */
    private int transferStatus = 0; // 任务状态

    private RequestHolder requestHolder = null; // 请求实体(下载请求或者上传请求)

    private AsyncHttpRequest httpRequest = null;

    /**
     * context, transferType and requestHolder must be set first. Each call makes a new
     * AsyncHttpRequest and replaces the one held before. A type that is not download, cache or
     * upload creates the request but sends nothing.
     */
    public void start() {

        if (!networkCheck()) {
            EvtLog.d("---", "非wifi状态下传输!");
            cancel();
            return;
        }

        this.httpRequest = new AsyncHttpRequest();
        httpRequest.setThreadPoolType(2);
        // 下载任务
        if (transferType == TransferType.download.getValue() || transferType == TransferType.cache.getValue()) {
            DownloadRequestParams params = requestHolder.getDownloadParams();
            // The download and cache types share the same GET path and the download params held by
            // requestHolder.
            httpRequest.get(context,
                    requestHolder.getUrl(), params);
        } else if (transferType == TransferType.upload.getValue()) {

            RequestParams params = requestHolder.getUploadParams();

            // The POST passes the response handler stored in the upload params, so upload
            // callbacks come from that handler.
            httpRequest.post(context,
                    requestHolder.getUrl(), params, params.getResponseHandler());
        }
    }

    public void cancel() {
        // No cancel listener is supplied on this path.
        cancel(null);
    }

    /**
     * 停止当前传输任务
     */
    public void cancel(IHttpRequestCancelListener listener) {
        // Once start has run, cancelling goes through the request, so the given listener is passed
        // on.
        if (httpRequest != null) {
            httpRequest.cancel(listener);
        } else {
            // Before any request exists, only the handler's cancel message is sent, and the
            // listener is ignored. The download and cache types use the download params here;
            // every other type uses the upload params.
            if (transferType == TransferType.download.getValue() || transferType == TransferType.cache.getValue()) {
                requestHolder.getDownloadParams().getResponseHandler().sendCancelMessage();
            } else {
                requestHolder.getUploadParams().getResponseHandler().sendCancelMessage();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public RequestHolder getRequestHolder() {
        return requestHolder;
    }

    public void setRequestHolder(RequestHolder requestHolder) {
        this.requestHolder = requestHolder;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private boolean networkCheck() {
        return true;
    }
}
