/*
 * Callback that receives the favorite list as RemoteFile objects on success, or an error code and
 * text on failure.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import cn.evledex.thinkdrive.logic.model.RemoteFile;

import java.util.List;

public interface IFileFavListListener {
	//成功/失败回调
	void onSuccessCallback(List<RemoteFile> lstFiles);
	void onFailCallback(int errorCode,String errorInfo);
}
