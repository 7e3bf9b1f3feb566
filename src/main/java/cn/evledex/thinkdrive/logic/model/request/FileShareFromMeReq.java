/*
 * Request whose only field, parentId, selects which folder of my shared files to list.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 我分享的文件请求
 */
public class FileShareFromMeReq extends BaseRequest<FileShareFromMeReq> {

	private static final long serialVersionUID = 1L;

	/** 父目录id，为空时为根目录 */
	private String parentId;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
