package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.GroupMember;
import cn.evledex.thinkdrive.logic.model.RemoteFile;

import java.util.List;

public interface IGroupDiskManager {

    /**
     * 获取群组网盘（团队和企业）信息
     * @param listener
     */
    public void getGroupDiskInfo(IGetGroupDiskInfoListener listener);
    
    /**
     * 获取指定类型（团队或企业）群组网盘信息
     * @param userId
     * @param type 1: 团队  2：企业
     * @param listener
     */
    public void getGroupDiskInfoByType(String userId, int type, IGetGroupDiskInfoListener listener);
    
    /**
     * 获取群组信息
     * @param type 1: 团队  2：企业
     * @param groupId
     * @param listener
     */
    public void getGroupInfoRequest(int type, int groupId, IGetGroupInfoListener listener);
    
    /**
     * 获取企业网盘信息
     * @param listener
     */
    public void getEnterpriseDiskInfo(IGetGroupDiskInfoListener listener);
    
    /**
     * 获取群组信息  圈子名称
     * @param sortType
     * @param sortDirect
     * @param file
     * @param groupId
     * @param listener
     */
    public void getGroupListInfo(String sortType, String sortDirect, String file, String groupId, int pageSize, IGetGroupDiskInfoListener listener);
    
    /**
     * @Description 获取网盘文件列表
     * @param groupId 企业盘和团队盘id
     * @param parentId 文件夹id
     * @param sortField 排序规则  0：按名称  1：按日期
     * @param keyword 搜索关键词  
     * @param pageIndex 页码
     * @param pageSize 每页显示数量
     * @param listener 
     */
    public void getGroupDiskFileList(String groupId, String parentId, int sortField, String keyword, int pageIndex, int pageSize, IGetGroupDiskFileListListener listener);
    
    /**
     * 获取某个文件夹下的文件夹列表
     * @param groupId 群组id
     * @param type 查询类型
     * @param parentId 文件夹id
     * @param pageIndex 
     * @param pageSize 
     * @param listener 
     */
    public void getGroupDiskFolderList(String groupId, int type, String parentId, int pageIndex, int pageSize, IGetGroupDiskFileListListener listener);
    /**
     * This overload takes a query type instead of sortField and keyword, and has the same
     * parameters as getGroupDiskFolderList.
     */
    public void getGroupDiskFileList(String groupId, int type, String parentId, int pageIndex, int pageSize, IGetGroupDiskFileListListener listener);
    
    /**
     * 搜索本地数据库文件
     */
    public List<RemoteFile> searchFromLocal(Context ctx, String groupId, String keyword, int type, int start, int count);
    
    /**
     * 获取单个群组信息
     * @param groupId
     * @return
     */
    public GroupInfo findGroupInfo(String groupId);
    
    /**
     * 获取所有群组信息
     * @param type
     * @return
     */
    public List<GroupInfo> findAllRootGroupInfo(int type);
    
    public GroupInfo findGroupInfoByLocalePath(String localePath);
    
    public int getGroupInfoCount(int type);
    
    /**
     * 查找某群组下的群成员
     * @param groupId
     * @return
     */
    public List<GroupMember> findGroupMembers(int groupId);
    
    /**
     * Returns the file directly instead of through a listener.
     */
    public RemoteFile getGroupDiskFileSync(String groupId, String parentId, int type, String name);
    
    public void updateGroupDiskInfo(List<GroupInfo> groupInfoList);
    
    /**
     * Returns the list directly, unlike the listener-based getGroupDiskInfoByType.
     */
    public List<GroupInfo> requestAllGroupList(int type);
    
    /**
     * These three methods each take a group id and a time value and return an int, so each time
     * can be set without touching the others.
     */
    public int updateSyncTime(String groupId, long elapsedRealtime);
    
    public int updatePermissionSyncTime(String groupId, long elapsedRealtime);
    
    public int updateLastRefreshTime(String groupId, long elapsedRealtime);
}
