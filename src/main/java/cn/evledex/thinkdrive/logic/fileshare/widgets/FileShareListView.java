/*
 * Provides a file-manager list view for share entries, with pull-to-refresh turned off in every
 * constructor, and converts FileShare models into FileShareItem rows for it. The conversion copies
 * most fields one-to-one and fills the fields FileShare lacks with fixed defaults: personal disk
 * type, the file name as its path, version 0 and not a group.
 */
package cn.evledex.thinkdrive.logic.fileshare.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定制FileShareItem列表View
 *
 */
public class FileShareListView extends AbsFileManagerView<FileShareItem> {

	public FileShareListView(Context context) {
		super(context);
		// Each of the three constructors turns pull-to-refresh off right after the superclass sets
		// up the view.
		setPullToRefreshEnabled(false);
	}

	public FileShareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullToRefreshEnabled(false);
	}

	public FileShareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPullToRefreshEnabled(false);
	}

	/**
	 * 通过FileShare对象集合获取FileShareItem集合
	 * 
	 * @param fileShares
	 */
	public List<FileShareItem> getFileShareItemsByFileShares(List<FileShare> fileShares) {
		// A null input returns null rather than an empty list, so callers must null-check the
		// result; an empty input returns an empty list.
		if (fileShares == null)
			return null;
		List<FileShareItem> shareItems = new ArrayList<FileShareItem>();
		for (FileShare file : fileShares) {
			FileShareItem shareItem = new FileShareItem();
			// The create time is the formatted upload time, since FileShare carries no separate
			// creation timestamp; the same value is set again as the upload time below.
			shareItem.setCreateTime(DateUtil.getDateString(new Date(file.getUploadTime())));
			shareItem.setDiskType(DiskType.userDisk.getValue());// 外链新增字段 默认个人文件
			shareItem.setFileId(file.getFileId());
			shareItem.setFileName(file.getFileName());
			// The name doubles as the path, so code that reads the path gets only a bare file name
			// with no directories.
			shareItem.setFilePath(file.getFileName());// 外链新增字段 以文件名代替路径
			shareItem.setFileSize(file.getFileSize());
			shareItem.setFileType(file.getFileType());
			shareItem.setFileVersion(0);// 外链新增字段 默认0
			shareItem.setGroup(false);// 外链新增字段 false
			shareItem.setParentId(file.getParentId());
			shareItem.setShareFlag(file.getShareFlag());
			shareItem.setShareStatus(file.getShareStatus());
			shareItem.setShareType(file.getShareType());
			shareItem.setUploadTime(DateUtil.getDateString(new Date(file.getUploadTime())));
			
			shareItem.setUserName(file.getUserName());
			shareItem.setUserNameList(file.getUserNameList());
			
			shareItem.setUsn(file.getUsn());
			shareItem.setUsnSender(file.getUsnSender());
			shareItem.setStatus(file.getStatus());
			shareItems.add(shareItem);
		}
		return shareItems;
	}

}
