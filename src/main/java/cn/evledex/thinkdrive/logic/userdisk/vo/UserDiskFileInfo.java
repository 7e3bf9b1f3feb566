/*
 * A serializable BaseFile subtype that adds no members of its own.
 */
package cn.evledex.thinkdrive.logic.userdisk.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

/**
 * 个人盘文件显示对象
 */
public class UserDiskFileInfo extends BaseFile {

	private static final long serialVersionUID = 1L;
}
