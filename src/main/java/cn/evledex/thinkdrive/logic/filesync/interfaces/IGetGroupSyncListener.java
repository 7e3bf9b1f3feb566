/*
 * Receives one page of incremental group sync, with group info, compare time, current count and
 * total, or an error.
 */
package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.model.GroupInfo;

import java.util.List;

/**
 * 获取群文件增量同步的回调
 */
public interface IGetGroupSyncListener {
	void onSuccessCallback(List<GroupInfo> files, String compareTime, int curNumber, int total);

	void onFailCallback(int code, String message);

}
