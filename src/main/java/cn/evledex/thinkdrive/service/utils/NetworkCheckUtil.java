/*
 * Reports connectivity from the active network's NetworkInfo; a missing ConnectivityManager or no
 * active network reads as disconnected.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 */
public class NetworkCheckUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的是否为WIFI
	 */
	public static boolean checkWifiNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only TYPE_WIFI counts, so a connected mobile network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service yields null, which both public checks treat as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
