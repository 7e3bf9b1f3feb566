package cn.jpush.android.api;

import java.util.Set;

/**
 * 推送SDK的替身：设置别名/标签的结果回调
 */
public interface TagAliasCallback {

	/**
	 * 设置结果，code为0表示成功
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
