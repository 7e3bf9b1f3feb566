/*
 * Fetches group-disk and enterprise-disk data from the server and keeps group and member records
 * in a local database. Asynchronous HTTP calls to the group list endpoint are turned into either
 * GroupInfo lists (root groups) or RemoteFile lists (a node's children) and handed to optional
 * listeners. While building GroupInfo items, the code reads the locally stored copy of each group
 * to carry its sync timestamps forward. Two inner classes turn those asynchronous calls into
 * blocking calls by polling a volatile flag that the callback sets. Every database-backed method
 * first calls checkGroupInfoDao, which lazily creates both DAOs.
 */
package cn.evledex.thinkdrive.logic.groupdisk.manager;

import android.content.Context;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.GroupInfoDao;
import cn.evledex.thinkdrive.logic.db.dao.GroupMemberDao;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskFileListListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.GroupMember;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.GetGroupDetailReq;
import cn.evledex.thinkdrive.logic.model.request.GetGroupInfoReq;
import cn.evledex.thinkdrive.logic.model.response.GetGroupDetailRsp;
import cn.evledex.thinkdrive.logic.model.response.GetGroupInfoRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GroupDiskManager</p>
 * <p>Description: 群组网盘数据管理</p>
 */
public class GroupDiskManager implements IGroupDiskManager {

    /** 群组信息操作 */
    private volatile GroupInfoDao groupInfoDao = null;
    /** 群组人员信息操作 */
    private volatile GroupMemberDao groupMemberDao = null;
    /** 文件远程管理 **/
    private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

    /**
     * 创建群组信息及群组人员操作对象
     */
    private void checkGroupInfoDao() {
        // Double-checked lazy creation: the volatile field is read without locking, then checked
        // again under the lock, so concurrent first calls create only one DAO. The lock is the
        // class object, so it is shared by every GroupDiskManager instance.
        if (groupInfoDao == null) {
            synchronized (GroupDiskManager.class) {
                if (groupInfoDao == null) {
                    groupInfoDao =
                            DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(GroupInfoDao.class,
                                    GroupInfo.class);
                }
            }
        }
        // The member DAO is created in the same method, so any method that uses either DAO only
        // has to call checkGroupInfoDao once beforehand.
        if (groupMemberDao == null) {
            synchronized (GroupDiskManager.class) {
                if (groupMemberDao == null) {
                    groupMemberDao =
                            DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
                                    GroupMemberDao.class, GroupMember.class);
                }
            }
        }
    }

    /**
     * <p>Description: 获取群组网盘信息</p>
     * @param listener
     */
    @Override
    public void getGroupDiskInfo(final IGetGroupDiskInfoListener listener){
        // Group disk requests pair isGroup "1" with the group disk type; null parent, creator and
        // file type request the top-level group list.
        getGroupDiskInfoByType("1",DiskType.groupDisk.getValue(),listener);
    }

    /**
     * <p>Description: 获取企业网盘信息</p>
     * @param listener
     */
    @Override
    public void getEnterpriseDiskInfo(final IGetGroupDiskInfoListener listener) {
        // Enterprise disk requests pair isGroup "0" with the enterprise disk type, and otherwise
        // go down the same path as the group disk.
        getGroupDiskInfoByType("0",DiskType.enterpriseDisk.getValue(),listener);
    }
    @Override
    public void getGroupDiskInfoByType(String isGroup,int diskType,IGetGroupDiskInfoListener listener){
        // The three nulls mean no parent node, creator or file type filter is set on the request.
        getGroupListInfo(isGroup,null,null, null,diskType, listener);
    }

    /**
     * <p>Description: 获取当前节点群组信息</p>
     * @param parentId
     * @param listener
     */
    @Override
    public void getGroupListInfo(String isGroup,String parentId,String createdByUsn,String fileType,int diskType,
                                 final IGetGroupDiskInfoListener getGroupDiskInfoListener) {
        // Each argument is copied into the request as given, so a null argument leaves its field
        // unset.
        GetGroupInfoReq req = new GetGroupInfoReq();
        req.setIsGroup(isGroup);
        req.setDiskType(String.valueOf(diskType));
        req.setCreatedByUsn(createdByUsn);
        req.setFileType(fileType);
        req.setParentId(parentId);

        // This is the same endpoint that getGroupDiskFileList(req, listener) calls; the two differ
        // only in how the response items are mapped (GroupInfo here, RemoteFile there).
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupList"), req, GetGroupInfoRsp.class, new ISimpleJsonRequestListener<GetGroupInfoRsp>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The listener is optional; when it is null, a failure is dropped without any
                // report.
                if (getGroupDiskInfoListener != null) {
                    getGroupDiskInfoListener.onFailCallback(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(GetGroupInfoRsp rsp) {
                // If the response has no var or no result list, the listener still gets
                // onSuccessCallback, with an empty list rather than a failure.
                List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
                GetGroupInfoRsp.Var var = rsp.getVar();
                if (var != null && var.getResultList() != null) {
                    for (GetGroupInfoRsp.GroupDiskFileInfo groupDiskFileInfo : var.getResultList()) {
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.setCorpId(groupDiskFileInfo.getCorpId());
                        groupInfo.setDiscussCount(groupDiskFileInfo.getDiscussCount());
                        groupInfo.setCreatebyusn(groupDiskFileInfo.getCreatedByUsn());
                        groupInfo.setCreatedByName(groupDiskFileInfo.getCreatedByName());
                        // The server's create date string is parsed by getDefaultDateByParse and
                        // stored as epoch milliseconds.
                        groupInfo.setCreateTime(DateUtil.getDefaultDateByParse(groupDiskFileInfo.getCreateDate()).getTime());
                        groupInfo.setDescription(groupDiskFileInfo.getGroupDesc());
                        groupInfo.setDiskType(groupDiskFileInfo.getDiskType());
                        groupInfo.setGroupId(groupDiskFileInfo.getGroupId());
                        groupInfo.setGroupName(groupDiskFileInfo.getGroupName());
                        groupInfo.setGroupType(groupDiskFileInfo.getGroupType());
                        groupInfo.setIsFolderAsGroup(groupDiskFileInfo.getIsFolderAsGroup());
                        groupInfo.setMemberCount(groupDiskFileInfo.getMemberCount());
                        // For enterprise disks, the permission is computed from the server's
                        // permission map by PermissionUtil and stored as a string. Other disk
                        // types keep the server's permission string unchanged.
                        if (groupDiskFileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                            groupInfo.setPermission(String.valueOf(PermissionUtil.getPermissions(groupDiskFileInfo.getPermissionMap())));
                        } else {
                            groupInfo.setPermission(groupDiskFileInfo.getPermission());
                        }
                        groupInfo.setStatus(groupDiskFileInfo.getStatus());
                        // The default sync point is the group's creation time. It holds only for
                        // groups with no local record.
                        groupInfo.setLastSyncDate(groupInfo.getCreateTime());
                        // This does one database lookup per item, inside the network callback.
                        // When a local record exists, its sync, refresh and permission-sync times
                        // replace the defaults, so refreshing the list does not reset sync
                        // progress.
                        GroupInfo localGroupInfo = findGroupInfo(groupInfo.getGroupId());
                        if (localGroupInfo != null) {
                            groupInfo.setLastSyncDate(localGroupInfo.getLastSyncDate());
                            groupInfo.setLastRefreshTime(localGroupInfo.getLastRefreshTime());
                            groupInfo.setLastPermissionSyncDate(localGroupInfo.getLastPermissionSyncDate());
                        }

                        groupInfoList.add(groupInfo);
                    }

                }
                if (getGroupDiskInfoListener != null) {
                    getGroupDiskInfoListener.onSuccessCallback(groupInfoList);
                }
            }
        });
    }

    /**
     * <p>Description: 获取群组文件列表</p>
     * @param groupId
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    @Override
    public void getGroupDiskFileList(String groupId, int diskType,String createdByUsn,
                                     int pageNum, int pageSize, IGetGroupDiskFileListListener listener) {
        // Delegates with a null appFileId, so all children of the group are listed rather than a
        // single file.
        getGroupDiskFileList(groupId, null, diskType,createdByUsn,pageNum, pageSize, listener);
    }

    /**
     * <p>Description: 获取群组文件列表</p>
     * @param groupId
     * @param appFileId
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    @Override
    public void getGroupDiskFileList(String groupId, String appFileId,int diskType,String createdByUsn,
                                     int pageNum, int pageSize, IGetGroupDiskFileListListener listener) {
        GetGroupInfoReq req = new GetGroupInfoReq();
        // isGroup follows from diskType: "1" for the group disk and "0" for any other value.
        req.setIsGroup(diskType == DiskType.groupDisk.getValue() ? "1"
                : "0");
        req.setDiskType(String.valueOf(diskType));
        req.setCreatedByUsn(createdByUsn);
        // The group id is sent as parentId, so the server lists the children of that node.
        req.setParentId(groupId);
        // appFileId is sent only when it is non-null; getGroupDiskFileSync uses it to ask for one
        // specific file.
        if(null!=appFileId){
            req.setAppFileId(appFileId);
        }
        // Both pageNum and pageSize must differ from -1 for paging to be sent. If either is -1,
        // neither page field is set, as in getGroupDiskFileSync, which passes -1 for both.
        if (pageNum != -1 && pageSize != -1) {
            req.setReqPage(String.valueOf(pageNum));
            req.setPageSize(String.valueOf(pageSize));
        }
        getGroupDiskFileList(req, listener);
    }

    @Override
    public RemoteFile getGroupDiskFileSync(String groupId, String appFileId,int diskType,String createdByUsn){
        // Blocks the calling thread until the request finishes, then returns the first matching
        // file, or null if the call failed or returned nothing.
        return new GroupDiskFileSync(groupId, appFileId, diskType, createdByUsn).request();
    }

    /**
     * <p>Description: 获取群组文件夹列表</p>
     * @param groupId
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    @Override
    public void getGroupDiskFolderList(String groupId, int diskType,String createdByUsn,
                                       int pageNum, int pageSize, IGetGroupDiskFileListListener listener) {
        // Builds the same request as the file list, except that fileType is restricted to folders
        // and there is no appFileId.
        GetGroupInfoReq req = new GetGroupInfoReq();
        req.setIsGroup(diskType == DiskType.groupDisk.getValue() ? "1"
                : "0");
        req.setDiskType(String.valueOf(diskType));
        req.setCreatedByUsn(createdByUsn);
        req.setParentId(groupId);
        // The folder type value is sent as a string, so the server returns only folder entries
        // under groupId.
        req.setFileType(String.valueOf(FileType.folder.getValue()));
        if (pageNum != -1 && pageSize != -1) {
            req.setReqPage(String.valueOf(pageNum));
            req.setPageSize(String.valueOf(pageSize));
        }
        getGroupDiskFileList(req, listener);
    }

    // 获取群组文件列表
    public void getGroupDiskFileList(GetGroupInfoReq req, final IGetGroupDiskFileListListener listener) {
        // This is the same group list endpoint as getGroupListInfo; the request's parentId,
        // fileType and appFileId decide what comes back.
        String urlStr = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupList");

        AsyncHttpUtil.simpleJsonRequest(urlStr, req, GetGroupInfoRsp.class, new ISimpleJsonRequestListener<GetGroupInfoRsp>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailCallback(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(GetGroupInfoRsp rsp) {
                // If var or its result list is missing, an empty list is delivered through
                // onSuccessCallback.
                List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();

                GetGroupInfoRsp.Var var = rsp.getVar();
                if (var != null && var.getResultList() != null) {
                    for (GetGroupInfoRsp.GroupDiskFileInfo groupDiskFileInfo : var.getResultList()) {
                        RemoteFile remoteFile = new RemoteFile();
                        remoteFile.setCreatedByName(groupDiskFileInfo.getCreatedByName());
                        remoteFile.setCreateByUsn(groupDiskFileInfo.getCreatedByUsn());
                        // Date strings are HTML-unescaped by convertHtmlChar first, then parsed
                        // with the fixed pattern yyyy-MM-dd HH:mm:ss and stored as epoch
                        // milliseconds; the modify and upload dates below go through the same
                        // steps.
                        remoteFile.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(groupDiskFileInfo.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        remoteFile.setDiskType(groupDiskFileInfo.getDiskType());
                        remoteFile.setFileCount(groupDiskFileInfo.getFileCount());
                        remoteFile.setFileId(groupDiskFileInfo.getAppFileId());
                        remoteFile.setFileLevel(groupDiskFileInfo.getFileLevel());
                        remoteFile.setFileSize(groupDiskFileInfo.getFileSize());
                        remoteFile.setFileSort(groupDiskFileInfo.getFileSort());
                        remoteFile.setFileType(groupDiskFileInfo.getFileType());
                        remoteFile.setFileVersion(groupDiskFileInfo.getVersion());
                        remoteFile.setGroupId(groupDiskFileInfo.getGroupId());
                        // A null or empty haveSub becomes 0. Any other text goes to
                        // Integer.parseInt, which throws NumberFormatException when the text is
                        // not numeric.
                        remoteFile.setHaveSub(groupDiskFileInfo.getHaveSub() == null || "".equals(groupDiskFileInfo.getHaveSub()) ?
                                0 : Integer.parseInt(groupDiskFileInfo.getHaveSub()));
                        remoteFile.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(groupDiskFileInfo.getModifyDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        remoteFile.setParentId(groupDiskFileInfo.getParentId());
                        // Permission uses the same rule as the group list: enterprise entries get
                        // a value computed from their permission map, and others keep the raw
                        // server string.
                        if(groupDiskFileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()){
                            remoteFile.setPermission(String.valueOf(PermissionUtil.getPermissions(groupDiskFileInfo.getPermissionMap())));
                        } else {
                            remoteFile.setPermission(groupDiskFileInfo.getPermission());
                        }
                        remoteFile.setStatus(groupDiskFileInfo.getStatus());
                        remoteFile.setUploadedFileSize(groupDiskFileInfo.getUploadSize());
                        remoteFile.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(groupDiskFileInfo.getUploadTime()), "yyyy-MM-dd HH:mm:ss").getTime());
                        // The local update time is the moment the response was mapped, not a
                        // server value.
                        remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
                        // The sync point starts at the file's create date; unlike
                        // getGroupListInfo, no local record is consulted here.
                        remoteFile.setLastSyncDate(remoteFile.getCreateDate());

                        // The path is passed through AlterPath and the name is HTML-unescaped; the
                        // folder branch below compares the two in these converted forms.
                        String filePath = CommonUtil.AlterPath(groupDiskFileInfo.getFilePath());
                        String fileName = CommonUtil.convertHtmlChar(groupDiskFileInfo.getFileName());
                        remoteFile.setFilePath(filePath);
                        remoteFile.setFileName(fileName);

                        // Files get a suffix taken from their unescaped name. Folders instead have
                        // their own name removed from the end of the path.
                        if(groupDiskFileInfo.getFileType() == FileType.file.getValue()){
                            remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
                        } else {
                            // 文件夹路径以自身名称结尾时，去掉名称得到父路径
                            if(!StringUtil.isNullOrEmpty(filePath)){
                                // Example: path "/a/b/docs" with name "docs" gives index 4, and 4
                                // + 4 + 1 = 9 equals the path length, so the stored path becomes
                                // "/a/b". For "/docs/x", index 0 gives 0 + 5 ≠ 7, so the path
                                // stays unchanged.
                                int index = filePath.lastIndexOf("/" + fileName);
                                if(index >= 0 && index + fileName.length() + 1 == filePath.length()){
                                    remoteFile.setFilePath(filePath.substring(0, index));
                                }
                            }
                        }

                        // Items keep the server's order.
                        remoteFiles.add(remoteFile);
                    }
                }
                if (listener != null) {
                    listener.onSuccessCallback(remoteFiles);
                }
            }
        });
    }

    /**
     * Wraps the asynchronous single-file lookup so that a caller can wait for its result; each
     * instance serves one request.
     */
    class GroupDiskFileSync {

        private String parentFileId = null;
        private String appFileId = null;
        private int diskType = 0;
        private String createdByUsn = null;

        /**
         * Both fields are volatile because the callback thread writes them and the polling thread
         * reads them. remoteFile is assigned before isFinished, so once the loop sees the flag
         * set, it also sees the result.
         */
        private volatile boolean isFinished = false;
        private volatile RemoteFile remoteFile = null;

        public GroupDiskFileSync(String parentFileId, String appFileId,int diskType,String createdByUsn){
            this.parentFileId = parentFileId;
            this.appFileId = appFileId;
            this.diskType = diskType;
            this.createdByUsn = createdByUsn;
        }
        public RemoteFile request(){

            getGroupDiskFileList(parentFileId, appFileId,diskType,createdByUsn, -1, -1,
                    new IGetGroupDiskFileListListener(){
                        @Override
                        public void onSuccessCallback(List<RemoteFile> remoteFiles) {
                            // Only the first returned entry is kept; a null or empty list leaves
                            // remoteFile null.
                            if(null != remoteFiles && remoteFiles.size()>0)
                                remoteFile = remoteFiles.get(0);
                            isFinished = true;
                        }

                        @Override
                        public void onFailCallback(int errorCode,
                                                   String errorMessage) {
                            // A failure also leaves remoteFile null, so request() returns null
                            // both on error and when nothing matched.
                            isFinished = true;
                        }
                    }
            );
            // Blocks the calling thread, polling every 500 ms, until one of the callbacks above
            // sets isFinished. The loop has no timeout; an interrupt during sleep restores the
            // interrupt status and ends the wait.
            while (!isFinished){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // Returns whatever the callback stored, or null if the wait ended without a result.
            return remoteFile;
        }
    }

    /**
     * Blocking fetch of the top-level group list for one disk type. For enterprise groups, it also
     * pushes each group's permission down to that group's child files.
     */
    class GroupListRequest {

        /**
         * Starts as an empty list, which sendRequest returns unchanged on failure or when no data
         * comes back.
         */
        private volatile List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        private IBaseListener listener = null;
        private int diskType = DiskType.groupDisk.getValue();
        private volatile boolean isRequestFinish = false;

        public GroupListRequest(int diskType) {
            this.diskType = diskType;
        }

        public List<GroupInfo> sendRequest() {
            // Each callback sets isRequestFinish as its last step, which releases the polling loop
            // below.
            IGetGroupDiskInfoListener getGroupListListener = new IGetGroupDiskInfoListener() {

                @Override
                public void onFailCallback(int errorCode, String errorMessage) {
                    if (listener != null)
                        listener.onFailed(errorCode, errorMessage);

                    isRequestFinish = true;

                }

                @Override
                public void onSuccessCallback(List<GroupInfo> groupInfoList) {
                    // An empty or null result is reported as noResponseData through the optional
                    // listener, and the empty initial list stays in place.
                    if (groupInfoList == null || groupInfoList.size() <= 0) {
                        if (listener != null)
                            listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(),
                                    "没有数据!");
                    } else {
                        // The field is replaced with the callback's list before the finish flag is
                        // set, so the waiting thread returns the new list.
                        GroupListRequest.this.groupInfoList = groupInfoList;
                        for (GroupInfo groupInfo : groupInfoList) {
                            // Only enterprise groups push their computed permission to their child
                            // files through remoteFileManager.
                            if (groupInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                                remoteFileManager.updateChildFilePemission(groupInfo.getGroupId(), groupInfo.getPermission());
                            }
                        }
                    }

                    isRequestFinish = true;
                }
            };

            // Any diskType other than the group disk goes through the enterprise path.
            if (diskType == DiskType.groupDisk.getValue()) {
                getGroupDiskInfo(getGroupListListener);
            } else {
                getEnterpriseDiskInfo(getGroupListListener);
            }

            // Polls every 200 ms. The wait also ends when GlobleInfo.isClosedGlobleCache becomes
            // true, and then returns whatever list the field holds at that moment.
            while (!isRequestFinish && !GlobleInfo.isClosedGlobleCache) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            return groupInfoList;
        }
    }

    @Override
    public List<GroupInfo> requestAllGroupList(int diskType) {
        // A new GroupListRequest is built per call, so its finish flag and result never carry over
        // between calls.
        return new GroupListRequest(diskType).sendRequest();
    }

    @Override
    public void updateGroupDiskInfo(List<GroupInfo> groupInfoList) {
        // A null or empty list returns before the database is touched, so stored groups are not
        // wiped by an empty input.
        if (groupInfoList == null || groupInfoList.size() == 0) {
            return;
        }
        // The disk type comes from the first element only, and only rows of that type are removed.
        // The list is therefore expected to hold groups of a single disk type.
        int diskType = groupInfoList.get(0).getDiskType();

        checkGroupInfoDao();

        // Replaces all stored groups of that disk type: remove first, then insert. If batchInsert
        // throws, the exception is caught and the earlier removal stands.
        groupInfoDao.removeAllGroupList(diskType);

        try {
            groupInfoDao.batchInsert(groupInfoList);
        } catch (Exception e) {
        }
    }

    @Override
    public int updateLastRefreshTime(String groupId, long lastRefreshTime) {
        checkGroupInfoDao();
        // Returns the DAO's result directly.
        return groupInfoDao.updateLastRefreshTime(groupId, lastRefreshTime);
    }

    @Override
    public List<GroupInfo> findAllRootGroupInfo(int diskType) {
        checkGroupInfoDao();
        // Reads root groups for one disk type from the local database only; no server request is
        // made.
        return groupInfoDao.findAllRootGroupInfo(diskType);
    }

    @Override
    public GroupInfo findGroupInfo(String groupId) {
        checkGroupInfoDao();
        // Also called from getGroupListInfo for each server item, to merge its stored timestamps.
        return groupInfoDao.findGroupInfo(groupId);
    }

    @Override
    public GroupInfo findGroupInfoByLocalePath(String localePath) {
        checkGroupInfoDao();
        // Looks up a group by its local path.
        return groupInfoDao.findGroupInfoByLocalePath(localePath);
    }

    @Override
    public int getGroupInfoCount(int diskType) {
        checkGroupInfoDao();
        // Counts only locally stored groups of the given disk type.
        return groupInfoDao.getGroupInfoCount(diskType);
    }

    @Override
    public void getGroupInfoRequest(int groupId, int diskType, final IGetGroupInfoListener listener) {
        // The group id is sent as an int here, whereas the other methods pass group ids as
        // strings.
        GetGroupDetailReq req = new GetGroupDetailReq();
        req.setGroupId(groupId);
        req.setDiskType(String.valueOf(diskType));
        req.setComeFrom(21);

        // This uses the group detail endpoint, not the group list endpoint used elsewhere in this
        // class.
        String urlStr = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:groupInfo");

        AsyncHttpUtil.simpleJsonRequest(urlStr, req, GetGroupDetailRsp.class, new ISimpleJsonRequestListener<GetGroupDetailRsp>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

                if (listener != null) {
                    listener.onFailCallback(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(GetGroupDetailRsp rsp) {
                // A response without var is reported as noResponseData, and the method returns
                // without touching stored members.
                GetGroupDetailRsp.Var var = rsp.getVar();
                if (var == null) {
                    if (listener != null) {
                        listener.onFailCallback(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
                    }
                    return;
                }
                int groupId = var.getGroupId();
                List<GetGroupDetailRsp.MemberInfo> memberList = var.getMemberList();
                List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
                // If memberList is null, the stored members are left unchanged and the listener
                // receives an empty list.
                if (memberList != null) {
                    for (GetGroupDetailRsp.MemberInfo member : memberList) {
                        GroupMember groupMember = new GroupMember();
                        // The creator id comes from the group-level var and is copied onto every
                        // member, so each member can be compared with the creator.
                        groupMember.setCreatedById(var.getCreatedById());
                        groupMember.setGroupId(groupId);
                        groupMember.setMemberName(member.getMemberName());
                        groupMember.setMemberPower(member.getMemberPower());
                        groupMember.setUserId(member.getUserId());

                        // 创建者排在首位
                        if (groupMember.getCreatedById().equals(groupMember.getUserId())) {
                            // add(0, ...) shifts the members already added one place along, so the
                            // creator ends up first whatever its position in the server list.
                            groupMemberList.add(0, groupMember);
                        } else {
                            groupMemberList.add(groupMember);
                        }
                    }

                    // Stored members are replaced before the listener runs, so findGroupMembers
                    // called inside the callback already sees the new list.
                    updateGroupMember(groupId, groupMemberList);
                }
                if (listener != null) {
                    listener.onSuccessCallback(groupId, groupMemberList);
                }
            }
        });
    }

    @Override
    public List<GroupMember> findGroupMembers(int groupId) {
        checkGroupInfoDao();
        // Reads members from the local database only; getGroupInfoRequest is what refreshes them
        // from the server.
        return groupMemberDao.findGroupMembers(groupId);
    }

    /**
     * Deletes all of the group's members, then inserts the new list. An exception from batchInsert
     * is caught after the delete, and the method returns 0 in every case.
     */
    public int updateGroupMember(int groupId, List<GroupMember> groupMemberList) {
        checkGroupInfoDao();
        groupMemberDao.deleteGroupMemebers(groupId);

        try {
            groupMemberDao.batchInsert(groupMemberList);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public int updateSyncTime(String parentNodeId, long syncDate) {
        checkGroupInfoDao();
        // Stores the sync time for a parent node and returns the DAO's result.
        return groupInfoDao.updateSyncTime(parentNodeId, syncDate);
    }

    @Override
    public int updatePermissionSyncTime(String parentNodeId, long syncDate) {
        checkGroupInfoDao();
        // Records the permission sync time separately from the file sync time, which is kept by
        // updateSyncTime.
        return groupInfoDao.updatePermissionSyncTime(parentNodeId, syncDate);
    }

    @Override
    public List<RemoteFile> searchFromLocal(Context context, String searchKey, String parentId, int diskType, int page, int pageSize) {
        // Searches only locally stored groups and presents each one as a folder-type RemoteFile.
        checkGroupInfoDao();
        List<RemoteFile> remoteFileList = null;
        List<GroupInfo> groupInfos = groupInfoDao.searchFromLocal(searchKey, parentId, diskType, page, pageSize);

        // When nothing matches, the method returns null rather than an empty list, so callers must
        // check for null.
        if(groupInfos != null && groupInfos.size() > 0) {
            remoteFileList = new ArrayList<RemoteFile>();
            for(GroupInfo groupInfo : groupInfos){
                RemoteFile remoteFile = new RemoteFile();
                remoteFile.setCreatedByName(groupInfo.getCreatedByName());
                remoteFile.setCreateByUsn(groupInfo.getCreatebyusn());
                remoteFile.setCreateDate(groupInfo.getCreateTime());
                remoteFile.setDiskType(groupInfo.getDiskType());
                // The group id serves as both the file id and the group id, and fileType is fixed
                // to folder.
                remoteFile.setFileId(groupInfo.getGroupId());
                remoteFile.setFileType(FileType.folder.getValue());
                remoteFile.setGroupId(groupInfo.getGroupId());
                // Modify, upload and create times all take the group's createTime, because that is
                // the only time a stored group carries.
                remoteFile.setModifyTime(groupInfo.getCreateTime());
                remoteFile.setPermission(groupInfo.getPermission());
                remoteFile.setStatus(groupInfo.getStatus());
                remoteFile.setUploadTime(groupInfo.getCreateTime());
                remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
                remoteFile.setLastSyncDate(remoteFile.getCreateDate());

                // Both the path and the name are derived from the group name: the path through
                // AlterPath, the name through HTML unescaping.
                String filePath = CommonUtil.AlterPath(groupInfo.getGroupName());
                String fileName = CommonUtil.convertHtmlChar(groupInfo.getGroupName());
                remoteFile.setFilePath(filePath);
                remoteFile.setFileName(fileName);

                // This uses the same trailing-name trim as the folder branch of the file list. For
                // example, a path "/Sales" with name "Sales" gives index 0, and 0 + 5 + 1 = 6
                // equals the length, so the stored path becomes "".
                if(!StringUtil.isNullOrEmpty(filePath)){
                    int index = filePath.lastIndexOf("/" + fileName);
                    if(index >= 0 && index + fileName.length() + 1 == filePath.length()){
                        remoteFile.setFilePath(filePath.substring(0, index));
                    }
                }

                remoteFileList.add(remoteFile);
            }
        }

        // Results keep the DAO's search order and paging.
        return remoteFileList;
    }
}
