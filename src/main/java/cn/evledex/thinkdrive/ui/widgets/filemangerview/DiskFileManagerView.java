/*
 * Shows a file list of disk entries and converts RemoteFile records into DiskFile rows. The
 * current display mode is kept in the static SHOW_MODEL, which DiskFileManagerAdapter reads when
 * choosing a row layout. getDiskFiles drops entries with FileStatus.sex status on non-user disks
 * unless the signed-in user created them or matches their root usn. setIsNeesAsyncList forwards to
 * the adapter and only takes effect once initAdapter has created it.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘文件列表
 */
public class DiskFileManagerView extends AbsFileManagerView<DiskFile>
{
	private static final String TAG = "DiskFileManagerView";

	public DiskFileManagerView(Context context)
	{
		super(context);
	}

	public DiskFileManagerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DiskFileManagerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Static, so one value is shared by every instance and read by every DiskFileManagerAdapter;
	 * changing the mode on one view changes the row layout for all of them.
	 */
	public static int SHOW_MODEL = 1;
	private String parentId = null;

	@Override
	public void initAdapter(Context context, String messageBody, List<DiskFile> contacts, Class<DiskFile> clazz,
			IFileManagerListener<DiskFile> fileManagerListener)
	{
		super.initAdapter(context, messageBody, contacts, clazz, fileManagerListener);
		// Reapplies the last stored mode, so a new adapter starts in whatever mode any view set
		// last.
		setShowModel(SHOW_MODEL);
	}

	@Override
	public void setShowModel(int i)
	{
		// Updated before delegating, so the static value is already in place if the base call
		// redraws rows.
		SHOW_MODEL = i;
		super.setShowModel(i);
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	/**
	 * 根据索引获取网盘文件实体
	 * 
	 * @param position
	 * @return
	 */
	public DiskFile getDiskFileByPos(int position)
	{
		List<DiskFile> list = this.getList();
		// Returns null for a missing list or a position at or past its size. The position must not
		// be negative, since that case is not checked before list.get.
		if (list == null || list.size() <= position)
		{
			return null;
		}
		return list.get(position);
	}

	/**
	 * 获取网盘文件列表
	 * 
	 * @param remoteFiles
	 * @return
	 */
	public static List<DiskFile> getDiskFiles(List<RemoteFile> remoteFiles)
	{
		// Returns null, not an empty list, for null or empty input.
		if (remoteFiles == null || remoteFiles.size() <= 0)
		{
			return null;
		}
		List<DiskFile> diskFiles = new ArrayList<DiskFile>();
		DiskFile diskFile = null;
		for (RemoteFile fileSystemBean : remoteFiles)
		{
			diskFile = new DiskFile();
			diskFile.setFileId(fileSystemBean.getFileId());
			diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(fileSystemBean.getFilePath(),
					fileSystemBean.getFileName()));
			diskFile.setFileSize(fileSystemBean.getFileSize());
			diskFile.setFileType(fileSystemBean.getFileType());
			diskFile.setCreateTime(DateUtil.getDateString(new Date(fileSystemBean
					.getCreateDate())));
			diskFile.setFileVersion(fileSystemBean.getFileVersion());
			diskFile.setDiskType(fileSystemBean.getDiskType());
			diskFile.setPermission(fileSystemBean.getPermission());

			EvtLog.e(TAG, "文件管理列表通用类 url=" + fileSystemBean.getPicDownloadUrl());
			diskFile.setThumbUrl(fileSystemBean.getPicDownloadUrl());
			diskFile.setStatus(fileSystemBean.getStatus());
			// User disk entries are always kept. On other disks a FileStatus.sex entry is kept
			// only when the current user's usn equals its creator usn or root usn, and a null user
			// usn drops it.
			if (fileSystemBean.getDiskType() == DiskType.userDisk.getValue())
			{
				diskFiles.add(diskFile);
			}
			else
			{
				if (fileSystemBean.getStatus() == FileStatus.sex.getValue())
				{
					if (GlobleInfo.userInfo.getUsn() != null
							&& (GlobleInfo.userInfo.getUsn().equals(fileSystemBean.getCreateByUsn()) || GlobleInfo.userInfo
									.getUsn().equals(fileSystemBean.getRootUsn())))
					{
						diskFiles.add(diskFile);
					}
				}
				else
				{
					diskFiles.add(diskFile);
				}
			}
		}
		return diskFiles;
	}

	/**
	 * 是否需要异步更新，该方法在初始化适配器之后调用
	 * @param isNeesAsyncList
	 */
	public void setIsNeesAsyncList(boolean isNeesAsyncList){
		if(adapter!=null)
		{
			((DiskFileManagerAdapter)adapter).setIsNeesAsyncList(isNeesAsyncList);
		}
	}
}
