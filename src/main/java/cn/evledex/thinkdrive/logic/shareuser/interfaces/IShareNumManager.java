/*
 * Starts a share member lookup that reports to a listener, and cancels a lookup still pending.
 */
package cn.evledex.thinkdrive.logic.shareuser.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.ShareNumReq;

public interface IShareNumManager {
	
	void getShareNumUserInfo(Context mContext, ShareNumReq req, IShareNumListener listener);
	
	void closeShareNumRequest();

}
