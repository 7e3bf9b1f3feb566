/*
 * Shows toasts through one shared Toast whose view is a white, 12dip TextView on the tip
 * background, placed near the bottom centre of the screen. The showToast overloads turn a resource
 * id or an error code into text, then reach showMsg either directly or via Activity.runOnUiThread,
 * depending on isRunOnUiThread. Null or empty text never produces a toast.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.galdalix.skydrive.R;

public class ToastUtil {

	private final static String TAG = "ToastUtil";

	/**
	 * Created lazily and reused, so each call replaces the previous toast's view.
	 */
	static Toast toast;

	/**
	 * 显示toast，shortTime
	 *
	 * @param context
	 * @param resourceId
	 */
	public static void showToast(Context context, int resourceId) {
		showToast(context, context.getString(resourceId));
	}

	/**
	 * 显示toast，shortTime
	 *
	 * @param context
	 * @param msg
	 */
	public static void showToast(final Context context, final String msg) {
		// Off the main thread only an Activity context can repost the work; with any other context
		// the message is dropped.
		if (ToastUtil.isRunOnUiThread() == false) {
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMsg(context, msg, Toast.LENGTH_SHORT);
					}
				});
			}
		} else {
			showMsg(context, msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 依据错误码显示toast，shortTime
	 *
	 * @param errorCode
	 * @param msg
	 */
	public static void showToast(Context context, int errorCode, String msg) {
		EvtLog.w(TAG, msg);
		// The displayed text comes from DataCheckUtil; a null or empty result shows nothing,
		// although msg is still logged.
		String message = DataCheckUtil.errorCodeCheck(context, errorCode, msg);
		if (message == null || "".equals(message)) {
			return;
		}
		showToast(context, message);
	}

	// 显示长提示
	public static void showToastLongTime(Context context, String msg) {
		if (ToastUtil.isRunOnUiThread() == false) {
			Looper.prepare();
			showMsg(context, msg, Toast.LENGTH_LONG);
			Looper.loop();
		}

		showMsg(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * True only when the current thread's id equals the id of the main looper's thread.
	 */
	public static boolean isRunOnUiThread() {
		long curId = Thread.currentThread().getId();
		long mainId = Looper.getMainLooper().getThread().getId();

		return (curId == mainId);
	}

	/************ private methods ********************/
	private static void showMsg(Context context, String Text, int duration) {
		if (Text == null || "".equals(Text)) {
			return;
		}

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// 获取屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();

		// 获取屏幕高度
		int height = wm.getDefaultDisplay().getHeight();

		// One Toast is shared, so a new message replaces the previous view. It is built with the
		// application context.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}

		// A new TextView is built on every call, with the application context, so the view does
		// not hold the caller's context.
		TextView TextView = new TextView(context.getApplicationContext());
		TextView.setTextColor(Color.WHITE);
		TextView.setBackgroundResource(R.drawable.tip);
		// 设置需要显示的字符串
		TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		TextView.setText(Text);
		// The toast is centred horizontally at the bottom and raised by a sixth of the screen
		// height; on a display 1920 pixels tall the offset is 320.
		toast.setView(TextView);
		// 设置显示在屏幕的下方，居中
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				height / 6);
		toast.show();
	}
}
