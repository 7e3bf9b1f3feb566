/*
 * Callbacks that TitleBarView invokes for taps on its back, left, middle, right and message
 * controls, each given a view.
 */
package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

public interface ITitleBarOnClickListener {
	public void onBackBtnClick(View v);
	public void onLeftClick(View v);
	public void onMiddleClick(View v);
	public void onRightClick(View v);
	public void onMessageClick(View v);
}
