package cn.evledex.thinkdrive.logic.user.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

/**
 * Description: 用户管理对外接口
 * 
 */
public interface IUserManager {
	/**
	 * 登录
	 * @param context
	 * @param account
	 * @param password
	 * @param captcha
	 * @param callback
	 */
	void login(Context context, String account, String password, String captcha,
               ILoginListener callback);

	/**
	 * 自动登录
	 */
	void autoLogin(ILoginListener callback);

	/**
	 * 由用户的登录名查询用户信息，作为离线的备份或者使用。
	 */
	UserInfo findUserInfoByAccount(String account);
	
	/**
	 * 注册设备
	 * @param context
	 * @param userId
	 * @param listener
	 */
	void registDevice(Context context,String userId,IBaseListener listener);
	
	/**
	 * 取消注册
	 *@param context
	 *@param userId
	 *@param listener
	 */
	void unRegistDevice(Context context,String userId,IBaseListener listener);
	
	/**
	 * 清除设备缓存
	 * @param context
	 * @param userId
	 * @param listener
	 */
	void clearDeviceData(Context context,String userId,IBaseListener listener);
	
	/**
	 * 接收推送后回调结果
	 * @param context
	 * @param userId
	 * @param state
	 * @param listener
	 */
	void checkDeviceStateResult(Context context,String userId,String state,IBaseListener listener);

	void queryUser(String value, boolean isTelephone, IQueryUserListener listener);
}
