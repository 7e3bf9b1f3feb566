/*
 * Callback for a group-disk file listing: success gets RemoteFile items, failure a status code and
 * text.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.model.RemoteFile;

import java.util.List;

public interface IGetGroupDiskFileListListener {
    
    public void onSuccessCallback(List<RemoteFile> files);
    public void onFailCallback(int statusCode, String content);

}
