/*
 * Builds and shows a custom-styled dialog from a network-switch layout with a title, a message, an
 * optional custom view and up to three clickable rows: confirm, cancel and an all-network option.
 * The nested Builder gathers settings through chained setters, and its create() inflates a fresh
 * layout, then fills or hides each part. Each row's click handler calls its listener, if any, and
 * then dismisses the dialog. The createDialog helpers use the context kept by the one-argument
 * constructor to drive a Builder and show the result at once. Builder's inflated layout is shared
 * with modifyTitle, so create() must run before any title change.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.skydrive.R;

public class ThinkDriveDialogNetWork  extends Dialog {
	/**
	 * Read by the createDialog helpers to build a Builder and look up strings; only the
	 * one-argument constructor assigns it.
	 */
	private Context context = null;

	public ThinkDriveDialogNetWork(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Builder.create() uses this constructor to apply the ThinkDriveDialog style.
	 */
	public ThinkDriveDialogNetWork(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected ThinkDriveDialogNetWork(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 创建一个带2个按钮的对话框，一个提示。<br>
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            提示或描述文字
	 * @param positiveListener
	 *            确定按钮的监听器，如果为null，则不显示确定按钮
	 * @param negativeListener
	 *            取消按钮的监听器，如果为null，则不显示取消按钮
	 * @return ThinkDriveDialogNetWork
	 */
	public ThinkDriveDialogNetWork createDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener){
		// Title and message are passed on only when not blank after trimming, so a title of "  "
		// leaves the Builder title null and create() hides the whole title row.
		Builder mBuilder = new Builder(context);

		if (title != null && !"".equals(title.trim())) {
			mBuilder.setTitle(title);
		}

		if (message != null && !"".equals(message.trim())) {
			mBuilder.setMessage(message);
		}

		// A button is added only when its listener is given, labelled from common_confirm or
		// common_cancel; with both listeners null create() hides the whole button row.
		if (positiveListener != null) {
			mBuilder.setPositiveButton(context.getResources()
					.getText(R.string.common_confirm).toString(),
					positiveListener);
		}

		if (negativeListener != null) {
			mBuilder.setNegativeButton(context.getResources()
					.getText(R.string.common_cancel).toString(),
					negativeListener);

		}
		
		// The dialog returned is a new instance from the Builder, not this one, and it is already
		// showing.
		ThinkDriveDialogNetWork awesomeDialog = mBuilder.create();
		awesomeDialog.show();

		return awesomeDialog;

	}

	/**
	 * 创建一个带2个按钮的对话框，一个提示。<br>
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            提示或描述文字
	 * @param positiveListener
	 *            确定按钮的监听器，如果为null，则不显示确定按钮
	 * @param negativeListener
	 *            取消按钮的监听器，如果为null，则不显示取消按钮
	 * @return ThinkDriveDialogNetWork
	 */
	public ThinkDriveDialogNetWork createDialog(int title,
			int message, 
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener){
		// Each id is resolved through Resources.getText, which throws for an id that does not
		// exist. The title must be non-blank after trimming, while the message only has to be
		// non-empty, so a message of spaces is still shown.
		Builder mBuilder = new Builder(context);

		if (context.getResources().getText(title) != null
				&& !"".equals(context.getResources().getText(title)
						.toString().trim())) {
			mBuilder.setTitle(context.getResources()
					.getText(title).toString());
		}

		if (context.getResources().getText(message) != null
				&& !"".equals(context.getResources().getText(message)
						.toString())) {
			mBuilder.setMessage(context.getResources().getText(message)
					.toString());
		}

		if (positiveListener != null) {
			mBuilder.setPositiveButton(context.getResources()
					.getText(R.string.common_confirm).toString(),
					positiveListener);
		}

		if (negativeListener != null) {
			mBuilder.setNegativeButton(context.getResources()
					.getText(R.string.common_cancel).toString(),
					negativeListener);

		}
		
		ThinkDriveDialogNetWork awesomeDialog = mBuilder.create();
		awesomeDialog.show();

		return awesomeDialog;

	}
	
    /**
     * The view replaces the whole dialog_layout container in create(); with no title, message or
     * labels set, the title row and every button row are hidden.
     */
    public Dialog createDialogWithView(View view) {
        Builder mBuilder = new Builder(context);
        mBuilder.setLayoutView(view);
        ThinkDriveDialogNetWork awesomeDialog = mBuilder.create();
        awesomeDialog.show();
        return awesomeDialog;
    }


	/**
	 * Setters only store values and return this for chaining; no view is touched until create().
	 */
	public static class Builder {

		private Context context = null;

		/**
		 * Zero means no icon, and create() sets the icon background only for a non-zero id.
		 */
		private int icon = 0;

		private String title = null;

		private String message = null;

		private String positiveBtnTxt = null;

		private String negativeBtnTxt = null;
		/**
		 * Label of the third row; null or empty hides that row in create().
		 */
		private String allNetWork = null;

		/**
		 * Placed inside layout_content only, in place of its children.
		 */
		private View view = null;

		/**
		 * Takes the place of everything in dialog_layout, not just the content area.
		 */
		private View layoutView = null;

		private boolean cancelable = true;

		private View layout = null;

		private boolean isCanceledOnTouchOutside = true;

		private DialogInterface.OnClickListener positiveBtnClickListener = null;

		private DialogInterface.OnClickListener negativeBtnClickListener = null;
		
		private DialogInterface.OnClickListener allNetWorkListener = null;

		private DialogInterface.OnKeyListener keyListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The cast needs the resource text to be a plain String with no styling.
			this.message = (String) context.getResources().getText(message);
			return this;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		
		 public Builder setTitle(int title) {
	            this.title = (String) context.getResources().getText(title);
	            return this;
	        }

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setLayoutView(View view) {
			this.layoutView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setHiddenLine(boolean hiddenLine) {
		    return this;
		}

		/**
		 * 点击屏幕外部是否取消Dialog,默认开启
		 */
		public Builder setCanceledOnTouchOutside(
				boolean isCanceledOnTouchOutside) {
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}

		public Builder setPositiveButton(String positiveBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.positiveBtnTxt = positiveBtnTxt;
			this.positiveBtnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.positiveBtnTxt = (String) context.getText(positiveBtnTxt);
			this.positiveBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.negativeBtnTxt = negativeBtnTxt;
			this.negativeBtnClickListener = listener;
			return this;
		}
		
		public Builder setAllNetWorkButton(String allNetWork,
				DialogInterface.OnClickListener listener) {
			this.allNetWork = allNetWork;
			this.allNetWorkListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.negativeBtnTxt = (String) context.getText(negativeBtnTxt);
			this.negativeBtnClickListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		/**
		 * layout is assigned in create(), so this only works after create() has run; a null title
		 * leaves the text as it is.
		 */
		public void modifyTitle(String mTitle) {
			if (mTitle != null) {
				TextView dialogTitle = (TextView) layout
						.findViewById(R.id.dialog_title);
				dialogTitle.setText(mTitle);
			}
		}

		/**
		 * Zero is treated as no resource and changes nothing.
		 */
		public void modifyTitle(int id) {
			if (id != 0) {
				TextView dialogTitle = (TextView) layout
						.findViewById(R.id.dialog_title);
				dialogTitle.setText(id);
			}
		}

		/**
		 * Every call inflates a new layout and builds a new dialog, so one Builder can produce
		 * several independent dialogs.
		 */
		public ThinkDriveDialogNetWork create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ThinkDriveDialogNetWork dialog = new ThinkDriveDialogNetWork(context, R.style.ThinkDriveDialog);
			layout = inflater.inflate(R.layout.thinkdrive_dialog_network_switch, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (icon != 0) {
				((ImageView) layout.findViewById(R.id.dialog_icon))
						.setBackgroundResource(icon);
			}

			// Without a title the whole ll_title row is hidden, not just the text.
			if (title != null) {
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(title);
			} else {
				((LinearLayout) layout.findViewById(R.id.ll_title)).setVisibility(View.GONE);
			}

			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_message))
						.setText(message);
			}

			// Both branches clear layout_content before adding the view; with a message the view
			// is sized to its content, without one it fills the width.
			if (message != null && view != null) {
				LinearLayout layout_content = (LinearLayout) layout
						.findViewById(R.id.layout_content);
				layout_content.removeAllViews();
				layout_content.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (view != null) {
				LinearLayout layout_content = (LinearLayout) layout
						.findViewById(R.id.layout_content);
				layout_content.removeAllViews();
				layout_content.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// An empty label is handled like null: the row is hidden and no click handler is set.
			if (positiveBtnTxt != null && !"".equals(positiveBtnTxt)) {
				LinearLayout dialog_button_ok = (LinearLayout) layout
						.findViewById(R.id.dialog_button_ok);
				((TextView) layout.findViewById(R.id.tv_dialog_button_ok)).setText(positiveBtnTxt);
				// The listener is optional, but dismiss always runs, so the row closes the dialog
				// even without a listener.
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveBtnClickListener != null) {
							positiveBtnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}

						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.dialog_button_ok).setVisibility(
						View.GONE);
			}

			if (negativeBtnTxt != null && !"".equals(negativeBtnTxt)) {
				LinearLayout dialog_button_cancel = (LinearLayout) layout
						.findViewById(R.id.dialog_button_cancel);
				((TextView) layout.findViewById(R.id.tv_dialog_button_cancel)).setText(negativeBtnTxt);
				dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeBtnClickListener != null) {
							negativeBtnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}

						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.dialog_button_cancel).setVisibility(
						View.GONE);
			}
			
			if (allNetWork != null && !"".equals(allNetWork)) {
				LinearLayout mobile_network = (LinearLayout) layout
						.findViewById(R.id.mobileNetwork);
				((TextView) layout.findViewById(R.id.tv_mobileNetwork)).setText(allNetWork);
				// This row reports BUTTON_NEUTRAL as the which argument.
				mobile_network.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (allNetWorkListener != null) {
							allNetWorkListener.onClick(dialog,
									DialogInterface.BUTTON_NEUTRAL);
						}

						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.mobileNetwork).setVisibility(
						View.GONE);
			}

			//两个按钮为空的时候则整体隐藏
			if (((positiveBtnTxt == null || "".equals(positiveBtnTxt)) &&
					(negativeBtnTxt == null || "".equals(negativeBtnTxt)))) {
				// Only the confirm and cancel labels are checked here; a set all-network label
				// does not keep ll_dialog_btn visible.
				layout.findViewById(R.id.ll_dialog_btn).setVisibility(View.GONE);
			}

			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}

			// Clearing dialog_layout drops every part filled in above that sits inside it, and the
			// transparent background and zero minimum size let layoutView set the look and size
			// itself.
			if (layoutView != null) {
				LinearLayout container = (LinearLayout) layout
						.findViewById(R.id.dialog_layout);
				container.removeAllViews();
				container.setBackgroundColor(Color.TRANSPARENT);
				container.setMinimumHeight(0);
				container.setMinimumWidth(0);
				container.addView(layoutView);
				// The setCanceledOnTouchOutside call further down runs afterwards, so the
				// Builder's isCanceledOnTouchOutside flag is what finally applies.
				dialog.setCanceledOnTouchOutside(true);
			}

			// Cancel settings are applied after the content is set up and before the layout is set
			// as the content view.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
