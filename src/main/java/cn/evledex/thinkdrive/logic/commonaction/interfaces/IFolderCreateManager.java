/*
 * Creates a folder from a FolderCreateReq and reports success or failure as messages on the given
 * Handler.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;

public interface IFolderCreateManager {

    /**
     * 创建文件夹
     */
    void createFile(Context context, FolderCreateReq request, Handler handler);
}
