package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * 崩溃上报SDK的替身：只有应用调用的初始化方法，不向任何远端上报
 */
public class CrashReport {

	/**
	 * 初始化崩溃上报：无上报服务，什么也不做
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
