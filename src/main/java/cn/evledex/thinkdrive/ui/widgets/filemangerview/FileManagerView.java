/*
 * A file-and-folder list view over BaseFile that adds one piece of state, a parent id, on top of
 * AbsFileManagerView.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文件/文件夹列表
 */
public class FileManagerView extends AbsFileManagerView<BaseFile> {
	
	/**
	 * Starts null and changes only through setParentId; this class never reads it itself.
	 */
	private String parentId = null;
	
	/**
	 * 构造函数
	 */
	public FileManagerView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public FileManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FileManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
