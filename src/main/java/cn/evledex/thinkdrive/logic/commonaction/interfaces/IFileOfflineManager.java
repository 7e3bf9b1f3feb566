/*
 * Contract for locally stored offline copies of files. It reads, inserts and updates FileOffline
 * records keyed by file id, and builds them from remote or shared files. It also converts them to
 * DiskFile entries for the file view and removes one record or all of them.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import cn.evledex.thinkdrive.logic.model.FileOffline;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.List;

public interface IFileOfflineManager {
    List<FileOffline> getAllOfflineFileInfo();
    FileOffline findLocalFileByFileId(String fileId);
    void updateFileOfflineInfo(FileOffline fileLocal);
    List<DiskFile> getDiskFiles(List<FileOffline> fileOfflines);
    void insertFileOfflines(List<FileOffline> fileOfflines);
    int updateOfflineStatus(String fileId, int status);
    FileOffline getFileOfflineByRemoteFile(RemoteFile remoteFile);
    FileOffline getFileOfflineByShareFile(FileShare file);
    int removeLocalFileByFileId(String fileId);
    int removeAllLocalFile();
}
