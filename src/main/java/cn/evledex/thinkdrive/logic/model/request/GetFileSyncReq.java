/*
 * Holds the query for fetching a folder's listing: the folder id, group id, a last-update date,
 * paging values, a subdirectory flag and thumbnail options. Only the thumbnail fields start at
 * values other than 0 or null.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 功能描述：获取文件夹信息请求对象
 *
 */
public class GetFileSyncReq extends BaseRequest<GetFileSyncReq>{

	private static final long serialVersionUID = 1L;
	private String appFileId = null;
	private String groupId = null;
	/**
	 * Kept as strings, so the date and paging values are passed on as given with no parsing or
	 * range check; null until set.
	 */
	private String lastUpdateDate = null;
	private String pageSize = null;
	private String reqPage = null;
	private int syncSubDir = 0;
	
	
	/**
	 * The defaults of 1 and 100 apply unless the caller overrides them, while syncSubDir starts at
	 * 0.
	 */
	private int picThumbnail = 1;
	private int picWidth = 100;
	public int getPicThumbnail() {
		return picThumbnail;
	}
	public void setPicThumbnail(int picThumbnail) {
		this.picThumbnail = picThumbnail;
	}
	public int getPicWidth() {
		return picWidth;
	}
	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}
	public String getAppFileId() {
		return appFileId;
	}
	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getReqPage() {
		return reqPage;
	}
	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}
	public int getSyncSubDir() {
		return syncSubDir;
	}
	public void setSyncSubDir(int syncSubDir) {
		this.syncSubDir = syncSubDir;
	}
}
