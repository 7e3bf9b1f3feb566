package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

/**
 * 创建热点状态：页面只持有此字段，尚未调用其成员
 */
public class CreateAPProcess {
}
