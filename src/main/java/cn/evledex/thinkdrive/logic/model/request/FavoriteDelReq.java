/*
 * Request listing the favorite ids to cancel, as boxed Integers, with the list reference kept as
 * passed.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.List;

/**
 * 取消收藏请求
 */
public class FavoriteDelReq extends BaseRequest<FavoriteDelReq> {

	private static final long serialVersionUID = 1L;

	/** 收藏id列表 */
	private List<Integer> idList;

	public void setIdList(List<Integer> idList) {
		this.idList = idList;
	}
}
