/*
 * Names one item by id for a share-number request; appFileId is null until setAppFileId is called.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class ShareNumReq extends BaseRequest<ShareNumReq>{
	private static final long serialVersionUID = 1L;
	
	private String appFileId = null;

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
}
