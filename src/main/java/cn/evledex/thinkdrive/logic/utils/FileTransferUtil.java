/*
 * Builds UploadParams and DownloadParams for the transfer layer. Upload parameters are copied
 * straight from the arguments, with deviceId left null unless the backup overload is used.
 * Download parameters come from a stored record: a RemoteFile found by file ID for open and
 * offline downloads, or a shared-to-me FileShare for shared files. All three download paths end in
 * one private builder and differ only in the root directory. A missing record gives null instead
 * of parameters, so callers must check the result.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;

/**
 * <p>Description: 组装上传下载参数</p>
 */
public class FileTransferUtil {

    /**
     * 上传参数
     *
     * @param fileId           文件ID
     * @param parentId         上传到的目录ID
     * @param groupId          群组ID
     * @param localFileDir     本地文件所在目录
     * @param remoteDir        上传到的网盘路径
     * @param fileName         文件名
     * @param creatorUsn       创建者usn
     * @param diskType         盘类型
     * @param transferFileType 传输文件类型
     */
    public static UploadParams getUploadParams(String fileId, String parentId, String groupId,
            String localFileDir, String remoteDir, String fileName, String creatorUsn, int diskType,
            int transferFileType) {
        // Delegates with a null device ID, so ordinary uploads carry no device identifier.
        return getUploadParams(fileId, parentId, groupId, localFileDir, remoteDir, fileName,
                creatorUsn, diskType, transferFileType, null);
    }

    /**
     * 上传参数，指定设备标识(相册备份用)
     */
    public static UploadParams getUploadParams(String fileId, String parentId, String groupId,
            String localFileDir, String remoteDir, String fileName, String creatorUsn, int diskType,
            int transferFileType, String deviceId) {
        // Each setter copies one argument. Nothing is validated or defaulted here, so null values
        // pass through into the params.
        UploadParams params = new UploadParams();
        params.setFileId(fileId);
        params.setParentId(parentId);
        params.setGroupId(groupId);
        params.setLocalFileDir(localFileDir);
        params.setRemoteDir(remoteDir);
        params.setFileName(fileName);
        params.setCreatorUsn(creatorUsn);
        params.setDiskType(diskType);
        params.setTransferFileType(transferFileType);
        params.setDeviceId(deviceId);
        return params;
    }

    /**
     * 打开、收藏文件的下载参数，文件下载到缓存目录；本地无该文件记录时返回null
     */
    public static DownloadParams getDownloadParams(String fileId, int transferFileType) {
        // The record supplies the name, drive path, parent, group, disk type, creator and version.
        // A null result means no record is stored for this ID.
        RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
        if (remoteFile == null) {
            return null;
        }
        // The cache root is used, so the local directory is BaseConfig.CACHE_DIR followed by the
        // file's drive path.
        return getDownloadParams(remoteFile.getFileId(), remoteFile.getFileName(), remoteFile.getFilePath(),
                remoteFile.getParentId(), remoteFile.getGroupId(), remoteFile.getDiskType(),
                remoteFile.getCreateByUsn(), remoteFile.getFileVersion(), transferFileType, BaseConfig.CACHE_DIR);
    }

    /**
     * 离线下载参数，文件下载到下载目录(与离线记录的本地目录一致)；本地无该文件记录时返回null
     */
    public static DownloadParams getOffDownloadParams(String fileId, int transferFileType) {
        // This is the same lookup as for opening a file; only the root directory differs.
        RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
        if (remoteFile == null) {
            return null;
        }
        // The download root is used, so offline files end up under BaseConfig.DOWNLOAD_DIR plus
        // the drive path.
        return getDownloadParams(remoteFile.getFileId(), remoteFile.getFileName(), remoteFile.getFilePath(),
                remoteFile.getParentId(), remoteFile.getGroupId(), remoteFile.getDiskType(),
                remoteFile.getCreateByUsn(), remoteFile.getFileVersion(), transferFileType, BaseConfig.DOWNLOAD_DIR);
    }

    /**
     * 共享给我的文件的离线下载参数；本地无该共享记录时返回null
     */
    public static DownloadParams getOffDownloadParamsByShare(String fileId, int transferFileType) {
        // Only share records of type sharetome are searched, so a file that appears only in other
        // share records returns null here.
        FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId,
                ShareType.sharetome.getValue());
        if (fileShare == null) {
            return null;
        }
        // Every download field comes from the share record rather than from a RemoteFile.
        return getDownloadParams(fileShare.getFileId(), fileShare.getFileName(), fileShare.getFilePath(),
                fileShare.getParentId(), fileShare.getGroupId(), fileShare.getDiskType(),
                fileShare.getCreateByUsn(), fileShare.getFileVersion(), transferFileType, BaseConfig.DOWNLOAD_DIR);
    }

    /**
     * 本地目录为rootDir + 网盘路径，与打开文件、离线记录拼出的路径一致
     */
    private static DownloadParams getDownloadParams(String fileId, String fileName, String filePath,
            String parentId, String groupId, int diskType, String creatorUsn, long fileVersion,
            int transferFileType, String rootDir) {
        // This is the single place where DownloadParams are filled, so any new download field must
        // be added here to reach all three public paths.
        DownloadParams params = new DownloadParams();
        params.setFileId(fileId);
        params.setFileName(fileName);
        // The display name starts out equal to the file name.
        params.setDisplayName(fileName);
        // This is plain string concatenation with no separator added. For example, a root of
        // "/sdcard/app/" and a path of "docs/a/" give "/sdcard/app/docs/a/", so the separators
        // must already be present in the two parts.
        params.setLocalFileDir(rootDir + filePath);
        // The remote directory is the unchanged drive path.
        params.setRemoteDir(filePath);
        params.setParentId(parentId);
        params.setGroupId(groupId);
        params.setDiskType(diskType);
        params.setCreatorUsn(creatorUsn);
        params.setFileVersion(fileVersion);
        params.setTransferFileType(transferFileType);
        // Every download built here is tagged as coming from the disk source, including those
        // built from a share record.
        params.setDownloadSource(DownSource.disk.getValue());
        return params;
    }
}
