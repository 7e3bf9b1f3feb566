/*
 * Asks the server's share-link URL for a file's download link and passes the outcome to an
 * IGetShareLinkListener. A failure forwards the error code and message, and a success delivers the
 * raw var block and then its result list, in that order.
 */
package cn.evledex.thinkdrive.logic.share.sharelink.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.ShareLinkReq;
import cn.evledex.thinkdrive.logic.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

/**
 * 分享链接：向服务器请求文件的下载链接
 */
public class ShareLinkManager implements IShareLinkManager {

	@Override
	public void getRootShareLinkInfo(Context context, ShareLinkReq req, final IGetShareLinkListener listener) {
		// The request object is sent as given and the reply is parsed into ShareLinkRsp. The
		// listener is used inside every result callback, so it must not be null.
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl(ThinkDriveHttpApiUtil.URL_SHARE_LINK),
				req, ShareLinkRsp.class, new ISimpleJsonRequestListener<ShareLinkRsp>() {

					// Nothing is reported when the request starts; the listener hears only the
					// final result.
					@Override
					public void onStart() {

					}

					@Override
					public void onFailed(int errorCode, String message) {
						// The code and message are forwarded unchanged.
						listener.onFailCallback(errorCode, message);
					}

					@Override
					public void onSuccess(ShareLinkRsp rsp) {
						// 原始数据先于链接列表回调
						listener.onSuccessCallbackRsp(rsp.getVar());
						listener.onSuccessCallback(rsp.getVar().getResultList());
					}
				});
	}
}
