package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * 简单下载回调接口
 */
public interface ISimpleDownloadListener {
}
