/*
 * Receives one page of incremental file sync, with the files, compare time, current count and
 * total, or an error.
 */
package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.model.RemoteFile;

import java.util.List;

/**
 * 获取文件增量同步的回调
 * 
 */
public interface IGetFileSyncListener {
	void onSuccessCallback(List<RemoteFile> files, String compareTime, int curNumber, int total);

	void onFailCallback(int code, String message);

}
