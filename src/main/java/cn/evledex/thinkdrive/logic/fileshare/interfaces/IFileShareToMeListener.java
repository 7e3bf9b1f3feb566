/*
 * Receives the result of a shared-to-me request: the FileShare list, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import cn.evledex.thinkdrive.logic.model.FileShare;

import java.util.List;

/**
 * <p>
 * 获取某个用户的分享到我的数据回调接口
 * 
 */
public interface IFileShareToMeListener {
	public void getShareToMeSuccess(List<FileShare> list);

	public void getShareToMeFail(int errorCode, String msg);
}
