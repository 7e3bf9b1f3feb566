package cn.evledex.thinkdrive.logic.filesync.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.List;

/**
 * Sync contract for personal files, groups and permissions. The request methods return void, so
 * results reach the caller only through the given listener, and both its success and its fail
 * callback need handling. The update methods return an int that is documented as -1 on failure, so
 * check it before relying on the stored time. The selectType codes differ by method:
 * updatePermissionSync uses 3 for shares, while requestGroupSync uses 3 for external-link personal
 * files and defaults to -1.
 */
public interface IFileSyncManager {

	/**
	 * 文件上传完成后状态通知
	 * @param userType			  用户类型
	 * @param diskType			  请求资源类型 个人空间
	 * @param userId		  用户ID
	 * @param parentDirId		  父目录ID
	 * @param fileSize			  文件大小
	 * @param fileMd5Hash		  文件Md5信息
	 * @param fileSha1MD5Hash	  文件Sha1Md5信息
	 * @param fileVersionMd5Hash  版本MD5
	 * @param fileName			  文件名
	 * @param isMultiUploadMode	  是否是断点续传方式上传
	 * @param uploadId			  上传操作Id，断点续传上传获取，非断点续传上传为空
	 * @param status			  上传状态
	 * @param failCause			  失败原因，上传失败时必填
	 * @param listener			  上传完成通知
	 */
	void syncDiskFileCompleteUpload(int userType, int diskType, String userId, String parentDirId, 
			long fileSize, String fileMd5Hash, String fileSha1MD5Hash, 
			String fileVersionMd5Hash, String fileName, 
			int isMultiUploadMode, String uploadId, int status, String failCause,
			IFileCompleteUploadListener listener);

    /**
     *
     * 保存服务器上同步过来的数据
     *
     * @param list
     */
    void syncDiskFileList(List<RemoteFile> list);

    /**
     * 获取服务器上个人文件目录的增量同步
     * @param userName        用户名
     * @param parentId        父目录Id
     * @param offset        从第N条开始
     * @param number        拉取多少条
     * @param filterType    过滤文件夹和文件，1代表只拿文件，2代表只拿文件夹
     * @param code            获取的文件类型  -1：个人文件+群内公共文件，1：个人文件 2：群内公共文件，3：分享给我的文件
     * @param listener        回调
     */
    void requestFileSync(Context context, String userName, String parentId, int offset, int number, int filterType, String code, IGetFileSyncListener listener);

	/**
	 * 更新个人文件夹的同步时间
	 * @param userName
	 * @param dirId
	 * @return  -1，表示修改失败，其他正常
	 */
	int updateSyncTime(String userName, String dirId);

    /**
     * 更新权限信息
     * @param userName 用户名
     * @param selectType 1代表个人，2代表群，3代表分享
     * @param selectFile
     */
	void updatePermissionSync(Context context, String userName, int selectType, List<DiskFile> selectFile);

    /**
     * 获取群分享文件增量同步
     * @param context
     * @param offset            从第N条开始
     * @param number            拉取多少条
     * @param selectType        拉取资源类型 1、普通个人 2、共享群 3 、外链个人文件，默认为-1
     * @param code                过滤条件 资源为2 code默认为-1
     * @param listener
     */
    void requestGroupSync(Context context, int offset, int number, int selectType, String code, IGetGroupSyncListener listener);

	/**
	 * 更新群文件夹的同步时间
	 * @param userName
	 * @param groupId
	 * @return  -1，表示修改失败，其他正常
	 */
	int updateGroupSyncTime(String userName, String groupId);

    /**
     * 增量获取群权限信息
     * @param context
     * @param userName
     * @param selectType 1代表个人，2代表群
     * @param groupId   	群ID
     * @param compareTime   比较时间
     * @param listener	回调
     */
    void requestPermissionSync(Context context, String userName, String groupId, int selectType, String compareTime, IPermissionSyncListener listener);

	/**
	 * 更新群权限同步时间
	 * @param userName
	 * @param groupId
	 * @return
	 */
    int updatePermissionSyncTime(String userName, String groupId);

	/**
	 * 更新群文件夹同步时间
	 * @param userName
	 * @param groupId
	 * @return
	 */
    int updateGroupPermissionSyncTime(String userName, String groupId);
}
