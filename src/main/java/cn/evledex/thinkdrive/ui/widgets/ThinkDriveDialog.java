/*
 * Builds and shows a custom-styled dialog from the thinkdrive_dialog layout. It can carry an
 * optional icon, title, message, custom content and up to two text buttons. Builder gathers
 * settings through chained setters. create() inflates the layout, fills each part whose setting is
 * non-null and non-empty, hides the rest, and attaches button handlers that call the caller's
 * listener and then dismiss. The createDialog helpers use the stored context to drive a Builder,
 * show the built dialog and return it.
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
import android.widget.TextView;

import com.galdalix.skydrive.R;

/**
 * @ClassName: ThinkDriveDialog
 * @Description: 自定义样式的dialog
 */
public class ThinkDriveDialog extends Dialog{

	/**
	 * Context the helper methods pass to each Builder; only the single-argument constructor
	 * assigns it.
	 */
	private Context context = null;
	public ThinkDriveDialog(Context context) {
		super(context);
		this.context = context;
	}
	public ThinkDriveDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ThinkDriveDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Text that is null or trims to empty is not set. With message "" and both listeners given,
	 * the dialog shows a title, an unchanged message area and both buttons. A button exists only
	 * when its listener is non-null. The returned dialog is already showing.
	 */
	public ThinkDriveDialog createDialog(String title, String message,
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
		ThinkDriveDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	/**
	 * Ids are resolved to text before the checks. The title is trimmed before its emptiness test,
	 * but the message is not, so a message of spaces is still set.
	 */
	public ThinkDriveDialog createDialog(int title, int message,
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
		ThinkDriveDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	  /**
     * 根据自定义布局创建dialog
     *@param view 只创建正文
     */
    public  Dialog createDialogWithView(View view) {
        // With only layoutView set, create() hides the title row and the whole button bar, then
        // replaces every child of dialog_layout with the given view.
        Builder builder = new Builder(context);
        builder.setLayoutView(view);
        ThinkDriveDialog dialog=builder.create();
        dialog.show();
        return dialog;
    }
    
	/**
	 * Collects settings until create() reads them; each setter returns this for chaining.
	 */
	public static class Builder {
		private Context context = null;
		
		private int icon=0;
		private String title=null;
		private String message=null;
		private String positiveBtnTxt=null;
		private String negativeBtnTxt=null;
		private View view=null;
		private View layoutView = null;
		private boolean cancelable = true;
		/**
		 * Root view from the most recent create(); null until then, and the modifyTitle methods
		 * read it.
		 */
		private View layout = null;
		private boolean isCanceledOnTouchOutside = true;
		private DialogInterface.OnClickListener positiveBtnClickListener = null;
		private DialogInterface.OnClickListener negativeBtnClickListener = null;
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
			// Works on the layout from the last create(), so calling it before create() throws
			// NullPointerException. A null title is ignored.
			if(null!=title){
				TextView titleTxtView = ((TextView) layout.findViewById(R.id.dialog_title));
				titleTxtView.setText(title);
			}
		}
		
		public void modifyTitle(int title) {
			// 0 means no resource and is ignored; TextView.setText(int) loads any other id.
			if(0!=title){
				TextView titleTxtView = ((TextView) layout.findViewById(R.id.dialog_title));
				titleTxtView.setText(title);
			}
		}
		
		/**
		 * Each call inflates a new layout into a new dialog and replaces layout, so modifyTitle
		 * then targets only the newest one.
		 */
		public ThinkDriveDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ThinkDriveDialog dialog = new ThinkDriveDialog(context,R.style.ThinkDriveDialog);
			layout = inflater.inflate(R.layout.thinkdrive_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(icon != 0)
				((ImageView) layout.findViewById(R.id.dialog_icon)).setBackgroundResource(icon);
			// A null title hides the ll_title row entirely.
			if(title!=null)
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			else
				((LinearLayout)layout.findViewById(R.id.ll_title)).setVisibility(View.GONE);
			
			if(message!=null)
				((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			// A custom view sits wrap-content wide when a message is also set, and full width when
			// none is; layout_content is emptied first either way.
			if(message!=null && view!=null){
				LinearLayout viewSpace = (LinearLayout) layout.findViewById(R.id.layout_content);
				viewSpace.removeAllViews();
				viewSpace.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(view!=null){
				LinearLayout viewSpace = (LinearLayout) layout.findViewById(R.id.layout_content);
				viewSpace.removeAllViews();
				viewSpace.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			// null and "" both hide the button (8 is View.GONE).
			if(positiveBtnTxt != null && !"".equals(positiveBtnTxt)){
				LinearLayout btn = ((LinearLayout) layout.findViewById(R.id.dialog_button_ok));
				((TextView) layout.findViewById(R.id.tv_dialog_button_ok)).setText(positiveBtnTxt);
				btn.setOnClickListener(new View.OnClickListener() {
		               public void onClick(View v) {
		               	// The listener runs first, and dismiss() follows whether or not a listener
		               	// was supplied.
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
			
			//判断按钮区域是否显示
			if((positiveBtnTxt==null||"".equals(positiveBtnTxt)) && (negativeBtnTxt==null||"".equals(negativeBtnTxt)) ){
				// Only when neither button has a label does the whole button row collapse.
				layout.findViewById(R.id.ll_dialog_btn).setVisibility(View.GONE);
			}
			
			if(null != keyListener){
				dialog.setOnKeyListener(keyListener);
			}
			
			if(layoutView != null){
				LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_layout);
				contentLayout.removeAllViews();
				// Colour 0 is transparent, and the zero minimums let the container take the size
				// of layoutView.
				contentLayout.setBackgroundColor(0);
				contentLayout.setMinimumHeight(0);
				contentLayout.setMinimumWidth(0);
				contentLayout.addView(layoutView);
				dialog.setCanceledOnTouchOutside(true);
			}

			dialog.setCancelable(cancelable);
			// Applied after the layoutView branch, so this builder value, true by default, decides
			// touch-outside cancelling.
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			// Returned unshown; only the helper methods call show().
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setHiddenLine(boolean hiddenLine) {
			return this;
		}
	}
	
		
}
