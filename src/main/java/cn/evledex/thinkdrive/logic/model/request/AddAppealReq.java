/*
 * Request data naming an app file by appFileId together with an int createdByUsn, both empty (null
 * and 0) until their setters are called, built on BaseRequest.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class AddAppealReq extends BaseRequest<AddAppealReq>{

	private static final long serialVersionUID = 1L;
	private String appFileId = null;
	private int createdByUsn = 0;
	
	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	public int getCreatedByUsn() {
		return createdByUsn;
	}

	public void setCreatedByUsn(int createdByUsn) {
		this.createdByUsn = createdByUsn;
	}

}
