/*
 * Hands out the message center manager: each call returns the instance SingletonFactory holds for
 * MessageCenterManager, typed as IMessageCenterManager.
 */
package cn.evledex.thinkdrive.logic.messagecenter;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageCenterManager;
import cn.evledex.thinkdrive.logic.messagecenter.manager.MessageCenterManager;

/**
 * 说明:消息中心入口实现
 */
public class MessageCenterFactory {

    public static IMessageCenterManager getMessageCenterManager() {
        return SingletonFactory.getInstance(MessageCenterManager.class);
    }
}
