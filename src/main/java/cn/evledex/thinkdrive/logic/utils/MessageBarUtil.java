package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用内提示信息<br/>
 * 提示类型取TipType的值，各类型以同样方式显示
 */
public class MessageBarUtil {

	/**
	 * 显示提示信息
	 * @param msg 提示内容
	 * @param tipType 提示类型
	 * @param context 显示提示的界面
	 */
	public static void showAppMsg(String msg, int tipType, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提示信息
	 * @param resId 提示内容的字符串资源ID
	 */
	public static void showAppMsg(int resId, int tipType, Context context) {
		showAppMsg(context.getString(resId), tipType, context);
	}

	/**
	 * 登录界面的提示信息
	 */
	public static void showLoginMsg(String msg, int tipType, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
