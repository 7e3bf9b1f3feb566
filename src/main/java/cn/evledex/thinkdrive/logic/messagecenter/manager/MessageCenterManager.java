/*
 * Fetches a user's message list and notice list by posting JSON requests through AsyncHttpUtil. It
 * turns each server item into a MessageInfo, so both lists reach the caller in the same shape.
 * Both methods are asynchronous: they return at once, and the listener later gets either
 * onSuccessCallback with the converted list or onFailCallback with the server's code and message.
 * A null listener is allowed and simply drops the outcome. The instance only reads its one field,
 * so calls may overlap without sharing per-request state.
 */
package cn.evledex.thinkdrive.logic.messagecenter.manager;

import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageCenterManager;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.AnnouncementBean;
import cn.evledex.thinkdrive.logic.model.AnnouncementInfo;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.request.MessageListReq;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:消息接口实现类
 */
public class MessageCenterManager implements IMessageCenterManager {
    private static final String TAG = "MessageCenterManager";

    /**
     * Read filter sent on every message list request. It is only read here, so each call sends 2.
     */
    private int isReadedAll = 2;

    @Override
    public void getMessageList(String usn, final IMessageListListener listener) {
        // Only the recipient usn and the read filter are set on the request body before it is
        // posted as JSON.
        MessageListReq messageListReq = new MessageListReq();
        messageListReq.setToUsn(usn);
        messageListReq.setIsReaded(isReadedAll);

        // The two literals join into func=message:messageList. MessageCenterRsp.class names the
        // type the reply is built into.
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message" +
                        ":messageList"), messageListReq,
                MessageCenterRsp.class, new ISimpleJsonRequestListener<MessageCenterRsp>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Failures are forwarded unchanged; with no listener they are dropped.
                        if(null != listener) {
                            listener.onFailCallback(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(MessageCenterRsp t) {
                        // Starts empty, so a reply with no var list still gives the listener an
                        // empty, non-null list.
                        List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>() ;
                        List<MessageCenterRsp.MessageItem> resultList = t.getVar() ;
                        if(null != resultList) {
                            // Copies each item field by field in server order, one MessageInfo per
                            // item: three items give three entries.
                            for (MessageCenterRsp.MessageItem msgItem : resultList) {
                                MessageInfo msg = new MessageInfo() ;
                                msg.setCreateDate(msgItem.getCreateDate());
                                msg.setFromUserName(msgItem.getFromUserName());
                                msg.setGroupName(msgItem.getGroupName());
                                msg.setId(msgItem.getId());
                                msg.setIsReaded(msgItem.getIsReaded());
                                msg.setToUserName(msgItem.getFromUserName());
                                msg.setToUsn(msgItem.getToUsn());
                                msg.setType(msgItem.getType());
                                msg.setFileName(msgItem.getFileName());
                                msg.setAppFileId(msgItem.getAppFileId());
                                msg.setFileRootUsn(msgItem.getFileRootUsn());
                                msg.setFileSize(msgItem.getFileSize());
                                msg.setFileType(msgItem.getFileType());
                                msg.setFileVersion(msgItem.getFileVersion());
                                msg.setGroupId(msgItem.getGroupId());
                                msg.setPermission(msgItem.getPermission());
                                msg.setUsnSender(msgItem.getUsnSender());

                                messageInfoList.add(msg) ;
                            }
                        }

                        // Called only after the whole list is built, so the listener never sees a
                        // partial list.
                        if(null != listener) {
                            listener.onSuccessCallback(messageInfoList);
                        }
                    }
                });

    }

    @Override
    public void getNoticeList(String usn, final IMessageListListener listListener) {

        // Notice request with fixed values: the type and appFileId never change, and paging asks
        // for page 1 with page size 15. Later pages are never fetched by this method.
        AnnouncementInfo info = new AnnouncementInfo();
        info.setAppFileId("");
        info.setUsn(usn);
        info.setType(10);
        info.setPageSize(15);
        info.setReqPage(1);

        // Joins into func=message:noticeList; the reply is built as an AnnouncementBean.
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func" +
                        "=message:noticeList")

                , info, AnnouncementBean.class, new ISimpleJsonRequestListener<AnnouncementBean>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if(null != listListener) {
                            listListener.onFailCallback(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(AnnouncementBean t) {
                        // Notices are converted into the same MessageInfo shape as messages, so
                        // one listener type serves both lists.
                        List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>() ;
                        // The items sit one level deeper than in the message reply, under var and
                        // then resultList.
                        List<AnnouncementBean.VarBean.ResultListBean> resultList = t.getVar().getResultList();
                        if(null != resultList) {
                            // Same field-by-field copy as in getMessageList, one MessageInfo per
                            // notice.
                            for (AnnouncementBean.VarBean.ResultListBean msgItem : resultList) {
                                MessageInfo msg = new MessageInfo() ;
                                msg.setCreateDate(msgItem.getCreateDate());
                                msg.setFromUserName(msgItem.getFromUserName());
                                msg.setGroupName(msgItem.getGroupName());
                                msg.setId(msgItem.getId());
                                msg.setIsReaded(msgItem.getIsReaded());
                                msg.setToUserName(msgItem.getFromUserName());
                                msg.setToUsn(msgItem.getToUsn());
                                msg.setType(msgItem.getType());
                                msg.setFileName(msgItem.getFileName());
                                msg.setAppFileId(msgItem.getAppFileId());
                                msg.setFileRootUsn(msgItem.getFileRootUsn());
                                msg.setFileSize(msgItem.getFileSize());
                                msg.setFileType(msgItem.getFileType());
                                msg.setFileVersion(msgItem.getFileVersion());
                                msg.setGroupId(msgItem.getGroupId());
                                msg.setPermission(msgItem.getPermission());
                                msg.setUsnSender(msgItem.getUsnSender());

                                messageInfoList.add(msg) ;
                            }
                        }

                        // Notices arrive through onSuccessCallback, the same callback as messages,
                        // so a shared listener cannot tell the two lists apart by callback.
                        if(null != listListener) {
                            listListener.onSuccessCallback(messageInfoList);
                        }
                    }
                });
    }
}
