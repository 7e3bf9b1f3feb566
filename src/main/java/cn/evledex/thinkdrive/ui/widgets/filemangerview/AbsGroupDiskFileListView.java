/*
 * A group-disk list view that adds nothing to DiskFileManagerView; its three constructors only
 * pass the context, attributes and style on.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

public class AbsGroupDiskFileListView extends DiskFileManagerView {

	public AbsGroupDiskFileListView(Context context) {
		super(context);
	}

	public AbsGroupDiskFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsGroupDiskFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
