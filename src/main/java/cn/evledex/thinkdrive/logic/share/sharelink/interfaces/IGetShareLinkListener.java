package cn.evledex.thinkdrive.logic.share.sharelink.interfaces;

import cn.evledex.thinkdrive.logic.model.response.ShareLinkRsp;

import java.util.List;

/**
 * 获取分享链接回调
 */
public interface IGetShareLinkListener {
	/** 成功处理链接数据，每个文件一条 */
	public void onSuccessCallback(List<ShareLinkRsp.MainChain> mainChains);

	/** 成功处理链接原始数据 */
	public void onSuccessCallbackRsp(ShareLinkRsp.Var var);

	/** 请求失败 */
	public void onFailCallback(int errorCode, String errorMsg);
}
