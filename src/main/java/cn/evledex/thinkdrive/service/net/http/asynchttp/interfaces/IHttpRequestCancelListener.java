package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * 请求取消回调接口
 */
public interface IHttpRequestCancelListener {
}
