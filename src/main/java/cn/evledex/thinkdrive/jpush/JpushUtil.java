/*
 * Two stateless helpers: a null-or-empty string test, and a connectivity check. The check returns
 * false when there is no ConnectivityManager, no active network, or the active network is not
 * connected.
 */
package cn.evledex.thinkdrive.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关工具
 */
public class JpushUtil {

	/**
	 * 字符串是否为null或空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
