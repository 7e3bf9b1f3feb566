package cn.evledex.thinkdrive.logic.messagecenter.interfaces;

/**
 * 说明:消息中心接口类
 */
public interface IMessageCenterManager {
    /**
     * 说明:获取消息列表
     * @param usn
     * @param listener
     */
    void getMessageList(String usn, IMessageListListener listener);
    /**
     * 说明:获取公告列表
     * @param usn
     * @param listener
     */
    void getNoticeList(String usn, IMessageListListener listener);
}
