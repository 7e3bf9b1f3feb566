/*
 * Posts a ShareNumReq to the share member endpoint and decodes the reply as ShareUserInfo. On
 * success it hands the reply's result list to the caller's listener; on failure it forwards the
 * error code and message. The pending request's handle is kept in one field so
 * closeShareNumRequest can cancel it. The listener may be null, in which case outcomes are
 * dropped.
 */
package cn.evledex.thinkdrive.logic.shareuser.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.ShareNumReq;
import cn.evledex.thinkdrive.logic.model.response.ShareUserInfo;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumListener;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

import java.util.List;

public class ShareNumManager implements IShareNumManager{
	
	
	/**
	 * Handle of the most recent lookup; a new call overwrites it, so only the latest request can
	 * be cancelled.
	 */
	private AsyncHttpRequest getShareNumRequest = null;

	@Override
	public void getShareNumUserInfo(Context mContext, ShareNumReq req, final IShareNumListener listener) {
		getShareNumRequest = AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareMember"),
				req, ShareUserInfo.class, new ISimpleJsonRequestListener<ShareUserInfo>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailed(int errorCode, String message) {
						
						if (listener != null) {
							listener.onFail(errorCode, message);
						}
						
					}

					@Override
					public void onSuccess(ShareUserInfo t) {
						List<ShareUserInfo.UserNumInfo> resultList = t.getVar().getResultList();
						if(listener != null){
							listener.onSuccessShare(resultList);
						}
					}
				});
	}
	@Override
	public void closeShareNumRequest() {
		// Clearing the handle after cancelling makes repeated close calls do nothing.
		if(getShareNumRequest !=null){
			getShareNumRequest.cancel();
			getShareNumRequest = null;
		}
	}

	

	

}
