/*
 * Request that applies one isReaded value to every message id in the array.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 消息置为已读请求
 */
public class MessageUpdateReq extends BaseRequest<MessageUpdateReq> {

	private static final long serialVersionUID = 1L;

	/** 消息id列表 */
	private int[] ids;
	/** 是否已读 */
	private int isReaded;

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	/**
	 * No check that the value is 0 or 1.
	 */
	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}
}
