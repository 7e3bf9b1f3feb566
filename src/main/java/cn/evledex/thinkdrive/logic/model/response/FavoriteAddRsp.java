/*
 * Reply to adding a favourite, carrying a SearchRsp.Var payload that stays null until setVar is
 * called.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 添加收藏返回数据
 * 
 */
public class FavoriteAddRsp extends BaseResponse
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
