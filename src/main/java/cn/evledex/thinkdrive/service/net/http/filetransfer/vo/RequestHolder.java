/*
 * Holder for one transfer task's request: a URL plus optional download or upload parameters, all
 * null until set. The three setters are independent, so the caller decides which parameter object
 * is filled, and readers check which one is non-null.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadRequestParams;

/**
 * 传输任务的请求实体：请求地址及下载或上传参数
 */
public class RequestHolder {
	/** 请求地址，网盘文件为null */
	private String url = null;
	/** 下载请求参数 */
	private DownloadRequestParams downloadParams = null;
	/** 上传请求参数 */
	private UploadRequestParams uploadParams = null;

	/**
	 * May be null, so callers branch on it before building a URL-based request.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DownloadRequestParams getDownloadParams() {
		return downloadParams;
	}

	public void setDownloadParams(DownloadRequestParams downloadParams) {
		this.downloadParams = downloadParams;
	}

	public UploadRequestParams getUploadParams() {
		return uploadParams;
	}

	public void setUploadParams(UploadRequestParams uploadParams) {
		this.uploadParams = uploadParams;
	}
}
