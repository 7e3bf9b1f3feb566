package cn.evledex.thinkdrive.logic.remotefile.interfaces;

import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * Access to the locally cached copy of remote files, looked up by fileId and by parentId. Paged
 * queries take offset and limit, and most fileId-based updates return an int count from the store.
 * updateRemoteFileList and updateRemoteFile use different replace rules: the list form looks only
 * at file version, while the single form also weighs where each copy's data came from, so the same
 * file can be handled differently by the two. getCacheFileSize and getOfflineFileSize measure
 * directories on disk rather than counting database rows. getPicThumbnail returns nothing and
 * reports the link or the error only through its listener. removeFilesRecursive walks a folder's
 * cached descendants and also removes their transfer records, which the single-row remove methods
 * do not.
 */
public interface IRemoteFileManager {
	/**
     * 更新缓存数据
     * 
     * @param fileList
     */
    void updateRemoteFileList(List<RemoteFile> fileList);

    /**
     * 更新远程数据
     * 
     * @param remoteFile
     */
    void updateRemoteFile(RemoteFile remoteFile);

    /**
     * 获取已经缓存的数据量
     * 
     * @param parentId
     * @return
     */
    long getHaveSyncDataCount(String parentId);

    /**
     * 本地获取文件列表
     * 
     * @param parentId
     * @return
     */
    List<RemoteFile> findLocalFilesOrderByDateDesc(String parentId, int offset, int limit);

    /**
     * 本地获取文件列表(按名称)
     * 
     * @param parentId
     * @return
     */
    List<RemoteFile> findLocalFilesOrderByFileNameDesc(String parentId, int offset, int limit);

    /**
     * 根据父Id本地获取文件数量
     * 
     * @param parentId
     * @return
     */
    int getLocalSubFileNum(String parentId);

    /**
     * 根据fileId查找数据库的文件
     * 
     * @param fileId
     * @return
     */
    RemoteFile findLocalFileByFileId(String fileId);

    /**
     * 根据parentId查找数据库的文件
     * 
     * @param fileId
     * @return
     */
    List<RemoteFile> findLocalFilesByParentId(String fileId);

    /**
     * 根据文件路径、文件名获取文件
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    RemoteFile findLocalFileByPathAndName(String filePath, String fileName);

    /**
     * 查询用户根目录id
     * 
     * @return
     */
    String findUserRootParentFileId();

    /**
     * 判断是否已经同步完成数据
     * 
     * @return
     */
    boolean isDataSynched(String parentId);

    /**
     * 根据fileId删除本地文件
     * 
     * @param fileId
     * @return
     */
    int removeLocalFileByFileId(String fileId);

    /**
     * 删除所有子文件
     * 
     * @param fildId
     * @return
     */
    int removeLocalFileByParentId(String fildId);

    /**
     * 更新同步时间
     * 
     * @param fileId
     * @param syncTime
     * @return
     */
    int updateSyncTime(String fileId, long syncTime);

    /**
     * 更新权限同步时间
     * 
     * @param fileId
     * @param permissionSyncTime
     * @return
     */
    int updatePermissionSyncTime(String fileId, long permissionSyncTime);

    /**
     * 更新刷新时间
     * 
     * @param fileId
     * @param refreshTime
     * @return
     */
    int updateLastRefreshTime(String fileId, long refreshTime);

    /**
     * 更新权限
     * 
     * @param fileId
     * @param permission
     * @return
     */
    int updatePemission(String fileId, String permission);

    /**
     * 更新子文件权限
     * 
     * @param fileId
     * @param permission
     * @return
     */
    int updateChildFilePemission(String fileId, String permission);

    /**
     * 新增文件
     * 
     * @param file
     * @return
     */
    long insert(RemoteFile file);

    /**
     * 更新文件
     * 
     * @param oneFile
     * @param anotherFile
     * @return
     */
    int update(RemoteFile oneFile, RemoteFile anotherFile);
    
    /**
     * 更新文件
     * 
     * @param anotherFileId
     * @param anotherFile
     * @return
     */
    int update(String anotherFileId, RemoteFile anotherFile);
    
    /**
     * 查找所有普通缓存文件
     * 
     * @return
     */
    List<RemoteFile> getAllCacheFileInfo();

    /**
     * 普通缓存文件大小
     * 
     * @return
     */
    long getCacheFileSize();

    /**
     * 离线文件大小
     * 
     * @return
     */
    long getOfflineFileSize();

    /**
     * 查找所有收藏文件
     * 
     * @return
     */
    List<RemoteFile> getAllFavoriteFileInfo();

    /**
     * 收藏文件大小
     * 
     * @return
     */
    long getFavoriteFileSize();

    /**
     * 查找收藏文件（文件列表请求）
     * 
     * @param parentFileId
     * @param favoriteTime
     * @param offset
     * @param limit
     * @return
     */
    List<RemoteFile> findFavoriteFiles(String parentFileId, long favoriteTime, int offset, int limit);

    /**
     * 根据父fileId获取所有文件夹文件
     * 
     * @param parentFileId
     * @return
     */
    List<RemoteFile> getFolderByParentFileId(String parentFileId);

    /**
     * 更新文件收藏状态
     * 
     * @param fileId
     * @param collectionStatus
     * @param favoriteTime
     * @return
     */
    int updateFavStatus(String fileId, int collectionStatus, Long favoriteTime);

    /**
     * 更新文件的收藏节点id
     * 
     * @return
     */
    int updateFavoriteId(String fileId, int favoriteId);

    /**
     * 更新文件状态
     * 
     * @param fileId
     * @param status
     * @return
     */
    int updateFileStatus(String fileId, int status);

    /**
     * 更新图片的缩略图url路径
     * 
     * @param fileId
     * @param filePath
     * @return
     */
    boolean updatePicThumbnail(String fileId, String filePath);

    /**
     * 读取缓存数据根据文件名查询
     * 
     * @param fileName
     * @param parentId
     * @return
     */
    List<RemoteFile> searchFromLocal(String fileName, String parentId, int start, int offset, int limit);

    /**
     * 获取图片缩略图链接
     * 
     * @param downSource
     * @param creatorUsn
     * @param groupId
     * @param appFileId
     * @param version
     * @param diskType
     * @param listener
     */
    void getPicThumbnail(int downSource, String creatorUsn, String groupId, String appFileId, int version, int diskType,
            IBaseListener listener);

    /**
     * 纠正收藏状态
     */
    void correctionFile();

    /**
     * 级联删除文件和文件夹
     * @param fileId
     */
    void removeFilesRecursive(String fileId);
}
