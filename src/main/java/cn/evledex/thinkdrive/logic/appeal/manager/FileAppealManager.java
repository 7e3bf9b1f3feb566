/*
 * Submits file appeals and queries appeal status over HTTP, reducing each response to a single int
 * status for the caller's listener. Both methods build a full URL from a fixed servlet path, send
 * the request object through AsyncHttpUtil and handle the reply in an anonymous listener.
 * Submission goes through appealRequest, while the status query goes through simpleJsonRequest. A
 * null listener causes results to be dropped silently.
 */
package cn.evledex.thinkdrive.logic.appeal.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.appeal.interfaces.IAddFileAppealListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAppealStatusListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IFileAppealManager;
import cn.evledex.thinkdrive.logic.model.request.AddAppealReq;
import cn.evledex.thinkdrive.logic.model.request.AppealStatusReq;
import cn.evledex.thinkdrive.logic.model.response.AddAppealRsp;
import cn.evledex.thinkdrive.logic.model.response.AppealStatusRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IAppealRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

public class FileAppealManager implements IFileAppealManager{

	@Override
	public void appealFile(Context context, AddAppealReq req, final IAddFileAppealListener listener) {
		String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/appeal/appeal.do?func=appeal:addFileAppeal");
		
		// This uses appealRequest rather than the simpleJsonRequest used by appealStatus; the two
		// helpers take different listener interfaces.
		AsyncHttpUtil.appealRequest(url, req, AddAppealRsp.class, new IAppealRequestListener<AddAppealRsp>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(AddAppealRsp addAppealRsp) {
				AddAppealRsp.AppealItem appealItem = addAppealRsp.getVar();
				// A missing var still counts as success but reports status 0, so a listener cannot
				// tell an empty body apart from a real status of 0.
				int status = appealItem != null ? appealItem.getStatus() : 0;
				
				if(listener != null) listener.onSuccessCallback(status);
			}

			@Override
			public void onFailed(int code, String error) {
				// The failure code and message from the HTTP layer are passed on unchanged.
				if(listener != null) listener.onFailCallback(code, error);
			}
		});
	}

	@Override
	public void appealStatus(Context context, AppealStatusReq req, final IAppealStatusListener listener) {
		// This is the same servlet as appealFile; only the func query parameter selects the status
		// operation.
		String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/appeal/appeal.do?func=appeal:appealStatus");
		
		AsyncHttpUtil.simpleJsonRequest(url, req, AppealStatusRsp.class, new ISimpleJsonRequestListener<AppealStatusRsp>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(AppealStatusRsp appealStatusRsp) {
				AppealStatusRsp.AppealItem appealItem = appealStatusRsp.getVar();
				
				// As in appealFile, a null var maps to status 0.
				int status = appealItem != null ? appealItem.getStatus() : 0;
				
				if(listener != null) listener.onSuccessCallback(status);
			}

			@Override
			public void onFailed(int code, String error) {
				if(listener != null) listener.onFailCallback(code, error);
			}
		});
	}

}
