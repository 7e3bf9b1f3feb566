/*
 * Receives the outcome of a login: the user record on success, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.user.interfaces;

import cn.evledex.thinkdrive.logic.model.UserInfo;

/**
 * Description: 登录监听器
 *
 */
public interface ILoginListener {
	public void onLoginSuccess(UserInfo userInfo);
	public void onLoginFail(int errCode, String msg);
}
