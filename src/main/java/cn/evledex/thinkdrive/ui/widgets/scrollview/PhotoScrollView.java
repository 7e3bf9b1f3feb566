/*
 * A plain vertical ScrollView with no behavior of its own, built from XML through its two-argument
 * constructor.
 */
package cn.evledex.thinkdrive.ui.widgets.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 图片预览用的竖直滚动视图
 */
public class PhotoScrollView extends ScrollView {
	public PhotoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
