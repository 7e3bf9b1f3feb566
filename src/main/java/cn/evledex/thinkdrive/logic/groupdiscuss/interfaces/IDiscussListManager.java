package cn.evledex.thinkdrive.logic.groupdiscuss.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.model.request.DiscussListReq;

import java.util.List;

/**
 * getDiscussList answers through the Handler. The *ByLocale methods read the local database
 * directly and return null, not an empty list, when nothing is stored.
 */
public interface IDiscussListManager {
    
    /**
    * 获取讨论列表
    * @param discussListReq
    * @param handler
    */
   public void getDiscussList(Context context, Handler handler, DiscussListReq discussListReq);
   
   /**
    * 从数据库获取讨论列表
    * @param groupId
    * @return
    */
   public List<DiscussInfo> getDiscussListByLocale(String groupId);
   
   /**
    * 从数据库获取回复列表
    * @param groupId
    * @param parentId
    * @return
    */
   public List<DiscussInfo> getReplyListByLocale(String groupId, int parentId);
   
   /**
    * 更新本地数据
    * @param DiscussInfoList
    */
   public void updateLocaleDiscussInfo(List<DiscussInfo> DiscussInfoList, int discussType);
}
