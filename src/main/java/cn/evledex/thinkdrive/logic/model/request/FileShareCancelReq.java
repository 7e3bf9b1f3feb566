/*
 * Request carrying the app file ids to cancel sharing for, held as a concrete ArrayList that
 * starts null and is stored by reference.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.ArrayList;

public class FileShareCancelReq extends BaseRequest<FileShareCancelReq>{
	private static final long serialVersionUID = 1L;
	private ArrayList<String> appFileIds = null;

	public ArrayList<String> getAppFileIds() {
		return appFileIds;
	}

	public void setAppFileIds(ArrayList<String> appFileIds) {
		this.appFileIds = appFileIds;
	}

}
