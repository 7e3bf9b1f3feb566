/*
 * Holds the system WifiManager and reads the Wi-Fi hotspot state through reflection, returning a
 * fixed failure code when that lookup or call fails.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * wifi管理：持有系统WifiManager，读取热点状态
 */
public class WifiAdmin {
	/** 热点创建失败（设备不支持） */
	public static final int WIFI_AP_STATE_FAILED = 4;

	/**
	 * This field is public and is set once in the constructor from the given context.
	 */
	public WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 热点状态：getWifiApState不在公开接口中，反射调用；调用失败视为不支持（4）
	 */
	public int getWifiApState() {
		try {
			// The method is looked up on the runtime class on every call.
			Method method = mWifiManager.getClass().getMethod("getWifiApState");
			return (Integer) method.invoke(mWifiManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WIFI_AP_STATE_FAILED;
	}
}
