/*
 * Declares the user disk operations: paged file and folder listing from the server with results
 * delivered through a listener, cancelling that listing, reading the root folder id and locally
 * stored root files, mapping files to display records, syncing a folder's whole file list, and
 * searching. In the shown implementation, paging arguments of -1 leave paging unset.
 */
package cn.evledex.thinkdrive.logic.userdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.userdisk.vo.UserDiskFileInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * 
 * <p>文件名称: IUserDiskManager.java</p>
 * <p>文件描述: 用户网盘管理器接口</p>
 */
public interface IUserDiskManager {
	public void getRootUserDiskFileListID(int reqPage, int pageSize, IGetUserDiskFileListListener listener);
	public void getRootUserDiskFileList(int reqPage, int pageSize, IGetUserDiskFileListListener listener);
	public void getUserDiskFileList(String parentFileId, int reqPage, int pageSize, IGetUserDiskFileListListener listener);
	public void getUserDiskFolderList(String parentFileId, int reqPage, int pageSize, IGetUserDiskFileListListener listener);
	public void closeUserDiskFileListRequest();
	public List<RemoteFile> getLocalRootUserDiskFileList(int reqPage, int pageSize);
	public String getRootParentFileId();
	public List<UserDiskFileInfo> getUserDiskFileInfos(List<RemoteFile> remotefiles);
	public void requestAllFileListFromServer(String parentId, IBaseListener listener);
	public List<RemoteFile> searchFiles(Context context, String spaceId, String key, int diskType, int reqPage, int pageSize);
}
