/*
 * A lazily created singleton over one private SharedPreferences file that stores per-user strings:
 * login account, query ID, root folder ID, holiday skin JSON and IP address. Each getter reads
 * directly from preferences and returns an empty string when nothing is stored, except the IP
 * address, which returns null. Every setter goes through save. ThinkDriveApplication.CONTEXT must
 * already be set before the first getInstance call, because the constructor uses it.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

/**
 * 用户相关的持久信息（登录帐号、查询ID、根目录ID、节日皮肤、IP地址）<br/>
 * 保存在SharedPreferences中，进程重启后仍可读取
 */
public class UserMessageManager {

	/**
	 * The preferences file name; changing it leaves data saved under the old name unread.
	 */
	private static final String PREFERENCES_NAME = "user_message";

	private static final String KEY_LOGIN_ACCOUNT = "login_account";
	private static final String KEY_USER_QUERY_ID = "user_query_id";
	private static final String KEY_ROOT_PARENT_ID = "root_parent_id";
	private static final String KEY_HOLIDAY_JSON = "holiday_json";
	private static final String KEY_IP_ADDRESS = "ip_address";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static UserMessageManager sInstance;

	private SharedPreferences mPreferences;

	private UserMessageManager() {
		mPreferences = ThinkDriveApplication.CONTEXT.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that two threads calling this on first use cannot build two instances.
	 */
	public static synchronized UserMessageManager getInstance() {
		if (sInstance == null) {
			sInstance = new UserMessageManager();
		}
		return sInstance;
	}

	/** 登录帐号（查询用户返回的真实帐号） */
	public String getLoginAccount() {
		return mPreferences.getString(KEY_LOGIN_ACCOUNT, "");
	}

	public void setLoginAccount(String loginAccount) {
		save(KEY_LOGIN_ACCOUNT, loginAccount);
	}

	/** 用户查询ID */
	public String getUserQueryId() {
		return mPreferences.getString(KEY_USER_QUERY_ID, "");
	}

	public void saveUserQueryId(String userQueryId) {
		save(KEY_USER_QUERY_ID, userQueryId);
	}

	/** 个人盘根目录ID */
	public String getRootParentId() {
		return mPreferences.getString(KEY_ROOT_PARENT_ID, "");
	}

	public void saveRootParentId(String rootParentId) {
		save(KEY_ROOT_PARENT_ID, rootParentId);
	}

	/** 节日皮肤信息（json） */
	public String getHolidayJson() {
		return mPreferences.getString(KEY_HOLIDAY_JSON, "");
	}

	public void saveHolidayJson(String holidayJson) {
		save(KEY_HOLIDAY_JSON, holidayJson);
	}

	/** IP地址，未保存时为null */
	public String getIPAddress() {
		return mPreferences.getString(KEY_IP_ADDRESS, null);
	}

	public void setIPAddress(String ipAddress) {
		save(KEY_IP_ADDRESS, ipAddress);
	}

	private void save(String key, String value) {
		// commit writes before returning and blocks the calling thread. Its boolean result is not
		// checked.
		mPreferences.edit().putString(key, value).commit();
	}
}
