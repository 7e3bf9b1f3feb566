/*
 * Reads typed values from the application's manifest meta-data by fixed keys. Every public getter
 * calls getMetaData, which asks the PackageManager again on each call with no caching. Booleans
 * fall back to false and strings to null when a key is absent, and a failed lookup yields an empty
 * Bundle rather than an exception.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest.xml中application节点的meta-data配置
 */
public class MetaDataUtil {

	private static final String TAG = "MetaDataUtil";

	/** 是否正式环境 */
	private static final String KEY_IS_RELEASE = "isRelease";
	/** 正式环境服务地址 */
	private static final String KEY_RELEASE_SERVER = "releaseServer";
	/** 测试环境服务地址 */
	private static final String KEY_DEBUG_SERVER = "debugServer";
	/** 登录界面是否可设置服务地址 */
	private static final String KEY_HAVE_SERVICE_CONFIG = "haveServiceConfig";
	/** 是否显示引导页 */
	private static final String KEY_SHOW_NAVIGATE_PAGE = "isShowNavigatePage";
	/** 是否做升级检测 */
	private static final String KEY_IS_UPGRADE = "isUpgrade";
	/** 升级检测地址 */
	private static final String KEY_UPGRADE_SERVER = "upgradeServer";
	/** 产品ID */
	private static final String KEY_PRODUCT_ID = "productId";
	/** 渠道号 */
	private static final String KEY_CHANNEL = "UMENG_CHANNEL";

	public static boolean isRelease(Context context) {
		// Bundle.getBoolean returns false when the key is missing or holds a non-boolean value, so
		// a misconfigured flag reads as false.
		return getMetaData(context).getBoolean(KEY_IS_RELEASE);
	}

	public static String getReleaseServer(Context context) {
		return getString(context, KEY_RELEASE_SERVER);
	}

	public static String getDebugServer(Context context) {
		return getString(context, KEY_DEBUG_SERVER);
	}

	public static boolean haveServiceConfig(Context context) {
		return getMetaData(context).getBoolean(KEY_HAVE_SERVICE_CONFIG);
	}

	public static boolean isShowNavigatePage(Context context) {
		return getMetaData(context).getBoolean(KEY_SHOW_NAVIGATE_PAGE);
	}

	public static boolean IsUpgrade(Context context) {
		return getMetaData(context).getBoolean(KEY_IS_UPGRADE);
	}

	public static String getUpgradeServer(Context context) {
		return getString(context, KEY_UPGRADE_SERVER);
	}

	public static String getProductId(Context context) {
		return getString(context, KEY_PRODUCT_ID);
	}

	public static String getUmengChannel(Context context) {
		return getString(context, KEY_CHANNEL);
	}

	/**
	 * 取字符串值，数字等类型的值按字符串返回，未配置返回null
	 */
	private static String getString(Context context, String key) {
		// Uses get instead of getString so non-string values still come back, e.g. an integer 100
		// becomes "100"; getString would return null for it.
		Object value = getMetaData(context).get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 取application的meta-data，未配置时返回空Bundle
	 */
	private static Bundle getMetaData(Context context) {
		try {
			// GET_META_DATA is needed, or info.metaData is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.e(TAG, e.toString());
		}
		// Returning an empty Bundle instead of null lets callers chain getBoolean or get without
		// null checks.
		return new Bundle();
	}
}
