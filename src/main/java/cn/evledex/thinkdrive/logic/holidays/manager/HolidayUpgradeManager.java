/*
 * Sends one asynchronous HTTP GET for the start page with type=1 in the query. It logs the reply
 * or the failure, then passes the raw body or the error message to the caller's listener.
 */
package cn.evledex.thinkdrive.logic.holidays.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.holidays.interfaces.IHolidayUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.holidays.interfaces.IHolidayUpgradeManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.util.HashMap;

public class HolidayUpgradeManager implements IHolidayUpgradeManager {
    private static final String TAG = "HolidayUpgradeManager";
    @Override
    public void getHolidayResult(Context context, final IHolidayUpgradeCheckListener iHolidayUpgradeCheckListener) {
        HashMap<String, String> httpParams = new HashMap<>();
        // The params map is empty, so the only query data is the type=1 already in the path. The
        // method returns before any callback runs.
        AsyncHttpUtil.simpleHttpGetRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/getStartPage.do?type=1"), httpParams,
                new ISimpleHttpRequestListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        EvtLog.e(TAG, responseString);

                        // The body goes on as raw text and the listener does any parsing. The
                        // listener is called without a null check, so it must be non-null.
                        iHolidayUpgradeCheckListener.onResponse(responseString);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        EvtLog.e(TAG,"errorMsg=="+errorMsg+"errorCode=="+errorCode);
                        // Only the message reaches the listener; the error code appears only in
                        // the log.
                        iHolidayUpgradeCheckListener.onFail(errorMsg);
                    }
                }

        );
    }
}
