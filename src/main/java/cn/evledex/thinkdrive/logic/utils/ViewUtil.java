/*
 * Helpers for the soft keyboard and view geometry. They toggle or hide the input method, read a
 * view's width or height (measuring it unconstrained when it has not been laid out yet), read
 * screen coordinates, and place a view through its margins.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 视图工具类<br/>
 */
public class ViewUtil {

	/**
	 * 切换软键盘的显示/隐藏
	 */
	public static void toggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A show flag of 0 with HIDE_NOT_ALWAYS as the hide flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏当前获得焦点的输入框的软键盘
	 */
	public static void hiddenInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 视图宽度，未布局的视图（如弹出窗口的内容）按内容测量
	 */
	public static int getViewWith(View view) {
		// A width of 0 is treated as "not laid out yet", so the view is measured on the spot. A
		// popup content view not yet attached, for example, reports 0 here and gets its measured
		// content width instead.
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		measure(view);
		return view.getMeasuredWidth();
	}

	/**
	 * 视图高度，未布局的视图按内容测量
	 */
	public static int getViewHeight(View view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		measure(view);
		return view.getMeasuredHeight();
	}

	/**
	 * 视图在屏幕上的X坐标
	 */
	public static int getLayoutX(View view) {
		int[] location = new int[2];
		// getLocationOnScreen fills the array with the x and y of the view's top-left corner.
		view.getLocationOnScreen(location);
		return location[0];
	}

	/**
	 * 视图在屏幕上的Y坐标
	 */
	public static int getLayoutY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * 按父布局内的左、上边距放置视图
	 */
	public static void setLayout(View view, int x, int y) {
		// The cast throws ClassCastException unless the view's layout params are
		// MarginLayoutParams.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		// Setting the params again requests a new layout so that the changed margins take effect.
		view.setLayoutParams(params);
	}

	private static void measure(View view) {
		// In UNSPECIFIED mode the view takes its desired size, and the size argument of 0 is
		// ignored.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
