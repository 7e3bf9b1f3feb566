/*
 * Shows a list of DiskFile entries, only forwarding the three standard view constructors to
 * AbsFileManagerView, so all list behavior comes from the base class.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

public class FileCopyDiskListView extends AbsFileManagerView<DiskFile>
{
	public FileCopyDiskListView(Context context)
	{
		super(context);
	}

	public FileCopyDiskListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FileCopyDiskListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
