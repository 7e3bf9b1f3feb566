/*
 * Receives the outcome of the holiday request: the raw response text, or an error message.
 */
package cn.evledex.thinkdrive.logic.holidays.interfaces;

public interface IHolidayUpgradeCheckListener {
    /**
     * 活动结果返回(成功)
     * @param responce
     */
    void onResponse(String responce);

    /**
     * 获取活动结果返回（失败）
     */
    void onFail(String errorMsg);
}
