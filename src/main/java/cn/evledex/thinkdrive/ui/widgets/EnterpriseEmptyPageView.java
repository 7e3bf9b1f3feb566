/*
 * Empty-state panel that inflates enterprise_page_empty_layout and adds it as its single child.
 * Every constructor goes through one of two init overloads, and both inflate and attach that same
 * layout with nothing else changed.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galdalix.skydrive.R;

/**
 * <p>Title: 云盘空状态蒙板</p>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EnterpriseEmptyPageView extends LinearLayout{

	/**
	 * Used for XML inflation; the null argument can only bind to the String overload of init.
	 */
	public EnterpriseEmptyPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null);
	}

	public EnterpriseEmptyPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}
	
	/**
	 * Overload resolution on the second argument's type decides between the String and int paths.
	 */
	public EnterpriseEmptyPageView(Context context, String emptyInfo) {
		super(context);
		init(context, emptyInfo);
	}
	
	public EnterpriseEmptyPageView(Context context, int emptyInfoResId) {
		super(context);
		init(context, emptyInfoResId);
	}
	
	public EnterpriseEmptyPageView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The layout is inflated without a parent and then attached here as a child.
	 */
	private void init(Context context, String emptyInfo) {
		LinearLayout pageEmptyLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enterprise_page_empty_layout, null);
		addView(pageEmptyLayout);
	}
	
	private void init(Context context, int emptyInfoResId) {
		LinearLayout pageEmptyLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enterprise_page_empty_layout, null);
		addView(pageEmptyLayout);
	}
	
}
