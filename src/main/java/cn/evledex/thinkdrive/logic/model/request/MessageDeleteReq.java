/*
 * Request naming the message ids to delete, with the array kept by reference.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 删除消息请求
 */
public class MessageDeleteReq extends BaseRequest<MessageDeleteReq> {

	private static final long serialVersionUID = 1L;

	/** 消息id列表 */
	private int[] ids;

	public void setIds(int[] ids) {
		this.ids = ids;
	}
}
