package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

/**
 * 推送SDK的替身：没有推送服务的手机，只保存推送的停止/恢复状态，
 * 设置别名/标签直接回调成功(不会回调6002超时重试码)
 */
public class JPushInterface {
	/** 推送是否已停止 */
	private static boolean mPushStopped = false;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return mPushStopped;
	}

	public static void resumePush(Context context) {
		mPushStopped = false;
	}

	public static void stopPush(Context context) {
		mPushStopped = true;
	}

	/**
	 * 设置别名和标签：无推送服务可注册，回调成功
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Calls back at once with 0; JPush reports the result asynchronously.
		callback.gotResult(0, alias, tags);
	}
}
