package cn.evledex.thinkdrive.logic.share.sharelink.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.ShareLinkReq;

/**
 * 分享链接管理
 */
public interface IShareLinkManager {

	/** 为文件生成下载链接(带提取码) */
	void getRootShareLinkInfo(Context context, ShareLinkReq req, IGetShareLinkListener listener);
}
