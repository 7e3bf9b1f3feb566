/*
 * RelativeLayout with the three standard constructors, each only passing its arguments on; the
 * two- and three-argument forms allow inflation from XML.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 底部栏等自定义视图的父布局<br/>
 */
public class CustomRelativeLayout extends RelativeLayout {

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
