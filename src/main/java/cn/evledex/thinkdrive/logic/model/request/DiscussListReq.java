/*
 * Paging request for discussions or replies. discussType picks which, groupId scopes the request,
 * parentId names the parent discussion, and reqPage, pageSize and endDate bound the page. Only
 * discussType, groupId and parentId have getters.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 讨论列表请求，讨论或回复
 */
public class DiscussListReq extends BaseRequest<DiscussListReq> {

	private static final long serialVersionUID = 1L;

	/** 讨论类型 */
	private int discussType;
	/** 群组id */
	private String groupId;
	/** 截止时间 */
	private String endDate;
	/** 请求页 */
	private int reqPage;
	/** 每页条数 */
	private int pageSize;
	/** 所属讨论id */
	private String parentId;

	public int getDiscussType() {
		return discussType;
	}

	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setReqPage(int reqPage) {
		this.reqPage = reqPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
