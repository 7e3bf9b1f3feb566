/*
 * Reply to removing a favourite; it shares FavoriteAddRsp's payload type, SearchRsp.Var, which is
 * null until setVar fills it.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 取消收藏返回数据
 * 
 */
public class FavoriteDelRsp extends BaseResponse
{
	private static final long serialVersionUID = 1L;

	private SearchRsp.Var var = null;

	public SearchRsp.Var getVar()
	{
		return var;
	}
	public void setVar(SearchRsp.Var var)
	{
		this.var = var;
	}
}
