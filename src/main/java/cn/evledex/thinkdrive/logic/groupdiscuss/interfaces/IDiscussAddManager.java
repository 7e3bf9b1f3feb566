/*
 * Declares a single operation that adds a discussion from a DiscussAddReq; it returns nothing and
 * takes a Handler for reporting back.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.DiscussAddReq;

public interface IDiscussAddManager {
    
    /**
     * 添加一个讨论
     * @param discussReq
     * @param handler
     */
    public void addDiscuss(Context context, Handler handler, DiscussAddReq discussReq);
}
