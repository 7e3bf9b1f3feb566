/*
 * Callbacks for a message list request: converted MessageInfo entries, raw MessageCenterRsp items,
 * or failure with an error code and message.
 */
package cn.evledex.thinkdrive.logic.messagecenter.interfaces;

import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;

import java.util.List;

/**
 * 说明:消息listener
 */
public interface IMessageListListener  {
    void onSuccessCallback(List<MessageInfo> list);
    void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> messageItemList);
    void onFailCallback(int errorCode, String errorMsg);
}
