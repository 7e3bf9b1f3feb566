/*
 * Each method forwards its tag and message to the android.util.Log call at the same level; the int
 * that Log returns is dropped.
 */
package cn.evledex.thinkdrive.service.utils;

import android.util.Log;

/**
 * 日志输出工具<br/>
 * 统一经由android.util.Log输出，null信息按"null"输出
 */
public class EvtLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
