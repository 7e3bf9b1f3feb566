/*
 * Keeps a local database cache of remote file records and answers queries against it, mostly by
 * passing calls to a RemoteFileDao that checkRemoteFileDao creates lazily and that nearly every
 * method sets up before use. Writes compare file versions and the data-source type to choose
 * between insert, update or skip. Date- and name-ordered listings drop enterprise-disk entries
 * whose permission is not visible. Other methods size the cache folders on disk, fetch picture
 * thumbnail links over HTTP and report them through a listener, mark favorite downloads with no
 * running task as paused, and delete folders recursively along with their files' transfer records.
 */
package cn.evledex.thinkdrive.logic.remotefile.manager;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.RemoteFileDao;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.GetPicThumbnailReq;
import cn.evledex.thinkdrive.logic.model.response.GetPicThumbnailRsp;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteFileManager implements IRemoteFileManager {
    /**
     * Each instance holds its own dao reference; volatile makes sure the double-checked
     * initialization below hands other threads a fully assigned reference.
     */
    private volatile RemoteFileDao remoteFileDao = null;

    /**
     * The unlocked null test keeps the usual path free of locking. The second test, made under the
     * class lock, stops two threads that both saw null from each fetching a dao. Must run before
     * remoteFileDao is read; methods that skip it reach the dao only through methods that call it.
     */
    public void checkRemoteFileDao() {
        if(remoteFileDao == null) {
            synchronized(RemoteFileManager.class) {
                if(remoteFileDao == null) {
                    remoteFileDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
                            RemoteFileDao.class, RemoteFile.class);
                }
            }
        }
    }
    
    /**
     * 更新缓存数据
     * 
     * @param fileList
     */
    @Override
    public void updateRemoteFileList(List<RemoteFile> fileList) {
        // A null or empty list returns at once, without creating the dao.
        if(fileList == null || fileList.size() == 0) {
            return;
        }
        
        checkRemoteFileDao();
        for(RemoteFile file : fileList) {
            // Each record is looked up by fileId. Missing ones are inserted, and existing ones are
            // overwritten only when the incoming version is strictly higher. Example: local
            // version 3, incoming 4 → update; incoming 3 or 2 → left as is. Insert and update
            // failures are swallowed, so one bad record does not stop the rest of the list.
            RemoteFile localFile = remoteFileDao.findLocalFileByFileId(file.getFileId());
            if(localFile == null) {
                try {
                    remoteFileDao.insert(file);
                } catch(Exception e) {
                }
            } else if(localFile.getFileVersion() < file.getFileVersion()) {
                try {
                    remoteFileDao.update(file, localFile);
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * 更新远程数据
     * 
     * @param file
     */
    @Override
    public void updateRemoteFile(RemoteFile file) {
        if(file == null) {
            return;
        }
        
        checkRemoteFileDao();
        RemoteFile localFile = remoteFileDao.findLocalFileByFileId(file.getFileId());
        // Missing records are inserted. An existing record is updated in three cases: both come
        // from the remoteFile source and the incoming version is higher; the incoming one is from
        // remoteFile and the local one is not, whatever the versions; or neither is from
        // remoteFile and the incoming version is higher. Example: local from another source at
        // version 5, incoming from remoteFile at version 2 → update. Local from remoteFile,
        // incoming from another source → never updated.
        if(localFile == null) {
            try {
                remoteFileDao.insert(file);
            } catch(Exception e) {
            }
        } else if((localFile.getFileVersion() < file.getFileVersion()
                && file.getDataFromType() == CacheDataFrom.remoteFile.getValue() 
                && localFile.getDataFromType() == CacheDataFrom.remoteFile.getValue())
                || (file.getDataFromType() == CacheDataFrom.remoteFile.getValue()
                && localFile.getDataFromType() != CacheDataFrom.remoteFile.getValue())
                || (localFile.getFileVersion() < file.getFileVersion()
                && file.getDataFromType() != CacheDataFrom.remoteFile.getValue()
                && localFile.getDataFromType() != CacheDataFrom.remoteFile.getValue())) {
            try {
                remoteFileDao.update(file, localFile);
            } catch(Exception e) {
                // Unlike the insert branch, an update failure is printed rather than silently
                // ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取已经缓存的数据量
     * 
     * @param parentId
     * @return
     */
    @Override
    public long getHaveSyncDataCount(String parentId) {
        checkRemoteFileDao();
        return remoteFileDao.getHaveSyncDataCount(parentId);
    }

    /**
     * 本地获取文件列表
     * 
     * @param parentId
     * @return
     */
    @Override
    public List<RemoteFile> findLocalFilesOrderByDateDesc(String parentId, int offset, int limit) {
        checkRemoteFileDao();
        // Filtering happens after the dao returns the page, so a page can hold fewer than limit
        // entries. The permission string of each enterprise-disk file is parsed with
        // Long.parseLong, which throws NumberFormatException for null or non-numeric text. Hidden
        // entries are gathered in a separate list and removed after the loop, because removing
        // inside the for-each would throw ConcurrentModificationException. A null dao result is
        // returned as null.
        List<RemoteFile> remoteList = remoteFileDao.findLocalFilesOrderByDateDesc(parentId, offset, limit);
        List<RemoteFile> notVisibleList = new ArrayList<RemoteFile>();
        if(remoteList != null) {
            for (RemoteFile file : remoteList) {
                if(file.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                    long permissionId = Long.parseLong(file.getPermission());
                    if(!EnterDiskPermissionUtil.isVisible(permissionId)) {
                        notVisibleList.add(file);
                    }
                }
            }
        }
        if(remoteList != null) {
            remoteList.removeAll(notVisibleList);
        }
        return remoteList;
    }

    /**
     * 本地获取文件列表(按名称)
     * 
     * @param parentId
     * @return
     */
    @Override
    public List<RemoteFile> findLocalFilesOrderByFileNameDesc(String parentId, int offset, int limit) {
        checkRemoteFileDao();
        // Applies the same enterprise-disk visibility filter as findLocalFilesOrderByDateDesc,
        // here to the name-ordered page.
        List<RemoteFile> remoteList = remoteFileDao.findLocalFilesOrderByFileNameDesc(parentId, offset, limit);
        List<RemoteFile> notVisibleList = new ArrayList<RemoteFile>();
        if(remoteList != null) {
            for (RemoteFile file : remoteList) {
                if(file.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                    long permissionId = Long.parseLong(file.getPermission());
                    if(!EnterDiskPermissionUtil.isVisible(permissionId)) {
                        notVisibleList.add(file);
                    }
                }
            }
        }
        if(remoteList != null) {
            remoteList.removeAll(notVisibleList);
        }
        return remoteList;
    }

    /**
     * 根据父Id本地获取文件数量
     * 
     * @param parentId
     * @return
     */
    @Override
    public int getLocalSubFileNum(String parentId) {
        checkRemoteFileDao();
        // The dao count is cast to int to match the interface's return type.
        return (int) remoteFileDao.getLocalSubFileNum(parentId);
    }

    /**
     * 根据fileId查找数据库的文件
     * 
     * @param fileId
     * @return
     */
    @Override
    public RemoteFile findLocalFileByFileId(String fileId) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFileByFileId(fileId);
    }
    
    /**
     * 根据parentId查找数据库的文件
     * 
     * @param fileId
     * @return
     */
    @Override
    public List<RemoteFile> findLocalFilesByParentId(String fileId) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFilesByParentId(fileId);
    }

    /**
     * 根据文件路径、文件名获取文件
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    @Override
    public RemoteFile findLocalFileByPathAndName(String filePath, String fileName) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFileByPathAndName(filePath, fileName);
    }

    /**
     * 查询用户根目录id
     * 
     * @return
     */
    @Override
    public String findUserRootParentFileId() {
        checkRemoteFileDao();
        return remoteFileDao.findUserRootParentFileId();
    }

    /**
     * 判断是否已经同步完成数据
     * 
     * @param parentId
     * @return
     */
    @Override
    public boolean isDataSynched(String parentId) {
        // Both helpers set up the dao themselves. The method returns true only when the parent
        // record exists and its stored fileCount equals the number of local children. Example:
        // fileCount 12 with 12 local children → true; 11 local children → false; no parent record
        // → false.
        int localFileCount = getLocalSubFileNum(parentId);
        RemoteFile remoteFile = findLocalFileByFileId(parentId);
        if(remoteFile != null && remoteFile.getFileCount() == localFileCount) {
            return true;
        }
        return false;
    }

    /**
     * 根据fileId删除本地文件
     * 
     * @param fileId
     * @return
     */
    @Override
    public int removeLocalFileByFileId(String fileId) {
        // Removes only the record with this id; children are not touched (see
        // removeFilesRecursive).
        checkRemoteFileDao();
        return remoteFileDao.removeLocalFileByFileId(fileId);
    }
    
    /**
     * 删除所有子文件
     * 
     * @param fildId
     * @return
     */
    @Override
    public int removeLocalFileByParentId(String fildId) {
        checkRemoteFileDao();
        return remoteFileDao.removeLocalFileByParentId(fildId);
    }

    /**
     * 更新同步时间
     * 
     * @param fileId
     * @param syncTime
     * @return
     */
    @Override
    public int updateSyncTime(String fileId, long syncTime) {
        checkRemoteFileDao();
        return remoteFileDao.updateSyncTime(fileId, syncTime);
    }

    /**
     * 更新权限同步时间
     * 
     * @param fileId
     * @param permissionSyncTime
     * @return
     */
    @Override
    public int updatePermissionSyncTime(String fileId, long permissionSyncTime) {
        checkRemoteFileDao();
        return remoteFileDao.updatePermissionSyncTime(fileId, permissionSyncTime);
    }

    /**
     * 更新刷新时间
     * 
     * @param fileId
     * @param refreshTime
     * @return
     */
    @Override
    public int updateLastRefreshTime(String fileId, long refreshTime) {
        checkRemoteFileDao();
        return remoteFileDao.updateLastRefreshTime(fileId, refreshTime);
    }

    /**
     * 更新权限
     * 
     * @param fileId
     * @param permission
     * @return
     */
    @Override
    public int updatePemission(String fileId, String permission) {
        checkRemoteFileDao();
        return remoteFileDao.updatePemission(fileId, permission);
    }

    /**
     * 更新子文件权限
     * 
     * @param fileId
     * @param permission
     * @return
     */
    @Override
    public int updateChildFilePemission(String fileId, String permission) {
        checkRemoteFileDao();
        return remoteFileDao.updateChildFilePemission(fileId, permission);
    }

    /**
     * 新增文件
     * 
     * @param file
     * @return
     */
    @Override
    public long insert(RemoteFile file) {
        checkRemoteFileDao();
        // When the dao throws, the exception is discarded and 0 is returned.
        try {
            return remoteFileDao.insert(file);
        } catch(Exception e) {
        }
        return 0;
    }

    /**
     * 更新文件
     * 
     * @param oneFile
     * @param anotherFile
     * @return
     */
    @Override
    public int update(RemoteFile oneFile, RemoteFile anotherFile) {
        checkRemoteFileDao();
        // When the dao throws, the exception is discarded and 0 is returned. The argument order,
        // new record then existing one, matches the calls in updateRemoteFileList and
        // updateRemoteFile.
        try {
            return remoteFileDao.update(oneFile, anotherFile);
        } catch(Exception e) {
        }
        return 0;
    }

    /**
     * 普通缓存文件大小
     * 
     * @return
     */
    @Override
    public long getCacheFileSize() {
        // Favorites live under CACHE_DIR too, so their bytes are subtracted to leave only ordinary
        // cache. Example: cache folder 100 MB, favorite files 30 MB → 70 MB.
        long allSize = FileUtil.getFileSize(new File(BaseConfig.CACHE_DIR));
        return allSize - getFavoriteFileSize();
    }

    /**
     * 离线文件大小
     * 
     * @return
     */
    @Override
    public long getOfflineFileSize() {
        // Counts everything stored under DOWNLOAD_DIR, without consulting the database.
        long offlineSize = FileUtil.getFileSize(new File(BaseConfig.DOWNLOAD_DIR));
        return offlineSize;
    }

    /**
     * 查找所有普通缓存文件
     * 
     * @return
     */
    @Override
    public List<RemoteFile> getAllCacheFileInfo() {
        checkRemoteFileDao();
        return remoteFileDao.getAllCacheFileInfo();
    }

    /**
     * 查找所有收藏文件
     * 
     * @return
     */
    @Override
    public List<RemoteFile> getAllFavoriteFileInfo() {
        checkRemoteFileDao();
        return remoteFileDao.getAllFavoriteFileInfo();
    }

    /**
     * 收藏文件大小
     * 
     * @return
     */
    @Override
    public long getFavoriteFileSize() {
        checkRemoteFileDao();
        // Each favorite is looked for at CACHE_DIR/filePath/fileName. Records whose file is not on
        // disk add nothing, and a null list gives 0.
        List<RemoteFile> arrayList = remoteFileDao.getAllFavoriteFileInfo();
        long favoriteSize = 0;
        if(arrayList != null) { 
            for (RemoteFile remoteFile : arrayList) {
                File favoriteFile = new File(BaseConfig.CACHE_DIR + File.separator + remoteFile.getFilePath(),remoteFile.getFileName());
                if(favoriteFile.exists()) {
                    favoriteSize += favoriteFile.length();
                }
            }
        }
        return favoriteSize;
    }
    
    /**
     * 查找收藏文件（文件列表请求）
     * 
     * @param parentFileId
     * @param favoriteTime
     * @param offset
     * @param limit
     * @return
     */
    @Override
    public List<RemoteFile> findFavoriteFiles(String parentFileId, long favoriteTime, int offset, int limit) {
        checkRemoteFileDao();
        return remoteFileDao.findFavoriteFiles(parentFileId,favoriteTime,offset,limit);
    }

    /**
     * 根据父fileId获取所有文件夹文件
     * 
     * @param parentFileId
     * @return
     */
    @Override
    public List<RemoteFile> getFolderByParentFileId(String parentFileId) {
        checkRemoteFileDao();
        return remoteFileDao.getFolderByParentFileId(parentFileId);
    }

    /**
     * 更新文件收藏状态
     * 
     * @param fileId
     * @param collectionStatus
     * @param favoriteTime
     * @return
     */
    @Override
    public int updateFavStatus(String fileId, int collectionStatus, Long favoriteTime) {
        checkRemoteFileDao();
        return remoteFileDao.updateFavStatus(fileId,collectionStatus,favoriteTime);
    }

    /**
     * 更新文件的收藏节点id
     * 
     * @return
     */
    @Override
    public int updateFavoriteId(String fileId,int favoriteId) {
        checkRemoteFileDao();
        return remoteFileDao.updateFavoriteId(fileId,favoriteId);
    }
    
    /**
     * 更新文件状态
     * 
     * @param fileId
     * @param status
     * @return
     */
    @Override
    public int updateFileStatus(String fileId, int status) {
        checkRemoteFileDao();
        return remoteFileDao.updateFileStatus(fileId, status);
    }
    
    /**
     * 更新图片的缩略图url路径
     * 
     * @param fileId
     * @param filePath
     * @return
     */
    @Override
    public boolean updatePicThumbnail(String fileId,String filePath) {
        checkRemoteFileDao();
        return remoteFileDao.updatePicThumbnail(fileId,filePath);
    }

    /**
     * 读取缓存数据根据文件名查询
     * 
     * @param fileName
     * @param parentId
     * @return
     */
    @Override
    public List<RemoteFile> searchFromLocal(String fileName, String parentId, int start, int offset, int limit) {
        checkRemoteFileDao();
        return remoteFileDao.searchFromLocal(fileName, parentId, start, offset, limit);
    }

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
    @Override
    public void getPicThumbnail(int downSource, String creatorUsn, String groupId, String appFileId, int version,
            int diskType, final IBaseListener listener) {
        // Builds the thumbnail request from the arguments; comeFrom is always set to 21.
        final GetPicThumbnailReq req = new GetPicThumbnailReq();
        req.setAppFileId(appFileId);
        req.setComeFrom(21);
        req.setCreatorUsn(creatorUsn);
        req.setDiskType(String.valueOf(diskType));
        req.setDownSource(downSource);
        req.setVersion(version);
        // For any disk other than the user disk, the group id is sent. When the group is found
        // locally, the creator usn is replaced with the group's createbyusn; otherwise the
        // caller's creatorUsn is kept.
        if(diskType != DiskType.userDisk.getValue()) {
            req.setGroupId(groupId);
            GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(groupId);
            if(groupInfo != null) {
                //qunzhu usn
                req.setCreatorUsn(groupInfo.getCreatebyusn());
            }
        }
        // The request is asynchronous: this method returns at once, and the result reaches the
        // caller only through listener callbacks. Each callback checks for a null listener first.
        AsyncHttpUtil.simpleJsonRequest(
                ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:picThumbnail"), req,
                GetPicThumbnailRsp.class,
                new ISimpleJsonRequestListener<GetPicThumbnailRsp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if(listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(GetPicThumbnailRsp response) {
                        // A response whose var is null is reported as a failure with the default
                        // error code. Otherwise the downloadUrl has every "&amp;" entity turned
                        // back into "&" and is passed on. A null or empty url is forwarded
                        // unchanged as a success.
                        GetPicThumbnailRsp.Var var = response.getVar();
                        if(var != null) {
                            String url = var.getDownloadUrl();
                            if(!StringUtil.isNullOrEmpty(url)) {
                                url = url.replaceAll("&amp;", "&");
                            }
                            if(listener != null) {
                                listener.onSuccess(url);
                            }
                            return;
                        }
                        if(listener != null) {
                            listener.onFailed(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取缩略图链接失败!");
                        }
                    }
                });
    }

    
    /**
     * 纠正收藏状态
     */
    @Override
    public void correctionFile() {
        checkRemoteFileDao();
        // Works through the files the dao returns as favoriting. For each one it looks up the
        // download transfer record and checks whether that record's id is among the current
        // download task ids. If there is no record, no task list, or no matching id, the file's
        // favorite status is set to pause and the favorite time is passed as null. Example:
        // transfer id 7 and task ids [3, 7] → left as is; task ids [3] → paused.
        List<RemoteFile> cacheFileInfos = remoteFileDao.getAllFavoritingFiles();
        if(cacheFileInfos != null) {
            IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
            List<Integer> arrayList = DownloadManager.findAllDownloadTaskIds();
            for (RemoteFile remoteFile : cacheFileInfos) {
                FileTransfer fileTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(remoteFile.getFileId(),
                        TransferType.download.getValue());
                boolean isFind = false;
                if(arrayList != null && fileTransfer != null) {
                    // The int loop variable unboxes each task id, so == compares numeric values
                    // rather than object references.
                    for (int i : arrayList) {
                        if(i == fileTransfer.getId()) {
                            isFind = true;
                            break;
                        }
                    }
                }
                if(!isFind) {
                    updateFavStatus(remoteFile.getFileId(), FavoriteStatus.pause.getValue(), null);
                }
            }
        }
    }

    /**
     * 级联删除文件和文件夹
     * @param fileId
     */
    @Override
    public void removeFilesRecursive(String fileId) {
        // A null id is ignored, and an id with no local record does nothing. Recursion goes as
        // deep as the folders are nested.
        if(fileId == null) {
            return;
        }
        RemoteFile remoteFile = findLocalFileByFileId(fileId);
        if(remoteFile != null) {
            if(remoteFile.getFileType() == FileType.folder.getValue()) {
                // Children are deleted depth-first, each through this same method, so sub-folders
                // and the transfer records of files lower down are cleared too.
                List<RemoteFile> files = findLocalFilesByParentId(remoteFile.getFileId());
                if(files != null) {
                    for (RemoteFile one : files) {
                        removeFilesRecursive(one.getFileId());
                    }
                }
                // The folder record is deleted only after all its children have been processed.
                // Folder ids get no transfer-record cleanup.
                removeLocalFileByFileId(fileId);
            } else {
                IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
                // For a plain file, the record is deleted first, then any download and any upload
                // transfer for the same fileId are removed; each lookup can find none.
                removeLocalFileByFileId(fileId);
                FileTransfer download = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId,
                        TransferType.download.getValue());
                if(download != null) {
                    fileTransferManager.removeDownload(download.getId(),null);
                }
                FileTransfer upload = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId,
                        TransferType.upload.getValue());
                if(upload != null) {
                    fileTransferManager.removeUpload(upload.getId(),null);
                }
            }
        }
    }
    
    /**
     * 删除文件集合
     * @param fileIds
     */
    public void deleteFileIds(List<String> fileIds) {
        // A null list throws NullPointerException. Null entries are skipped by
        // removeFilesRecursive, and each id is deleted on its own.
        for (String string : fileIds) {
            removeFilesRecursive(string);
        }
    }

	@Override
	public int update(String anotherFileId, RemoteFile anotherFile) {
		return 0;
	}

    
}
