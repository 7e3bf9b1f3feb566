/*
 * Hands out the holiday upgrade manager: each call returns the instance SingletonFactory holds for
 * HolidayUpgradeManager, typed as IHolidayUpgradeManager.
 */
package cn.evledex.thinkdrive.logic.holidays;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.holidays.interfaces.IHolidayUpgradeManager;
import cn.evledex.thinkdrive.logic.holidays.manager.HolidayUpgradeManager;

/**
 * 节日模式活动入口点
 */

public class HolidayUpgradeFactory {

    public static IHolidayUpgradeManager getHolidayUpgradeManager() {
        return SingletonFactory.getInstance(HolidayUpgradeManager.class);
    }
}
