/*
 * Answers whether a file is a favorite by looking up its locally stored RemoteFile record through
 * the remote-file manager.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileCommonManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;

public class FileCommonManager implements IFileCommonManager {

    private IRemoteFileManager remoteFileManager = null;

    @Override
    public boolean isFileFav(String id) {
        boolean isFav = false;
        // The manager is fetched again on every call and overwrites the field, so the field holds
        // only the last instance fetched.
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        RemoteFile file = remoteFileManager.findLocalFileByFileId(id);
        // A missing local record, or a flag other than 1, yields false.
        if (file != null) {
           isFav = (file.getIsFavorite() == 1);
        }
        return isFav;
    }
}
