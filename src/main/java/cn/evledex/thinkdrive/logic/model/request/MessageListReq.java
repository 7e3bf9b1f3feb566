/*
 * Selects messages for one recipient usn by read state; isReaded starts at 0 and toUsn at null,
 * and neither setter checks its input.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class MessageListReq extends BaseRequest<MessageListReq>{
	private static final long serialVersionUID = 1L;
	
	private String toUsn = null;
	private int isReaded = 0;

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public String getToUsn() {
		return toUsn;
	}

	public void setToUsn(String toUsn) {
		this.toUsn = toUsn;
	}
}
