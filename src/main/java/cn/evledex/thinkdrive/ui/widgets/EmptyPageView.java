/*
 * Empty-state panel that inflates page_empty_layout, puts a message into its tv_page_empty text
 * view and adds the result as its single child. The message comes from a String or a string
 * resource id, depending on which constructor is used.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.skydrive.R;

/**
 * <p>Title: 空状态蒙板</p>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EmptyPageView extends LinearLayout{

	/**
	 * The null goes to the String overload of init, so views built from XML call setText with null
	 * instead of keeping text set in the layout.
	 */
	public EmptyPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null);
	}

	public EmptyPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}
	
	public EmptyPageView(Context context, String emptyInfo) {
		super(context);
		init(context, emptyInfo);
	}
	
	/**
	 * Chosen over the String constructor when an int is passed; the id is resolved later by
	 * setText(int).
	 */
	public EmptyPageView(Context context, int emptyInfoResId) {
		super(context);
		init(context, emptyInfoResId);
	}
	
	public EmptyPageView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The text is set before the layout is added, so the panel is complete by the time it is
	 * attached.
	 */
	private void init(Context context, String emptyInfo) {
		LinearLayout pageEmptyLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_empty_layout, null);
		((TextView) pageEmptyLayout.findViewById(R.id.tv_page_empty)).setText(emptyInfo);
		addView(pageEmptyLayout);
	}
	
	/**
	 * setText(int) looks up the string resource with this id through the TextView's context.
	 */
	private void init(Context context, int emptyInfoResId) {
		LinearLayout pageEmptyLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_empty_layout, null);
		((TextView) pageEmptyLayout.findViewById(R.id.tv_page_empty)).setText(emptyInfoResId);
		addView(pageEmptyLayout);
	}
	
}
