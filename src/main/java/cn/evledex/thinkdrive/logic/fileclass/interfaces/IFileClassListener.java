/*
 * Callback contract that delivers message results, either as MessageInfo models or as raw
 * MessageCenterRsp items, or a status code and message on failure.
 */
package cn.evledex.thinkdrive.logic.fileclass.interfaces;

import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;

import java.util.List;

public interface IFileClassListener {
	public void onSuccessCallback(List<MessageInfo> msgInfos);
    public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> items);
	public void onFailCallback(int statusCode, String message);
}
