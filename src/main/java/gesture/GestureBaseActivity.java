/*
 * Locks the app behind the gesture screen when it comes back from the background, for activities
 * that extend this class. onStop asks ActivityManager whether the app's process is still in the
 * foreground and, if not, clears isActive. The next onResume of the same instance sees the cleared
 * flag, sets it back and starts GestureLoginActivity. Both steps run only while a non-empty
 * gesture password is cached.
 */
package gesture;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class GestureBaseActivity extends Activity {

	/**
	 * Each instance has its own flag, so only an activity that was itself stopped while the app
	 * left the foreground shows the lock when it resumes.
	 */
	public boolean isActive = true; // 记录当前应用的状态
	public CacheHelper cacheHelper; // 数据缓存帮助类

	@Override
	protected void onResume() {
		super.onResume();
		// 只有设置了手势密码才开启程序锁定监听
		if (!isGesturePwdEmpty()) {
			checkGestureLogin();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isGesturePwdEmpty()) {
			checkFregroundState();
		}
	}


	/** 判断手势是否为空 */
	private boolean isGesturePwdEmpty() {
		if (null == cacheHelper) {
			cacheHelper = CacheHelper.get(this);
		}
		String strGesturePwd = cacheHelper.getAsString(GestureConstant.GESTURE_PASSWORD);
		return TextUtils.isEmpty(strGesturePwd);
	}
	
	/**
	 * 检测当前程序状态
	 */
	public void checkGestureLogin() {
		if (!isActive) {
			// 手势登录界面, 当app处于非活动状态,在跳转程序
			isActive = true;
			Intent intent = new Intent(this, GestureLoginActivity.class);
			startActivity(intent);
		}
	}

	public void checkFregroundState() {
		boolean state = isAppOnFreground();
		if (!state) {
			Log.d("sqq", "back");
			isActive = false;
		}
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnFreground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as background, so the next resume shows the lock.
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
