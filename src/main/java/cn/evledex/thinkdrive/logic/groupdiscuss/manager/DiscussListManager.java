/*
 * Fetches a group's discussion or reply list and keeps a local database copy. getDiscussList asks
 * the server when the network is up and otherwise reads the database. Either way, the result
 * reaches the caller only as a Handler message: what 1 with the server response, 0 with an error
 * string, and 2 with a list built from local rows. The other methods read or write that database
 * directly through one DAO that is created lazily and shared.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.DiscussInfoDao;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.model.response.DiscussListResp;
import cn.evledex.thinkdrive.logic.model.response.DiscussListResp.Discuss;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscussListManager implements IDiscussListManager {
    
    /**
     * Created by checkDiscussInfoDao on the first local read or write and reused after that; every
     * database method here calls that check first.
     */
    private DiscussInfoDao discussInfoDao = null;
    
    private void checkDiscussInfoDao() {
        if (discussInfoDao == null) {
            discussInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(DiscussInfoDao.class,
                    DiscussInfo.class);
        }
    }

    @Override
    public void getDiscussList(Context context, final Handler handler, DiscussListReq discussListReq) {
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:discussList"), discussListReq, DiscussListResp.class, new ISimpleJsonRequestListener<DiscussListResp>() {

                @Override
                public void onSuccess(DiscussListResp response) {
                    if (handler != null) {
                        // Message what 1 carries the parsed DiscussListResp; with a null handler
                        // the result is dropped.
                        handler.obtainMessage(1, response).sendToTarget();
                    }
                }

                @Override
                public void onStart() {
                    
                }

                @Override
                public void onFailed(int statusCode, String errorMsg) {
                    if (handler != null) {
                        // Message what 0 carries only the error text; the status code is not
                        // passed on.
                        handler.obtainMessage(0, errorMsg).sendToTarget();
                    }
                }
                
            });
            
        } else {
            //去查本地数据库
            checkDiscussInfoDao();
            List<DiscussInfo> DiscussInfoList = null;
            // Any type other than publish is read as a reply list, so parentId must be a decimal
            // integer string or Integer.parseInt throws before any message is sent.
            if (discussListReq.getDiscussType() == DiscussType.publish.getValue()) {
             // 讨论列表
                DiscussInfoList = discussInfoDao.getDiscussListByGroupId(discussListReq.getGroupId());
            } else {
             // 回复列表
                DiscussInfoList = discussInfoDao.getReplyListByGroupId(discussListReq.getGroupId(), Integer.parseInt(discussListReq.getParentId()));
            }
            if (handler != null) {
                // Message what 2 marks offline data, converted to DiscussListResp.Discuss objects;
                // an empty or null result still sends an empty list.
                handler.obtainMessage(2, transferObject(DiscussInfoList)).sendToTarget();
            }
        }
    }
    
    /**
     * Copies seven fields from each row into a new Discuss, and groupId is not among them. A null
     * input yields an empty list, never null.
     */
    private List<Discuss> transferObject(List<DiscussInfo> DiscussInfoList) {
        List<Discuss> discussList = new ArrayList<Discuss>();
        if (DiscussInfoList != null) {
            for (DiscussInfo info : DiscussInfoList) {
                DiscussListResp resp = new DiscussListResp();
                // Discuss is an inner class, so each one needs an enclosing DiscussListResp
                // instance; a throwaway one is made per item.
                Discuss discuss = resp.new Discuss();
                discuss.setContent(info.getContent());
                discuss.setCreateDate(info.getCreateDate());
                discuss.setReplyCount(info.getReplyCount());
                discuss.setUserName(info.getUserName());
                discuss.setDiscussType(info.getDiscussType());
                discuss.setDiscussId(info.getDiscussId());
                discuss.setParentId(info.getParentId());
                discussList.add(discuss);
            }
        }
        
        return discussList;
    }

    @Override
    public List<DiscussInfo> getDiscussListByLocale(String groupId) {
        checkDiscussInfoDao();
        List<DiscussInfo> infoList = discussInfoDao.getDiscussListByGroupId(groupId);
        // An empty result is turned into null, so callers must check for null rather than for an
        // empty list.
        if (infoList != null && infoList.size() > 0) {
            return infoList;
        } else {
            return null;
        }
    }

    @Override
    public List<DiscussInfo> getReplyListByLocale(String groupId, int parentId) {
        checkDiscussInfoDao();
        List<DiscussInfo> replyList = discussInfoDao.getReplyListByGroupId(groupId, parentId);
        // As with the discussion list, no replies returns null.
        if (replyList != null && replyList.size() > 0) {
            return replyList;
        } else {
            return null;
        }
    }

    @Override
    public void updateLocaleDiscussInfo(List<DiscussInfo> discussInfoList, int discussType) {
        // Returns before the DAO is created, so an empty update never creates it.
        if (discussInfoList == null || discussInfoList.size() == 0) {
            return;
        }
        checkDiscussInfoDao();
    	for (DiscussInfo discussInfo : discussInfoList) {
    		// Rows are matched on group id, discuss id and the discussType argument rather than
    		// the item's own type; this lookup sits outside the try, so its exceptions still
    		// propagate.
    		DiscussInfo dbDiscussInfo = discussInfoDao.getDiscussInfoByGroupIdAndDiscussId(discussInfo.getGroupId(), discussInfo.getDiscussId(), discussType);
    		// An exception from insert or update is caught and dropped, so the loop moves on to
    		// the next item.
    		try {
    			if (dbDiscussInfo == null) {
    				discussInfoDao.insert(discussInfo);
    			} else {
    				discussInfoDao.update(discussInfo, dbDiscussInfo);
    			}
			} catch (Exception e) {
			}
    	}
    }

}
