/*
 * Request listing file ids to add to favorites, with a group id and a long creatorUsn, each kept
 * through plain accessors.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.List;

/**
 * 收藏夹添加实体
 */
public class FavoriteAddReq extends BaseRequest<MessageDeleteReq>
{
	private static final long serialVersionUID = 1L;

	private List<String> fileIdList;
	private String groupId;
	private long creatorUsn;

	public List<String> getFileIdList() {
		return fileIdList;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to that list show
	 * up in this request.
	 */
	public void setFileIdList(List<String> fileIdList) {
		this.fileIdList = fileIdList;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

}
