/*
 * Receives the outcome of a share member lookup: the user list on success, or an error code and
 * message.
 */
package cn.evledex.thinkdrive.logic.shareuser.interfaces;

import cn.evledex.thinkdrive.logic.model.response.ShareUserInfo;

import java.util.List;

public interface IShareNumListener {
	
	void onSuccessShare(List<ShareUserInfo.UserNumInfo> resultList);

	void onFail(int errorCode, String message);

}
