/*
 * Shows favorite DiskFile entries, adding only position lookup to the base list view.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 收藏列表
 */
public class FavoriteListView extends AbsFileManagerView<DiskFile> {

	public FavoriteListView(Context context) {
		super(context);
	}

	public FavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 根据索引获取网盘文件实体
	 * 
	 * @param position
	 * @return
	 */
	public DiskFile getDiskFileByPos(int position) {
		// Returns null for a missing list or a position at or past its size.
		List<DiskFile> list = this.getList();
		if (list == null || list.size() <= position) {
			return null;
		}
		return list.get(position);
	}
}
