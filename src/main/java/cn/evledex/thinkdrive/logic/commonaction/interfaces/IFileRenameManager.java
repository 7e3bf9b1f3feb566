/*
 * Renames a file as described by a FolderRenameReq; the result arrives as messages on the Handler,
 * which here comes before the request in the parameter list.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.FolderRenameReq;

public interface IFileRenameManager {
    /**
     * 文件重命名
     */
    void renameFile(Context context, Handler handler, FolderRenameReq request);
}
