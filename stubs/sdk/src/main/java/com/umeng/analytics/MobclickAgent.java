package com.umeng.analytics;

import android.content.Context;

/**
 * 统计SDK的替身：只有应用调用的事件统计方法，不向任何远端记录
 */
public class MobclickAgent {

	/**
	 * 记录一次事件：无统计服务，什么也不做
	 */
	public static void onEvent(Context context, String eventId) {
	}
}
