/*
 * Process-wide static state shared across the app: the logged-in user, the session id and a few
 * refresh flags.
 */
package cn.evledex.thinkdrive.logic.base;

import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;

public class GlobleInfo {
	public static UserInfo userInfo ; 

	/**
	 * Loads the user from ConfigUtil on the first call only. Code that reads the userInfo field
	 * directly skips this load.
	 */
	public static UserInfo getUserInfo() {
		if(userInfo == null)
			userInfo = ConfigUtil.getInstance().readUserInfo();
		return userInfo;
	}
	
	public static void setUserInfo(UserInfo userInfo) {
		GlobleInfo.userInfo = userInfo;
	}
	
	/**
	 * Only this flag is volatile, so only its writes are guaranteed to be visible across threads.
	 */
	public static volatile boolean isClosedGlobleCache = false;//全局缓存是否更新
	
	public static boolean isAllMsgReaded = true;//是否点击全部已读按钮
	
	public static boolean isNeedAllRefresh = false;//是否更新所有目录
	
	public static String sessionId;
}
