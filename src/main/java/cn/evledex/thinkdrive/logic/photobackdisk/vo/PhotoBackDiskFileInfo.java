/*
 * Photo-backup display item adding no members to BaseFile.
 */
package cn.evledex.thinkdrive.logic.photobackdisk.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

/**
 * 照片备份盘文件显示对象
 */
public class PhotoBackDiskFileInfo extends BaseFile {

	private static final long serialVersionUID = 1L;
}
