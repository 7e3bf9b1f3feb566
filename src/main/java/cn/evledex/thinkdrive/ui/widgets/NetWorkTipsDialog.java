/*
 * Builds and shows a styled dialog from the network_tips_dialog layout. It can carry an optional
 * icon, title, message, custom content, up to two text buttons and a corner close control. Builder
 * gathers settings through chained setters. create() inflates the layout, fills each part whose
 * setting is non-null and non-empty, and hides the rest. It also wires click handlers that call
 * the caller's listener and then dismiss. The createDialog helpers use this instance's context to
 * drive a Builder, show the result and return it, so the instance itself only acts as a factory.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.skydrive.R;

public class NetWorkTipsDialog extends Dialog{

	/**
	 * Context handed to every Builder made by the helper methods; the first two constructors
	 * assign it.
	 */
	private Context context = null;
	public NetWorkTipsDialog(Context context) {
		super(context);
		this.context = context;
	}
	public NetWorkTipsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected NetWorkTipsDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * A title or message that is null or trims to empty is skipped. For example, a title of "  "
	 * leaves the builder title null, so create() hides the title row. A button is added only when
	 * its listener is non-null, labelled from common_confirm or common_cancel; passing only
	 * confirmListener gives a single confirm button and no cancel button. The dialog is already
	 * showing when returned.
	 */
	public NetWorkTipsDialog createDialog(String title, String message, 
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		Builder builder = new Builder(context);
		if(title != null && !"".equals(title.trim())){
			builder.setTitle(title);
		}
		if(message != null && !"".equals(message.trim())){
			builder.setMessage(message);
		}
		if(confirmListener != null) {
			builder.setPositiveButton(context.getResources().getText(R.string.common_confirm).toString(), confirmListener);
		}
		if(cancelListener != null) {
			builder.setNegativeButton(context.getResources().getText(R.string.common_cancel).toString(), cancelListener);
		}
		NetWorkTipsDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	/**
	 * Each id is resolved to resource text first. The title is skipped when it trims to empty,
	 * while the message is compared untrimmed, so only a truly empty string is skipped. Buttons
	 * follow the same listener-driven rule as the String overload.
	 */
	public NetWorkTipsDialog createDialog(int title, int message, 
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		Builder builder = new Builder(context);
		if(context.getResources().getText(title) != null && !"".equals(context.getResources().getText(title).toString().trim())){
			builder.setTitle(context.getResources().getText(title).toString());
		}
		if(context.getResources().getText(message) != null &&  !"".equals(context.getResources().getText(message).toString())){
			builder.setMessage(context.getResources().getText(message).toString());
		}
		if(confirmListener != null) {
			builder.setPositiveButton(context.getResources().getText(R.string.common_confirm).toString(), confirmListener);
		}
		if(cancelListener != null) {
			builder.setNegativeButton(context.getResources().getText(R.string.common_cancel).toString(), cancelListener);
		}
		NetWorkTipsDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	  /**
     * 根据自定义布局创建dialog
     *@param view 只创建正文
     */
    public  Dialog createDialogWithView(View view) {
        // With only layoutView set, create() hides the title row, both buttons, the button bar and
        // the corner control. It then swaps every child of dialog_layout for the given view.
        Builder builder = new Builder(context);
        builder.setLayoutView(view);
        NetWorkTipsDialog dialog=builder.create();
        dialog.show();
        return dialog;
    }
    
	/**
	 * Holds settings until create() reads them; each setter returns this for chaining. A field
	 * left null or 0 makes create() hide or skip the matching part.
	 */
	public static class Builder  {
		private Context context = null;
		
		private int icon=0;
		private String title=null;
		private String message=null;
		private String positiveBtnTxt=null;
		private String negativeBtnTxt=null;
		/**
		 * Resource text read by setRightCornerIcon; a non-empty value is what makes create() show
		 * rl_icon_delete.
		 */
		private String rightCornerIcon=null;
		/**
		 * Custom content placed inside layout_content after that container is emptied.
		 */
		private View view=null;
		/**
		 * Content that replaces every child of dialog_layout, not just the message area.
		 */
		private View layoutView = null;
		private boolean cancelable = true;
		/**
		 * Root view inflated by the most recent create(); it stays null before that, and the
		 * modifyTitle methods rely on it.
		 */
		private View layout = null;
		private boolean isCanceledOnTouchOutside = true;
		private DialogInterface.OnClickListener positiveBtnClickListener = null;
		private DialogInterface.OnClickListener negativeBtnClickListener = null;
		private DialogInterface.OnClickListener rightCornerIconClickListener = null;
		private DialogInterface.OnKeyListener keyListener = null;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setMessage(int message) {
			// getText returns a CharSequence; the cast requires the resource to hold plain,
			// unstyled text.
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
			this.view=view;
			return this;
		}
		
		public Builder setLayoutView(View view){
			this.layoutView = view; 
			return this;
		}
		
		public Builder setCancelable(boolean cancel){
			this.cancelable = cancel;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}
		
		public Builder setPositiveButton(String positiveBtnText,
				android.content.DialogInterface.OnClickListener positiveBtnClickListener) {
			this.positiveBtnTxt =  positiveBtnText;
			this.positiveBtnClickListener = positiveBtnClickListener;
			return this;
		}
		public Builder setPositiveButton(int positiveBtnText,
				android.content.DialogInterface.OnClickListener positiveBtnClickListener) {
			this.positiveBtnTxt = (String) context.getText(positiveBtnText);
			this.positiveBtnClickListener = positiveBtnClickListener;
			return this;
		}
		public Builder setNegativeButton(String negativeBtnText,
				android.content.DialogInterface.OnClickListener negativeBtnClickListener) {
			this.negativeBtnTxt = negativeBtnText;
			this.negativeBtnClickListener = negativeBtnClickListener;
			return this;
		}
		/**
		 * The id is read with getText, so it must name a string resource, not a drawable.
		 */
		public Builder setRightCornerIcon(int icon,OnClickListener rightCornerIconClickListener) {
			this.rightCornerIcon = (String) context.getText(icon);
			this.rightCornerIconClickListener = rightCornerIconClickListener;
			return this;
		}
		public Builder setNegativeButton(int negativeBtnText,
				android.content.DialogInterface.OnClickListener negativeBtnClickListener) {
			this.negativeBtnTxt = (String) context.getText(negativeBtnText);
			this.negativeBtnClickListener = negativeBtnClickListener;
			return this;
		}
		public Builder setOnKeyListener(DialogInterface.OnKeyListener onkeyListener){
			this.keyListener = onkeyListener;
			return this;
		}
		
		/**
		 * 修改对话框的标题
		 * @param title
		 */
		public void modifyTitle(String title) {
			// Changes the title on the view from the last create(). layout is null before
			// create(), so calling this first throws NullPointerException. A null title leaves the
			// current text as it was.
			if(null!=title){
				TextView titleTxtView = ((TextView) layout.findViewById(R.id.dialog_title));
				titleTxtView.setText(title);
			}
		}
		
		public void modifyTitle(int title) {
			// 0 is treated as no resource and ignored; otherwise TextView.setText(int) loads the
			// string itself.
			if(0!=title){
				TextView titleTxtView = ((TextView) layout.findViewById(R.id.dialog_title));
				titleTxtView.setText(title);
			}
		}
		
		/**
		 * Each call inflates a fresh layout into a new dialog themed ThinkDriveDialog and
		 * overwrites layout, so modifyTitle afterwards acts on the newest dialog only.
		 */
		public NetWorkTipsDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final NetWorkTipsDialog dialog = new NetWorkTipsDialog(context,R.style.ThinkDriveDialog);
			layout = inflater.inflate(R.layout.network_tips_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(icon != 0)
				((ImageView) layout.findViewById(R.id.dialog_icon)).setBackgroundResource(icon);
			// A null title hides the whole ll_title row instead of showing an empty title.
			if(title!=null)
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			else
				((LinearLayout)layout.findViewById(R.id.ll_title)).setVisibility(View.GONE);
			
			if(message!=null)
				((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			// When a message is also set, the custom view is added wrap-content wide; otherwise it
			// fills the width. In both cases layout_content is cleared first.
			if(message!=null && view!=null){
				LinearLayout viewSpace = (LinearLayout) layout.findViewById(R.id.layout_content);
				viewSpace.removeAllViews();
				viewSpace.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(view!=null){
				LinearLayout viewSpace = (LinearLayout) layout.findViewById(R.id.layout_content);
				viewSpace.removeAllViews();
				viewSpace.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			// An empty label counts as absent, the same as null, and the button is then hidden (8
			// is View.GONE).
			if(positiveBtnTxt != null && !"".equals(positiveBtnTxt)){
				LinearLayout btn = ((LinearLayout) layout.findViewById(R.id.dialog_button_ok));
				((TextView) layout.findViewById(R.id.tv_dialog_button_ok)).setText(positiveBtnTxt);
				btn.setOnClickListener(new View.OnClickListener() {
		               public void onClick(View v) {
		               	// The caller's listener runs before dismiss(), and the dialog is dismissed
		               	// even when no listener was given.
		               	if(positiveBtnClickListener != null) {
		               		positiveBtnClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
		               	}
		               	dialog.dismiss();
		               }
		         });
			} else {
				layout.findViewById(R.id.dialog_button_ok).setVisibility(8);
			}
			
			if(negativeBtnTxt != null && !"".equals(negativeBtnTxt)){
				LinearLayout btn = ((LinearLayout) layout.findViewById(R.id.dialog_button_cancel));
				((TextView) layout.findViewById(R.id.tv_dialog_button_cancel)).setText(negativeBtnTxt);
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(negativeBtnClickListener != null) {
							negativeBtnClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
						}
				    });
			} else {
				layout.findViewById(R.id.dialog_button_cancel).setVisibility(8);
			}
			// Shown only for non-empty corner text; its click reports BUTTON_NEGATIVE to its own
			// listener, not to the negative button's listener, then dismisses.
			if(rightCornerIcon != null && !"".equals(rightCornerIcon)){
				RelativeLayout btn = (RelativeLayout) layout.findViewById(R.id.rl_icon_delete);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(rightCornerIconClickListener != null) {
							rightCornerIconClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
						}
				    });
			} else {
				layout.findViewById(R.id.rl_icon_delete).setVisibility(8);
			}
			
			//判断按钮区域是否显示
			if((positiveBtnTxt==null||"".equals(positiveBtnTxt)) && (negativeBtnTxt==null||"".equals(negativeBtnTxt)) ){
				// Reached only when both labels are null or empty, such as a Builder with only
				// setLayoutView, so the whole button bar collapses.
				layout.findViewById(R.id.ll_dialog_btn).setVisibility(View.GONE);
			}
			
			if(null != keyListener){
				dialog.setOnKeyListener(keyListener);
			}
			
			if(layoutView != null){
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_layout);
				contentLayout.removeAllViews();
				// Colour 0 is fully transparent, and the zero minimum sizes let the container
				// shrink to the size of layoutView.
				contentLayout.setBackgroundColor(0);
				contentLayout.setMinimumHeight(0);
				contentLayout.setMinimumWidth(0);
				contentLayout.addView(layoutView);
				dialog.setCanceledOnTouchOutside(true);
			}

			dialog.setCancelable(cancelable);
			// Runs after the layoutView branch, so this builder value, true by default, is the one
			// the dialog keeps.
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			// The dialog is returned unshown; callers other than the helper methods must call
			// show() themselves.
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setHiddenLine(boolean hiddenLine) {
			return this;
		}
	}
	
		
}
