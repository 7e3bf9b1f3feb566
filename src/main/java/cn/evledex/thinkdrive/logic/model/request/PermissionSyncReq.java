/*
 * Request for permission changes on one folder of a group since lastUpdateDate, a String passed
 * through unparsed.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 企业盘权限同步请求
 */
public class PermissionSyncReq extends BaseRequest<PermissionSyncReq> {

	private static final long serialVersionUID = 1L;

	/** 文件夹id */
	private String appFileId;
	/** 群组id */
	private String groupId;
	/** 上次同步时间 */
	private String lastUpdateDate;

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
