/*
 * Callback for group member lookups: success passes a size and a GroupMember list, failure a
 * status code and text.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.model.GroupMember;

import java.util.List;

/**
 * 获取群组成员信息的回调
 *
 */
public interface IGetGroupInfoListener {
    
    public void onSuccessCallback(int size, List<GroupMember> groupList);
    public void onFailCallback(int statusCode, String content);
}
