/*
 * Declares the file-share operations: three asynchronous server requests that report only through
 * the listener passed in, and synchronous reads, replacements and deletions of cached FileShare
 * rows. Cached rows are looked up by parent id or by file id, always together with a share flag.
 */
package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.FileShare;

import java.util.List;

/**
 * <p>
 * 文件分享管理接口
 * 
 */
public interface IFileShareManager {

	void getFileShareFromMeInfoRequest(final Context context, String parentId, final IFileShareFromMeListener listener);

	void getFileShareToMeInfoRequest(final Context context, String parentId, final String usnSender, final IFileShareToMeListener listener);

	List<FileShare> findFileShareInfo(String parentId, int shareFlag);

	void updateFileShareInfo(String parentId, int shareFlag, List<FileShare> list);

	boolean removeFileShareInfos(String parentId, int shareFlag);

	FileShare findFileShareInfoByFileId(String fileId, int shareFlag);

	FileShare getFileShareInfoByFileId(String fileId, int shareFlag);

	List<FileShare> getRootParents(int shareFlag);

	String getShareUserNameList(String parentId, int shareFlag);
	
	void getShareToUsers(Context context, String fileId, String parentId, IShareToUsersListener listener);
}
