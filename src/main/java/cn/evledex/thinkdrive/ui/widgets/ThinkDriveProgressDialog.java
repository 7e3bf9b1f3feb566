/*
 * Untitled dialog built in code with a spinner beside a message text; the caller sets the text and
 * shows it.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待进度框：转圈加提示文字<br/>
 */
public class ThinkDriveProgressDialog extends Dialog {
	/** 提示文字 */
	private TextView messageTextView;

	public ThinkDriveProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, truncated: density 2.0 gives 32 px around the content and between
		// spinner and text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageTextView = new TextView(context);
		messageTextView.setPadding(padding, 0, 0, 0);
		layout.addView(messageTextView);
		setContentView(layout);
		// Touches outside do not close it, though the dialog stays cancelable otherwise.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String message) {
		messageTextView.setText(message);
	}
}
