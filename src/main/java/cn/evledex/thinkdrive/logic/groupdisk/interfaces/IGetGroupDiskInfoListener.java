/*
 * Callback for fetching group disk information: success receives a GroupInfo list, failure a
 * status code and string.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.model.GroupInfo;

import java.util.List;

/**
 * 
 * @Description 企业网盘和团队网盘信息
 *
 */
public interface IGetGroupDiskInfoListener {
    
    public void onSuccessCallback(List<GroupInfo> groupList);
    public void onFailCallback(int statusCode, String content);
}
