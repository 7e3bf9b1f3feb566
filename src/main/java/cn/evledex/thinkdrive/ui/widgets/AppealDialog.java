/*
 * Builds and shows a themed dialog from the appeal_dialog layout. Builder collects the icon,
 * message, body views, button texts with listeners, a key listener and cancel flags, then create()
 * inflates the layout, fills or hides each part and wires the buttons. The createDialog helpers
 * drive a Builder with confirm and cancel strings from resources, call create(), set the title
 * through modifyTitle on the same Builder, and show the dialog. modifyTitle reads the layout that
 * create() stores, so it must run after create() on that Builder.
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

public class AppealDialog extends Dialog{

	/**
	 * Kept so the createDialog helpers can make a Builder and resolve string resources.
	 */
	private Context context = null;
	
	public AppealDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public AppealDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	
	protected AppealDialog(Context context, boolean flag, OnCancelListener listener) {
		super(context, flag, listener);
		this.context = context;
	}
	
	/**
	 * Holds settings until create() turns them into a dialog; each setter returns this so calls
	 * can be chained.
	 */
	public static class Builder {
		
		private Context context = null;
		
		private int icon = 0;
		
		private String message = null;
		
		private String positiveBtnTxt = null;
		
		private String negativeBtnTxt = null;
		
		/**
		 * Body view placed inside appeal_layout_content, replacing that area's default children.
		 */
		private View view = null;
		
		/**
		 * View that replaces everything inside appeal_dialog_layout, including the icon, message
		 * and buttons that create() filled in.
		 */
		private View layoutView = null;
		
		private boolean cancelable = true;
		
		/**
		 * Inflated root assigned by create(); modifyTitle looks up the title view through it.
		 */
		private View layout = null;
		
		private boolean isCanceledOnTouchOutside = true;
		
		private OnClickListener positiveBtnClickListener = null;
		
		private OnClickListener negativeBtnClickListener = null;
		
		private OnKeyListener keyListener = null;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Resolves the resource text at call time through the builder's context, so it holds a
		 * fixed String from then on.
		 */
		public Builder setMessage(int messageId) {
			this.message = (String) context.getResources().getText(messageId);
			return this;
		}
		
		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}
		
		public Builder setView(View view) {
			this.view = view;
			return this;
		}
		
		public Builder setLayoutView(View layoutView) {
			this.layoutView = layoutView;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}
		
		/**
		 * A null or empty text makes create() hide this button; a null listener means a click only
		 * dismisses the dialog.
		 */
		public Builder setPositiveButton(String positiveBtnTxt, OnClickListener listener) {
			this.positiveBtnTxt = positiveBtnTxt;
			positiveBtnClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(int positiveBtnTxtId, OnClickListener listener) {
			this.positiveBtnTxt = (String) context.getText(positiveBtnTxtId);
			positiveBtnClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeBtnTxt, OnClickListener listener) {
			this.negativeBtnTxt = negativeBtnTxt;
			negativeBtnClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeBtnTxtId, OnClickListener listener) {
			this.negativeBtnTxt = (String) context.getText(negativeBtnTxtId);
			negativeBtnClickListener = listener;
			return this;
		}
		
		public Builder setHiddenLine(boolean iswhether){
			return this;
		}
		
		public Builder setOnKeyListener(OnKeyListener listener) {
			keyListener = listener;
			return this;
		}
		
		/**
		 * Changes the title text in the layout that create() inflated; a null title leaves the
		 * layout's own text in place.
		 */
		public void modifyTitle(String title){
			if(title != null){
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			}
		}
		/**
		 * An id of 0 is treated as no title, so the layout's own text stays.
		 */
		public void modifyTitle(int textId){
			if(textId != 0){
				((TextView) layout.findViewById(R.id.dialog_title)).setText(textId);
			}
		}
		
		/**
		 * Order matters: the content is filled, then the button row is trimmed, then layoutView
		 * may replace the whole body, and the cancel flags are applied last so they override
		 * earlier settings.
		 */
		public AppealDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog gets the AppealDialog style rather than the default dialog theme.
			final AppealDialog dialog = new AppealDialog(context, R.style.AppealDialog);
			// 加载自定义布局 
			layout = inflater.inflate(R.layout.appeal_dialog, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// 加载对话框图标
			if(icon != 0) {
				((ImageView) layout.findViewById(R.id.appeal_dialog_icon)).setBackgroundResource(icon);
			}
			
			// 加载对话框消息
			if(message != null) {
				((TextView) layout.findViewById(R.id.appeal_dialog_message)).setText(message);
			}
			
			// 加载对话框主体内容 若存在消息标题本View则被截取小部分局域显示
			if(message != null && view != null) {
				// With a message present the body view wraps its content in both directions;
				// without one (the else branch) it fills the width.
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.appeal_layout_content);
				contentLayout.removeAllViews();
				contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			else if(view != null) {
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.appeal_layout_content);
				contentLayout.removeAllViews();
				contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			// 加载对话框确认按钮
			if(positiveBtnTxt != null && !"".equals(positiveBtnTxt)) {
				// The clickable target is the LinearLayout container; its label is the separate
				// inner TextView.
				LinearLayout positiveButton = (LinearLayout) layout.findViewById(R.id.appeal_dialog_button_ok);
				((TextView) layout.findViewById(R.id.appeal_tv_dialog_button_ok)).setText(positiveBtnTxt);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The caller's listener gets BUTTON_POSITIVE before the dialog is
						// dismissed, so it still sees an open dialog.
						if(positiveBtnClickListener != null) {
							positiveBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.appeal_dialog_button_ok).setVisibility(View.GONE);
			}
			// 加载对话框取消按钮
			if(negativeBtnTxt != null && !"".equals(negativeBtnTxt)) {
				LinearLayout negativeButton = (LinearLayout) layout.findViewById(R.id.appeal_dialog_button_cancel);
				((TextView) layout.findViewById(R.id.appeal_tv_dialog_button_cancel)).setText(negativeBtnTxt);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(negativeBtnClickListener != null) {
							negativeBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.appeal_dialog_button_cancel).setVisibility(View.GONE);
			}
			
			// 无按钮情况下 隐藏本层
			if((positiveBtnTxt == null || "".equals(positiveBtnTxt)) && (negativeBtnTxt == null || "".equals(negativeBtnTxt))) {
				// When neither button has text, the whole button row is hidden, not just the two
				// buttons.
				layout.findViewById(R.id.appeal_dialog_btn).setVisibility(View.GONE);
			}
			
			// 只有一个按钮时隐藏中间线
			if((positiveBtnTxt == null || "".equals(positiveBtnTxt)) || (negativeBtnTxt == null || "".equals(negativeBtnTxt))) {
				((ImageView) layout.findViewById(R.id.appeal_middle_line)).setVisibility(View.GONE);
			}
			
			// 设置按键监听
			if(keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
			
			// 加载自定义布局
			if(layoutView != null) {
				// Clearing the background and minimum size lets layoutView alone decide how large
				// the body is.
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.appeal_dialog_layout);
				contentLayout.removeAllViews();
				contentLayout.setBackgroundColor(Color.TRANSPARENT);
				contentLayout.setMinimumHeight(0);
				contentLayout.setMinimumWidth(0);
				contentLayout.addView(layoutView);
				// The later call with the builder's isCanceledOnTouchOutside overrides this, so
				// with the default of true the result is the same, but false would win.
				dialog.setCanceledOnTouchOutside(true);
			}
			
			// Both flags come last so they hold whatever the builder was given, whichever branches
			// ran before.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			dialog.setContentView(layout);
			
			return dialog;
		}
	}
	
	/**
	 * A message that is blank after trimming is skipped, so the layout's default message stays. A
	 * button appears only if its listener is non-null, labelled common_confirm or common_cancel.
	 * For example, passing only a positive listener gives one button, with the row kept and the
	 * middle line hidden. The dialog is already showing when it is returned.
	 */
	public AppealDialog createDialog(String title, String message,
			final DialogInterface.OnClickListener posLister_Doing,
			final DialogInterface.OnClickListener neqLister_Doing) {
		Builder dialogBuilder = new Builder(context);
		if (message != null && (!"".equals(message.trim())))
			dialogBuilder.setMessage(message);
		if (posLister_Doing != null)
			dialogBuilder.setPositiveButton(context.getResources().getText(R.string.common_confirm).toString(), posLister_Doing);
		if (neqLister_Doing != null)
			dialogBuilder.setNegativeButton(context.getResources().getText(R.string.common_cancel).toString(),
					neqLister_Doing);
		final AppealDialog dialog = dialogBuilder.create();
		// Must follow create(), because modifyTitle works on the layout that create() inflates.
		dialogBuilder.modifyTitle(title);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Same flow as the String version, but the message is looked up from messageId and used only
	 * if its text is non-empty; a titleId of 0 keeps the layout's title.
	 */
	public AppealDialog createDialog(int titleId, int messageId,
			DialogInterface.OnClickListener posLister_Doing,
			DialogInterface.OnClickListener neqLister_Doing) {
		Builder dialogBuilder = new Builder(context);
		if (context.getResources().getText(messageId) != null
				&& (!"".equals(context.getResources().getText(messageId).toString())))
			dialogBuilder.setMessage(context.getResources().getText(messageId).toString());
		if (posLister_Doing != null)
			dialogBuilder.setPositiveButton(context.getResources().getText(R.string.common_confirm).toString(), posLister_Doing);
		if (neqLister_Doing != null)
			dialogBuilder.setNegativeButton(context.getResources().getText(R.string.common_cancel).toString(),
					neqLister_Doing);
		final AppealDialog dialog = dialogBuilder.create();
		dialogBuilder.modifyTitle(titleId);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Passes only a layoutView, so the body is replaced outright and no button text is set; the
	 * dialog is shown before it is returned.
	 */
	public Dialog createDialogWithView(View view){
        Builder dialogBuilder = new Builder(context);
        dialogBuilder.setLayoutView(view);
        Dialog dialog = dialogBuilder.create();
        dialog.show();
        return dialog;
    }
}
