package cn.evledex.thinkdrive.logic.photobackdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.photobackdisk.vo.PhotoBackDiskFileInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * Lists the photo backup disk. If start or limit is -1, no page fields are sent. All other request
 * fields are fixed by the implementation. getPhotoBackDiskFileInfos returns null for a null or
 * empty list.
 */
public interface IPhotoBackdiskManager {

	/**
	 * <P>Description: 请求获取根目录下的所有文件及文件夹</P>
	 * @param context
	 * @param start 起始页
	 * @param limit 返回条目
	 * @param listener
	 */
	public void getRootPhotoBackDiskFileList(Context context, int start, int limit, IGetPhotoBackDiskFileListListener listener);
	
	/**
	 * 根据文件夹id获取文件
	 * @param context
	 * @param parentId
	 * @param start 起始页
	 * @param limit 返回条目
	 * @param listener
	 */
	public void getPhotoBackDiskfileList(Context context, String parentId, int start, int limit, IGetPhotoBackDiskFileListListener listener);
	
	/**
	 * 关闭获取全部文件列表请求
	 */
	public void closePhotoBackDiskFileListRequest();
	
	/**
	 * 获取用户文件夹父目录根目录
	 * @return
	 */
	public String getRootParentFileId();

	/**
	 * <P>Description: (PhotoItemInfo转为PhotoBackDiskFileInfo，便于显示)</P>
	 * @param context
	 * @param items 照片云备份item
	 * @return 照片云备份文件item
	 */
	public List<PhotoBackDiskFileInfo> getPhotoBackDiskFileInfos(Context context, List<PhotoItemInfo> items);
	
	
	/**
	 * <P>Description: 请求获取所有文件列表，缓存。</P>
	 * @param context
	 * @param albumId
	 * @param listener
	 */
	public void requestAllFileListFromServer(Context context, String albumId, IBaseListener listener);
}
