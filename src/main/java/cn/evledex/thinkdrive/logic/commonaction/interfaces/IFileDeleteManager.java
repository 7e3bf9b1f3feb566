/*
 * Deletes the files in a FolderDeleteReq and reports the outcome as messages to the given Handler
 * instead of returning it.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;

public interface IFileDeleteManager {
    /**
     * 删除文件
     */
    void deleteFile(Context context, FolderDeleteReq request, Handler handler);
}
