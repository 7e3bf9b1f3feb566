/*
 * Static helpers that read details about the installed app and the device: package version data
 * through PackageManager, the ANDROID_ID setting, the locale country, the OS release string, the
 * last network location and display metrics. No method keeps state. Lookups that can fail, such as
 * a missing package, service or permission, return null, 0 or an empty string instead of throwing.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 应用包及终端信息
 */
public class PackageUtil {

	private static final String TAG = "PackageUtil";

	/**
	 * 取指定包名的PackageInfo，未安装返回null
	 */
	public static PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
		try {
			// Flags 0 request only the basic fields. A missing package raises
			// NameNotFoundException, which is logged and turned into null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * 本应用的versionCode
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfoByPackageName(context, context.getPackageName());
		// Returns 0 when the app's own package could not be read.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 本应用的versionName
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfoByPackageName(context, context.getPackageName());
		// Returns an empty string rather than null when the lookup fails.
		return info == null ? "" : info.versionName;
	}

	/**
	 * 终端标识（ANDROID_ID）
	 */
	public static String getTerminalSign(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 登录地区（系统语言设置的国家/地区代码）
	 */
	public static String getArea(Context context) {
		// Ignores the context. The result is the default locale's country code, which is empty
		// when that locale names no country.
		return Locale.getDefault().getCountry();
	}

	/**
	 * 系统版本号，如“4.4.2”
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 最近一次网络定位，无定位或无权限返回null
	 */
	public static Location getPhoneLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The last cached network fix may be null even with permission. A missing location
			// permission throws SecurityException, which is mapped to null below.
			return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕分辨率，如“720*1280”
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height follow the current orientation, so rotating the device swaps the two
		// numbers.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 屏幕密度比例，如“2.0”
	 */
	public static String getScreenScale(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().density);
	}
}
