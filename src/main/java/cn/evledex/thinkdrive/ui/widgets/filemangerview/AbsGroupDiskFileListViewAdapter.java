/*
 * Adapter for the group-disk list. It filters a freshly fetched group list against the entries
 * already shown and the group database before the list is used.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;

import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.ArrayList;
import java.util.List;

public class AbsGroupDiskFileListViewAdapter extends DiskFileManagerAdapter {

	public AbsGroupDiskFileListViewAdapter(Context context,
			List<DiskFile> list) {
		super(context, list);

	}

	/**
	 * 重写异步列表异步操作方法
	 * 
	 * @param list
	 */
	@Override
	protected void asyncList(List<DiskFile> list) {

		// A fetched group missing from the group database is removed from the adapter and dropped.
		// A group already shown with a different version stays, with its path reset to the cache
		// path under the group or enterprise disk name plus the group name. A shown group with the
		// same version is dropped, and a group not yet shown stays. E.g. fetched [g1 deleted, g2
		// same version, g3 new version, g4 unshown] leaves [g3, g4].
		if (null != list && list.size() > 0) {
			List newList = new ArrayList<DiskFile>();
			IGroupDiskManager groupDiskManager = GroupDiskFactory
					.getGroupDiskManager();

			for (DiskFile disfi : list) {
				GroupInfo groupInfoDB = groupDiskManager.findGroupInfo(disfi
						.getFileId());
				DiskFile fileDB = getDiskFileByFileId(disfi.getFileId());

				//已经删除了的群移除
				if(groupInfoDB == null){
					removeItemById(disfi.getFileId());
					newList.add(disfi);
					continue;
				}

				//版本不一样，说明群有更新
				if (fileDB != null && fileDB.getFileVersion() != disfi.getFileVersion()) {
					//按群名重新设置缓存路径
					String path = DiskName.groupDisk.getValue();
					if(groupInfoDB.getDiskType() == DiskType.enterpriseDisk.getValue()){
						//企业盘
						path = DiskName.enterpriseDisk.getValue();
					}
					disfi.setFilePath(CommonUtil.getCacheAbsolutePath(
							path,
							groupInfoDB.getGroupName()));
					continue;
				}

				//数据库有记录，webdisk返回的也存在，表示两边都存在，也就是群里面没有变化
				if(null != fileDB){
					newList.add(disfi);
				}
			}

			list.removeAll(newList);
		}
	}

}
