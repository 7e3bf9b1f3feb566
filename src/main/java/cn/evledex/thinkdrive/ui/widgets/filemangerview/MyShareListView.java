/*
 * A list view of the user's shares with pull-to-refresh turned off, plus a converter from
 * FileShare records to FileShareItem rows. getFileShareItemsByFileShares copies each share's
 * fields, fills fixed values for the fields a share lacks, and formats its upload time as text.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的共享
 */
public class MyShareListView extends AbsFileManagerView<FileShareItem> {

	/**
	 * 构造函数
	 */
	public MyShareListView(Context context) {
		super(context);

		// Each constructor turns off pull-to-refresh after super runs, so all three ways of
		// building the view behave the same.
		setPullToRefreshEnabled(false);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyShareListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setPullToRefreshEnabled(false);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyShareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPullToRefreshEnabled(false);
	}

	/**
	 * 获取共享文件夹列表
	 */
	public List<FileShareItem> getFileShareItemsByFileShares(
			List<FileShare> fileShareList) {
		// Null input gives null; an empty list gives an empty list.
		if (fileShareList == null) {
			return null;
		}

		List<FileShareItem> fileShareItemList = new ArrayList<FileShareItem>();

		FileShareItem fileShareItem = null;
		for (FileShare fileShare : fileShareList) {
			fileShareItem = new FileShareItem();

			// The upload time goes to Date(long), so it is read as milliseconds since the epoch,
			// and the same formatted string serves as both create time and upload time.
			fileShareItem.setCreateTime(DateUtil.getDateString((new Date(fileShare.getUploadTime()))));
			// Every item is marked as a user-disk entry with version 0 and isGroup false, whatever
			// the source share holds.
			fileShareItem.setDiskType(DiskType.userDisk.getValue());
			fileShareItem.setFileId(fileShare.getFileId());
			fileShareItem.setFileName(fileShare.getFileName());
			// The path is set to the bare file name, not a full path.
			fileShareItem.setFilePath(fileShare.getFileName());
			fileShareItem.setFileSize(fileShare.getFileSize());
			fileShareItem.setFileType(fileShare.getFileType());
			fileShareItem.setFileVersion(0L);
			fileShareItem.setGroup(false);
			fileShareItem.setParentId(fileShare.getParentId());
			fileShareItem.setShareFlag(fileShare.getShareFlag());
			fileShareItem.setShareStatus(fileShare.getShareStatus());
			fileShareItem.setShareType(fileShare.getShareType());
			fileShareItem.setUploadTime(DateUtil.getDateString(new Date(fileShare.getUploadTime())));
			fileShareItem.setUserName(fileShare.getUserName());
			fileShareItem.setUserNameList(fileShare.getUserNameList());    // 共享用户列表
			fileShareItem.setUsn(fileShare.getUsn());
			fileShareItem.setUsnSender(fileShare.getUsnSender());
			fileShareItem.setStatus(fileShare.getStatus());

			fileShareItemList.add(fileShareItem);
		}
		return fileShareItemList;
	}
}
