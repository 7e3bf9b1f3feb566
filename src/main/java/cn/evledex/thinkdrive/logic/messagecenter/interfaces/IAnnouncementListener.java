/*
 * Callbacks for an announcement list request: success with AnnouncementBean entries or with their
 * VarBean parts, or failure with an error code and message.
 */
package cn.evledex.thinkdrive.logic.messagecenter.interfaces;

import cn.evledex.thinkdrive.logic.model.AnnouncementBean;

import java.util.List;

/**
 * 说明:获取公告列表 listener
 */
public interface IAnnouncementListener {
    void onSuccessCallback(List<AnnouncementBean> list);
    void onSuccessCallbackRsp(List<AnnouncementBean.VarBean> messageItemList);
    void onFailCallback(int errorCode, String errorMsg);
}
