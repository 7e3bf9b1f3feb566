/*
 * Plain holder for a file-transfer page title; the name has a setter, while the icon id is only
 * read.
 */
package cn.evledex.thinkdrive.ui.filetransfer.model;

/**
 * 文件传输页的标题<br/>
 */
public class Title {

	/** 标题名称 */
	private String titleName = null;

	/** 标题图标，0为无图标 */
	private int iconResId = 0;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getIconResId() {
		return iconResId;
	}
}
