/*
 * Receives the recipients of one shared file as UserID entries, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import cn.evledex.thinkdrive.logic.model.request.FileSareReq;

import java.util.List;

/**
 * <p>
 * 获取分享给其他用户信息回调接口
 * 
 */
public interface IShareToUsersListener {
	public void getShareToUsersSuccess(List<FileSareReq.UserID> list);

	public void getShareToUsersFail(int errorCode, String msg);
}
