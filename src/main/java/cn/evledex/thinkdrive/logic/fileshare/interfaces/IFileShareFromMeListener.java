/*
 * Receives the result of the shared-by-me request: the FileShare list, or an error code and
 * message.
 */
package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import cn.evledex.thinkdrive.logic.model.FileShare;

import java.util.List;

/**
 * <p>
 * 获取我分享的数据回调接口
 * 
 */
public interface IFileShareFromMeListener {
	public void getShareFromMeSuccess(List<FileShare> list);

	public void getShareFromMeFail(int errorCode, String msg);
}
