/*
 * Request for files shared to me. parentId selects the folder, and usnSender names the sender as a
 * String, while FileShareItem holds it as an int.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 分享给我的文件请求
 */
public class FileShareToMeReq extends BaseRequest<FileShareToMeReq> {

	private static final long serialVersionUID = 1L;

	/** 父目录id，为空时为根目录 */
	private String parentId;
	/** 分享者usn */
	private String usnSender;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUsnSender(String usnSender) {
		this.usnSender = usnSender;
	}
}
