/*
 * Request for adding a discussion entry: a group id, an int discussType, the text content, a
 * parentId and an int comeFrom, all plain fields behind getters and setters.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class DiscussAddReq extends BaseRequest<DiscussAddReq>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * No field has an initializer, so strings start null and ints start 0; unlike
	 * DiskFileCompletedSyncReq, comeFrom has no preset value here.
	 */
	private String groupId;
	private int discussType;
	private String content;
	private String parentId;
	private int comeFrom;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public int getDiscussType() {
		return discussType;
	}
	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	
	

}
