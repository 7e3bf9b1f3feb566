/*
 * Base screen for activities that carry a sliding side menu: it registers itself with the
 * application, installs a menu that opens only through code, and guards re-entry with a gesture
 * password. The lock works through the shared isActive flag. When a password is stored, onStop
 * clears the flag if the app's process is no longer in the foreground, and the next onResume sees
 * the cleared flag and starts GestureLoginActivity.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.app.SlidingFragmentActivity;

import com.galdalix.skydrive.R;

import gesture.CacheHelper;
import gesture.GestureConstant;
import gesture.GestureLoginActivity;

import java.util.List;

public class BaseFragmentActivity extends SlidingFragmentActivity {
	private SlidingMenu sm = null;
	public CacheHelper cacheHelper;
	public boolean isActive = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThinkDriveApplication.addActivity_(this);
		setBehindContentView(R.layout.menu_frame);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// The offset is one fifth of the display width; for example, a 1080 px wide display gives
		// 216 px.
		sm.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 5);
		sm.setFadeDegree(0.0f);
		sm.setBehindScrollScale(0.0f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// With swiping off, the menu moves only through slidingMenuToggle, showMenu and
		// showContent.
		sm.setSlidingEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public void slidingMenuToggle() {
		sm.toggle();
	}

	@Override
	public void showContent() {
		sm.showContent();
	}

	@Override
	public void showMenu() {
		sm.showMenu();
	}

	public boolean isMenuShowing() {
		return sm.isMenuShowing();
	}
	/**
	 * Creates cacheHelper on first use; returns true when the stored gesture password is null or
	 * empty.
	 */
	private boolean isGesturePwdEmpty() {
		if (cacheHelper == null) {
		cacheHelper = CacheHelper.get(this);
		}
		String pwdString = cacheHelper.getAsString(GestureConstant.GESTURE_PASSWORD);
		if (TextUtils.isEmpty(pwdString)) {
			return true;
		}
		return false;

	}
	/**
	 * Sets the flag back to true before launching the lock screen, so later resumes do not start
	 * it again until onStop clears the flag. The flag is passed as the string "true".
	 */
	public void checkGestureLogin(){
		if (!isActive) {
			isActive = true;
			Intent gestureIntent = new Intent(this, GestureLoginActivity.class);
			gestureIntent.putExtra("isActive", isActive + "");
			startActivity(gestureIntent);// 跳转到九宫格界面
		}
	}
	/**
	 * Moving between this app's own activities keeps its process in the foreground, so only
	 * leaving the app clears the flag.
	 */
	public void checkFregroundState(){

		if (!isAppOnFreground()) {
			Log.d("sqq", "back");
			isActive = false;
		}
	}
	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnFreground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

				return true;

			}
		}
		return false;
	}
}
