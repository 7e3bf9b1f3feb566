package cn.evledex.thinkdrive.logic.upgrade.interfaces;

import android.content.Context;

public interface IUpgradeManager {
    /**
     * @return void
     * @Description: 升级检测
     */
    public void upgradeCheck(Context context, IUpgradeCheckListener listener);

    /**
     * 升级
     *
     * @return void
     */
    public void upgradeVersion(Context context, String phoneNum);

    /**
     * @return void
     * @Description: 升级:初始化相关数据信息
     */
    public void initUpgradeData(Context context, String phoneNum);

    /**
     * 版本检测
     *
     * @param version version to compare with the app's version
     * @return version comparison result
     * @see int
     */
    public int checkUpgrade(Context context, String version);
    
    /**
     * 获取最新版本的apk
     *
     * @param productId product id
     */
    public void upgradeCheck(Context context, int productId, IUpgradeCheckListener listener);
}
