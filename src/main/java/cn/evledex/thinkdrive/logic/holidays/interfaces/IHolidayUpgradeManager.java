/*
 * Starts the holiday request; the outcome arrives later through the listener, not as a return
 * value.
 */
package cn.evledex.thinkdrive.logic.holidays.interfaces;

import android.content.Context;

public interface IHolidayUpgradeManager {
    /**
     * 获取活动开启后的返回信息
     * @param context
     */
    void getHolidayResult(Context context,IHolidayUpgradeCheckListener holidayUpgradeCheckListener);


}
