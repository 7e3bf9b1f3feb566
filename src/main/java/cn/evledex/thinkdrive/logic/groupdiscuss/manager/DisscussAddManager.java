/*
 * Sends a new discussion to the server and reports the outcome to a Handler. Message what 1
 * carries the DiscussAddResp and 0 carries the error text. Message 2, with no payload, says the
 * network was unavailable and nothing was sent. Nothing is stored locally, and with a null handler
 * the outcome is lost.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.model.request.DiscussAddReq;
import cn.evledex.thinkdrive.logic.model.response.DiscussAddResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

public class DisscussAddManager implements IDiscussAddManager {

    @Override
    public void addDiscuss(Context context, final Handler handler, DiscussAddReq discussReq) {
        // Offline requests are not queued or retried here; the caller only receives message 2.
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:addDiscuss"), discussReq, DiscussAddResp.class, new ISimpleJsonRequestListener<DiscussAddResp>() {

                @Override
                public void onSuccess(DiscussAddResp response) {
                    if (handler != null) {
                        handler.obtainMessage(1, response).sendToTarget();
                    }
                }

                @Override
                public void onStart() {
                    
                }

                @Override
                public void onFailed(int statusCode, String errorMsg) {
                    // The status code is not passed on; only the error text reaches the handler.
                    if (handler != null) {
                        handler.obtainMessage(0, errorMsg).sendToTarget();
                    }
                }
                
            });
            
        } else {
            if (handler != null) {
                // Unlike the list manager's offline path, no data accompanies this message.
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

}
