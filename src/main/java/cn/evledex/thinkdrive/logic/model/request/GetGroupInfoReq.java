/*
 * Holds paged query parameters for group or folder listings: page size and number, two group
 * flags, a parent id, an item id, a creator usn and a file type. Every field is a string that
 * begins as null, and only the setters fill it.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class GetGroupInfoReq extends BaseRequest<GetGroupInfoReq>{
	private static final long serialVersionUID = 1L;
	
	private String pageSize = null;
	private String reqPage = null;
	/**
	 * A string rather than a boolean, so its value is sent as given with no check.
	 */
	private String  isGroup = null;
	private String  groupType = null;
	
	private String parentId=null;
	
	/**
	 * Calls the BaseRequest no-argument constructor explicitly, which adds nothing beyond the
	 * implicit call.
	 */
	public GetGroupInfoReq() {
		super();
	}
	
	
	private String appFileId = null;
	private String createdByUsn = null;
	private String fileType = null;
	
	
	
	
	
	

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}



	


	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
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

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}



	public String getParentId() {
		return parentId;
	}



	public void setParentId(String parentId) {
		this.parentId = parentId;
	}



	public String getCreatedByUsn() {
		return createdByUsn;
	}



	public void setCreatedByUsn(String createdByUsn) {
		this.createdByUsn = createdByUsn;
	}
	
}
