/*
 * Adds no fields to BaseRequest.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 收藏列表请求
 */
public class FavortieListReq extends BaseRequest<FavortieListReq> {

	private static final long serialVersionUID = 1L;
}
