/*
 * Turns a download request into query parameters, which RequestParams later appends to the
 * download url.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.DownloadReq;

/**
 * 下载参数，下载请求的文件信息拼接在url后
 */
public class DownloadRequestParams extends RequestParams {

	/**
	 * @param downloadReq 下载请求，按url下载时为null
	 */
	public void setDownloadReq(DownloadReq downloadReq) {
		// With null, no parameters are added, so a url-based download keeps only its own query.
		if (downloadReq == null) {
			return;
		}
		// Only the first file in the list is used. Parameters whose value is null are dropped by
		// put.
		DownloadReq.FileItem fileItem = downloadReq.getFileIdList().get(0);
		put("appFileId", fileItem.getAppFileId());
		put("fileVersion", String.valueOf(fileItem.getFileVersion()));
		put("diskType", downloadReq.getDiskType());
		put("downSource", downloadReq.getDownSource());
		put("creatorUsn", downloadReq.getCreatorUsn());
		put("groupId", downloadReq.getGroupId());
	}
}
