package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.widget.Toast;

import cn.evledex.thinkdrive.service.utils.DataCheckUtil;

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
	 * 显示错误码对应的提示信息，如“文件或文件夹名称重复[119]”
	 * @param errorCode 错误码，取ThinkDriveExceptionCode的值
	 */
	public static void showAppMsg(int errorCode, int tipType, Context context) {
		showAppMsg(DataCheckUtil.errorCodeCheck(context, errorCode, "") + "[" + errorCode + "]", tipType, context);
	}

	/**
	 * 登录界面的提示信息
	 */
	public static void showLoginMsg(String msg, int tipType, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
