/*
 * Contract for the two appeal operations, submitting a file appeal and querying its status, each
 * of which reports back through its own listener type.
 */
package cn.evledex.thinkdrive.logic.appeal.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.AddAppealReq;
import cn.evledex.thinkdrive.logic.model.request.AppealStatusReq;

public interface IFileAppealManager {
	
	public void appealFile(Context context, AddAppealReq req,  IAddFileAppealListener listener);
	
	public void appealStatus(Context context, AppealStatusReq req, IAppealStatusListener listener);

}
