/*
 * Request holding the same pair as AddAppealReq, a String appFileId and an int createdByUsn,
 * starting at null and 0; the accessors only store and return them.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 功能:获取申诉信息
 */

public class AppealStatusReq extends BaseRequest<AppealStatusReq>{

	private static final long serialVersionUID = 1L;
	private String appFileId = null;
	private int createdByUsn = 0;
	
	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public int getCreatedByUsn() {
		return createdByUsn;
	}
	public String getAppFileId() {
		return appFileId;
	}
	public void setCreatedByUsn(int createdByUsn) {
		this.createdByUsn = createdByUsn;
	}
}
