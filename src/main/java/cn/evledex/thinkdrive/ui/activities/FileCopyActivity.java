/*
 * Screen where the user picks a destination folder for moving, copying or uploading files on the
 * user, group or enterprise disk. onCreateInitData reads the intent extras to choose the confirm
 * action and build the list of source files. Navigation always goes through MSG_REFRESH_UI:
 * refreshUI calls initListView, which shows cached entries first and then lets the
 * DiskFileManagerView listener fetch the folder from the server through AsyncList. Group and
 * enterprise disks start at a pseudo level that lists groups, keyed by the groupOrEnter sentinel;
 * confirm is disabled there. The confirm listeners either start a move or copy request and finish,
 * or return the chosen path as the activity result.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileMoveFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskFileListListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.model.request.FolderMoveOrCopyReq;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.directory.DirectoryBar;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileManagerUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description：选择文件移动位置界面
 */
public class FileCopyActivity extends BaseActivity {

    /**
     * Matched against DiskType values; it selects the user-disk or group/enterprise branch in
     * loading, navigation, folder creation and confirm.
     */
    private int diskType;//文件类型
    private TitleBarView titleBarView; // 标题栏
    /**
     * Ids of the source files from the "fileIdList" extra. They are hidden from every folder
     * listing, so a selected folder cannot be picked as its own target. When the extra is missing
     * this stays null, filtering is skipped and fileIdList is never built.
     */
    private ArrayList<String> fileIds; // 要移动的文件
    /**
     * Starts as the "MoveOrUpload" extra and is replaced by the localized title text once the mode
     * is chosen.
     */
    private String titleStr;
    private DiskFileManagerView fileListView; // 其实为文件加载的View控件
    private Button submitBtn;
    private Button cacelBtn;
    private LinearLayout msgTipLayout; // 没文件时提示
    /**
     * Group of the source files, taken from the extras. It is sent as groupId in move and copy
     * requests, and the upload result uses it to build the remote path.
     */
    private String groupId;

    private IRemoteFileManager remoteFileManager = null; // 远程文件管理器
    private IGroupDiskManager groupDiskManager = null; // 群组网盘文件管理器
    private IUserDiskManager userDiskManager = null; // 用户网盘文件管理器

    private String parentId; // 父文件夹ID
    /**
     * Sentinel parent id meaning "list of groups" rather than a real folder. initListView compares
     * it by reference, so it only matches when this exact field value is passed through
     * MSG_REFRESH_UI. The listener compares it with equals.
     */
    private String groupOrEnter = "groupOrEnter"; // 群组

    private DirectoryBar directoryBar = null; // 目录指引控件

    /**
     * Ids of the groups fetched from the server, in the order the groups were returned. A click at
     * depth 1 uses the clicked position as an index here. The field stays null until the first
     * server group load.
     */
    private List<String> toGroupIds = null; //所有群的id
    /**
     * Target group picked by the last click at group level. The copy request and new-folder
     * creation on group disks use it.
     */
    private String toGroupId = null;

    /**
     * One request object per source file, built once from the local file cache. The first entry's
     * parentId and diskType stand for the whole selection in the confirm checks.
     */
    private List<FolderMoveOrCopyReq.FileIdObject> fileIdList; //文件Id对象集合

    /**
     * Binds the views. The later lifecycle steps set listeners and modes on these fields, so this
     * must run before them.
     */
    protected void onCreateFindView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        fileListView = (DiskFileManagerView) findViewById(R.id.filelist);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        cacelBtn = (Button) findViewById(R.id.cancel_btn);
        directoryBar = (DirectoryBar) findViewById(R.id.directory_bar);
        msgTipLayout = (LinearLayout) findViewById(R.id.tip_none);
    }


    /**
     * The cancel button only finishes the activity and sets no result.
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // 设置单个文件监听器
        fileListView.setOnItemClickListener(onItemClickListener);
        cacelBtn.setOnClickListener(new OnClickAvoidForceListener() {  //取消按钮

            @Override
            public void onClickAvoidForce(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 and getString returns null for a missing key, so a missing
        // diskType falls into the user-disk branches.
        diskType = getIntent().getExtras().getInt("diskType");
        groupId = getIntent().getExtras().getString("groupId");
        fileIds = getIntent().getExtras().getStringArrayList("fileIdList");
        titleStr = getIntent().getExtras().getString("MoveOrUpload");
        //确定按钮
        if ("move".equals(titleStr)) {//移动
            titleStr = getString(R.string.moveto);
            submitBtn.setOnClickListener(moveAvoidForceListener);

        } else if ("copy".equals(titleStr)) {//复制
            titleStr = "添加到";
            submitBtn.setOnClickListener(copyAvoidForceListener);

        } else {
            titleStr = getString(R.string.upload_path);
            submitBtn.setOnClickListener(uploadAvoidForceListener);
        }

        // Each id must be in the local cache, because the looked-up RemoteFile is dereferenced
        // without a null check. The file version is narrowed to int for the request.
        if (fileIds != null) {
            fileIdList = new ArrayList<FolderMoveOrCopyReq.FileIdObject>();
            FolderMoveOrCopyReq.FileIdObject fileIdObject;
            for (String fileId : fileIds) {
                RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
                fileIdObject = new FolderMoveOrCopyReq.FileIdObject();
                fileIdObject.setDiskType(remoteFile.getDiskType());
                fileIdObject.setAppFileId(fileId);
                fileIdObject.setFileVersion((int) remoteFile.getFileVersion());
                fileIdObject.setParentId(remoteFile.getParentId());
                fileIdList.add(fileIdObject);
            }
        }

        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        userDiskManager = UserDiskFactory.getUserDiskManager();
        groupDiskManager = GroupDiskFactory.getGroupDiskManager();
        // 目录标题栏
        titleBarView.change2Model(TitleBarView.MODEL_BACK_CREATE);

        // The root label of the directory bar matches the disk type, so the breadcrumb starts at
        // the right disk name.
        if (diskType == DiskType.groupDisk.getValue()) {
            directoryBar.changeToGroupDisk(getApplicationContext());
        } else if (diskType == DiskType.enterpriseDisk
                .getValue()) {
            directoryBar
                    .changeToEnterPriseGroupDisk(getApplicationContext());
        } else {
            directoryBar.changeToUserDisk(getApplicationContext());
        }

    }

    @Override
    protected void onCreateTaskLoadData() {
        // The user disk opens at its root folder id. Group and enterprise disks open at the
        // sentinel, which makes initListView show the group list.
        if (diskType == DiskType.userDisk.getValue()) {
            parentId = userDiskManager.getRootParentFileId();
        } else {
            parentId = groupOrEnter;
        }
    }

    @Override
    protected void onCreateTaskAddView() {
        // The first listing goes through the same MSG_REFRESH_UI message as every later folder
        // open, so refreshUI resets the title mode and confirm button in one place.
        sendMessage(obtainMessage(MSG_REFRESH_UI, parentId));
    }

    /**
     * A null payload is ignored. The payload is the folder id to open, and the local parentId here
     * shadows the field.
     */
    @Override
    protected void refreshUI(Object retObj) {

        // Each opened folder is a valid target again, so confirm is enabled and the title returns
        // to MODEL_BACK_CREATE.
        if (retObj != null) {
            String parentId = (String) retObj;
            submitBtn.setEnabled(true);
            titleBarView.change2Model(TitleBarView.MODEL_BACK_CREATE);
            initListView(parentId);
        }
    }

    /**
     * The back key climbs one level. Only when goParentFolder reports that no parent exists does
     * the event fall through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                boolean isGo = fileListView.goParentFolder();
                // The empty-page tip is hidden before the parent listing shows. postLoadHeaderData
                // shows it again if that level turns out empty.
                handler.obtainMessage(Constant.MSG_NO_DATA, 0).sendToTarget();
                // On group and enterprise disks, depth 0 or 1 is the group list, which is no valid
                // target. The title switches to MODEL_BACK and confirm is disabled until a group is
                // opened.
                if (diskType != DiskType.userDisk
                        .getValue()) {
                    if (fileListView.getAdapterDeep() == 1 || fileListView.getAdapterDeep() == 0) {
                        titleBarView.change2Model(TitleBarView.MODEL_BACK);
                        submitBtn.setEnabled(false);
                    }
                }
                if (isGo) {
                    // Pops the breadcrumb so it stays in step with the addItem done on each item
                    // click.
                    directoryBar.removeItem();
                    return isGo;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 初始化文件夹列表
     *
     * @param fileId
     */
    @SuppressWarnings("unchecked")
    private void initListView(final String fileId) {
        // Shows cached entries at once and only starts a server load for folders the view has not
        // set up yet. The server load runs through the listener built below.
        titleBarView.setTitle("选择目录");

        List<Object> dataList = new ArrayList<Object>();
        List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
        List<DiskFile> diskFiles = null;
        // Reference comparison works here because onCreateTaskLoadData stores this exact field
        // value in parentId.
        if (fileId == groupOrEnter) { // 预处理

            // Groups cached locally for this disk type are shown first. Confirm is disabled
            // because a group list is not a valid move target.
            List<GroupInfo> groupInfos = groupDiskManager.findAllRootGroupInfo(diskType);

            diskFiles = getGroupDiskFiles(groupInfos);

            titleBarView.change2Model(TitleBarView.MODEL_BACK);
            submitBtn.setEnabled(false);

        } else {

            remoteFileList = remoteFileManager
                    .getFolderByParentFileId(fileId);


            // For example, when moving folder A out of the root, A is left out of the root
            // listing, so the user cannot open it and pick it as a destination.
            if (fileIds != null) { // 排除源文件及 fileSort 为 100 的文件
                List<RemoteFile> remList = new ArrayList<RemoteFile>();
                for (RemoteFile remote : remoteFileList) {
                    if (fileIds.contains(remote.getFileId())) {
                        remList.add(remote);
                    }
                    if (remote.getFileSort() == 100) {
                        remList.add(remote);
                    }
                }
                if (remList.size() > 0) {
                    remoteFileList.removeAll(remList);
                    remList.clear();
                }
            }

            diskFiles = DiskFileManagerView.getDiskFiles(remoteFileList);
        }

        if (diskFiles != null) {
            // Flag 0 sorts by date and 1 by name. Any other value keeps the cached order.
            int diskOrderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
            if (diskOrderFlag == 0 && diskFiles != null) {
                Collections.sort(diskFiles, new FileCompareByDate());
            } else if (diskOrderFlag == 1 && diskFiles != null) {
                Collections.sort(diskFiles, new FileCompareByName());
            }

        }

        // The view calls these hooks during a refresh. Only the header load does work. The footer
        // hooks return null, so the view does no paging.
        IFileManagerListener fileManagerListener = new IFileManagerListener<DiskFile>() {

            @Override
            public void preLoadHeaderData(String workWay, List<DiskFile> fileList) {

            }

            @Override
            public List<DiskFile> loadHeaderDataTask(String workWay, List<DiskFile> fileList) {
                List<DiskFile> fileArray = null;

                // workWay is the folder id being loaded. The sentinel means the group list must be
                // requested instead of a folder.
                if (!groupOrEnter.equals(workWay)) {

                    // AsyncList.send sleeps in a loop until its callback fires, so this call
                    // blocks its caller for the whole request.
                    List<RemoteFile> remoteFiles = new AsyncList(diskType, workWay).send();

                    // Writing the fetched folders into the cache lets later local reads, such as
                    // getFolderByParentFileId and findLocalFileByFileId, see them.
                    remoteFileManager.updateRemoteFileList(remoteFiles);

                    fileArray = DiskFileManagerView.getDiskFiles(remoteFiles);
                } else {
                    List<GroupInfo> groupInfos = groupDiskManager.requestAllGroupList(diskType);
                    // Rebuilt on every group load so the indexes match the newest server order.
                    // Groups without an id are skipped.
                    toGroupIds = new ArrayList<String>();
                    for (GroupInfo info : groupInfos) {
                        String id = info.getGroupId();
                        if (id != null) {
                            toGroupIds.add(id);
                        }
                    }
                    fileArray = getGroupDiskFiles(groupInfos);
                    // The cached group rows are cleared only when the server returned at least one
                    // group, so an empty response leaves the cached rows in place.
                    if (fileArray != null && fileArray.size() > 0) {
                        fileListView.clear();
                    }
                    groupDiskManager.updateGroupDiskInfo(groupInfos);
                }
                return fileArray;
            }

            @Override
            public void postLoadHeaderData(String workWay, List<DiskFile> fileList) {
                // An empty or null result sends MSG_NO_DATA with 1, which shows the empty page.
                // Otherwise it sends 0, which hides it.
                if (fileList == null || fileList.size() == 0) {
                    handler.obtainMessage(Constant.MSG_NO_DATA, 1)
                            .sendToTarget();
                } else {
                    handler.obtainMessage(Constant.MSG_NO_DATA, 0)
                            .sendToTarget();
                }
            }

            @Override
            public void preLoadFooterData(String workWay,
                                          List<DiskFile> fileList) {

            }

            @Override
            public List<DiskFile> loadFooterDataTask(String workWay,
                                                     List<DiskFile> fileList) {
                return null;
            }

            @Override
            public List<DiskFile> postLoadFooterDataTask(String workWay,
                                                         List<DiskFile> fileList) {
                return null;
            }

            @Override
            public void goChildFolder(String workWay, String fileId) {
                // Opening a child folder posts the same refresh message as the first load, so
                // confirm is enabled again for the new folder.
                sendMessage(obtainMessage(MSG_REFRESH_UI, fileId));
            }

            @Override
            public void onCheckedChanged(String workWay, View v,
                                         boolean isChecked) {

            }


        };

        // If the requested folder differs from the view's current parent, cached entries are
        // appended only when the current list is empty. filterRepeatData drops duplicates before
        // appending.
        if (fileId != null && fileListView.getParentFileId() != null
                && !fileId.equals(fileListView.getParentFileId())) {
            List<DiskFile> localList = fileListView.getList();
            if (localList == null || localList.size() <= 0) {
                List<DiskFile> localListRemove = localList;
                List<DiskFile> mergeList = DiskFileManagerView
                        .getDiskFiles(remoteFileList);
                List<DiskFile> uniqueList = FileManagerUtil
                        .filterRepeatData(localListRemove, mergeList);

                fileListView.appendToBottomList(uniqueList);
                fileListView.refreshView();
            }
        } else {
            // A folder the view has already set up keeps its list. Only a first visit installs a
            // new adapter with the cached entries and triggers onRefreshing, which calls
            // loadHeaderDataTask.
            boolean isHaveConfig = fileListView.isFileDirInited(fileId);
            if (!isHaveConfig) {
                fileListView
                        .setAdapter(new DiskFileManagerAdapter(this, null));
                fileListView.initAdapter(this, fileId, diskFiles,
                        DiskFile.class, fileManagerListener);
                fileListView.setIsNeesAsyncList(false);
                fileListView.onRefreshing();
            }
        }
    }

    protected int getContentViewLayoutResId() {
        return R.layout.filemove_activity;
    }

    /**
     * Works like the back key. When there is no parent level it finishes the activity instead.
     * Unlike onKeyDown, the depth 0/1 check here also disables confirm on the user disk.
     */
    protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

        @Override
        public void onBackBtnClick(View backView) {
            boolean isGo = fileListView.goParentFolder();
            handler.obtainMessage(Constant.MSG_NO_DATA, 0).sendToTarget();
            if (fileListView.getAdapterDeep() == 1 || fileListView.getAdapterDeep() == 0) {
                titleBarView.change2Model(TitleBarView.MODEL_BACK);
                submitBtn.setEnabled(false);
            }
            if (!isGo) {
                finish();
            } else {
                directoryBar.removeItem();
            }
        }

        @Override
        public void onLeftClick(View backView) {
        }

        @Override
        public void onMiddleClick(View searchView) {

        }

        @Override
        public void onRightClick(View menuView) {
            // New folder is offered only in title mode MODEL_BACK_CREATE. The group-list level uses MODEL_BACK, so no
            // folder can be created there.
            if (titleBarView
                    .getTitleMode() == TitleBarView.MODEL_BACK_CREATE) { // 新建文件夹

                LayoutInflater mInflater = LayoutInflater
                        .from(getApplicationContext());
                View textEntryView = mInflater.inflate(
                        R.layout.createfolder_edit, null);
                final EditText et = (EditText) textEntryView
                        .findViewById(R.id.edittext);

                // Folder names are capped at the user's maximum file-name length from the global
                // user info.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        GlobleInfo.userInfo.getMaxFileNameLen())});
                ThinkDriveDialog.Builder dialog = new ThinkDriveDialog.Builder(
                        FileCopyActivity.this);

                dialog.setView(textEntryView); // 新建文件夹的提示
                dialog.setTitle(R.string.upload_newfoldername); // 请输入文件夹名称
                dialog.setNegativeButton(R.string.common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

                dialog.setPositiveButton(R.string.common_confirm, // 确定创建
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // On group disks, depth 1 creates the folder directly under the
                                // chosen group, with the group id as parent. Deeper levels use the
                                // current folder as parent. Both take the creator number from the
                                // group. If toGroupId matches no cached group, nothing is created.
                                // The handler is passed so the outcome can be posted back as
                                // messages.
                                IFolderCreateManager folderCreateManager = FolderCreateFactory
                                        .getFolderCreateManager();

                                if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {

                                    GroupInfo groupInfo = groupDiskManager.findGroupInfo(toGroupId);
                                    if (groupInfo != null) {
                                        if (fileListView.getAdapterDeep() == 1) {
                                            FolderCreateReq folderCreateReq = new FolderCreateReq();
                                            folderCreateReq.setCreatorUsn(Integer.parseInt(groupInfo.getCreatebyusn()));
                                            folderCreateReq.setDiskType(String.valueOf(diskType));
                                            folderCreateReq.setFileName(et.getText().toString());
                                            folderCreateReq.setGroupId(groupInfo.getGroupId());
                                            folderCreateReq.setParentId(groupInfo.getGroupId());
                                            folderCreateManager.createFile(FileCopyActivity.this, folderCreateReq, handler);


                                        } else {
                                            FolderCreateReq folderCreateReq = new FolderCreateReq();
                                            folderCreateReq.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
                                            folderCreateReq.setDiskType(String.valueOf(diskType));
                                            folderCreateReq.setFileName(et.getText().toString());
                                            folderCreateReq.setGroupId(groupInfo.getGroupId());
                                            folderCreateReq.setParentId(fileListView.getParentFileId());
                                            folderCreateManager.createFile(FileCopyActivity.this, folderCreateReq, handler);

                                        }

                                    }
                                } else {
                                    // User-disk folders at depth 1 use parent "-1" and creator 0.
                                    // Deeper folders use the current folder as parent and set
                                    // neither a creator nor a group.
                                    if (fileListView.getAdapterDeep() == 1) {
                                        FolderCreateReq folderCreateReq = new FolderCreateReq();
                                        folderCreateReq.setCreatorUsn(0l);
                                        folderCreateReq.setDiskType(String.valueOf(diskType));
                                        folderCreateReq.setFileName(et.getText().toString());
                                        folderCreateReq.setGroupId(null);
                                        folderCreateReq.setParentId("-1");
                                        folderCreateManager.createFile(FileCopyActivity.this, folderCreateReq, handler);

                                    } else {
                                        FolderCreateReq folderCreateReq = new FolderCreateReq();
                                        folderCreateReq.setDiskType(String.valueOf(diskType));
                                        folderCreateReq.setFileName(et.getText().toString());
                                        folderCreateReq.setParentId(fileListView.getParentFileId());
                                        folderCreateManager.createFile(FileCopyActivity.this, folderCreateReq, handler);

                                    }
                                }
                            }
                        });
                dialog.create().show();
                handler.obtainMessage(23).sendToTarget();// 显示软键盘

            }
        }

        @Override
        public void onMessageClick(View view) {

        }
    };

    /**
     * Old children are removed first, so repeated empty notices do not stack up empty views.
     */
    private void showEmptyLayout() {
        DiskEmptyPageView emptyView = new DiskEmptyPageView(this, R.string.disk_no_file);
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.VISIBLE);
        msgTipLayout.addView(emptyView);
    }

    private void hiddenMsgLayout() {
        msgTipLayout.removeAllViews();
        msgTipLayout.setVisibility(View.GONE);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Messages
     * from the managers are therefore handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Built for every message, but only the move-failure and copy-success cases broadcast
            // it.
            Intent fileIntent = new Intent("com.thinkdrive.baserfresh");
            switch (msg.what) {

                case Constant.RESULTCODE_MOVE_FAIL:
                    // The failure code arrives as an Integer in obj and is forwarded unchanged as
                    // the "code" extra.
                    Integer code = (Integer) msg.obj;
                    fileIntent.putExtra("code", code);
                    fileIntent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
                    sendBroadcast(fileIntent);
                    break;


                case Constant.RESULTCODE_CREATE_SUC:// 创建文件夹成功
                    MessageBarUtil.showAppMsg(
                            getString(R.string.tips_createfloder_suc),
                            TipType.info.getValue(),
                            FileCopyActivity.this);
                    break;

                case Constant.RESULTCODE_CREATE_FAIL:
                    String tips = (String) msg.obj;
                    MessageBarUtil.showAppMsg(tips,
                            TipType.error.getValue(),
                            FileCopyActivity.this);

                    break;


                /***
                 * 显示键盘
                 */
                case Constant.MSG_SET_SOFTINPUT_MODE:
                    // A one-shot timer waits 100 ms so the dialog's edit field exists, then
                    // toggles the soft keyboard. The task cancels its own timer, so it runs once.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                                    .getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(
                                    0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 100);

                    break;

                case Constant.MSG_NO_DATA:

                    // Only an obj of 1 shows the empty page. A null obj or any other value hides
                    // it.
                    if (msg.obj != null && (int) msg.obj == 1) {
                        showEmptyLayout();
                    } else {
                        hiddenMsgLayout();
                    }
                    break;

                case Constant.RESULTCODE_COPY_SUC:
                    // obj is turned into text with String.valueOf, so a null payload is sent as
                    // the string "null".
                    fileIntent.putExtra("msg", String.valueOf(msg.obj));
                    fileIntent.putExtra("baseCode", 4);
                    sendBroadcast(fileIntent);
                    break;

                case Constant.CODE_REFRESH:

                    // Reloads the current folder through the view's refresh path, which runs
                    // loadHeaderDataTask again.
                    fileListView.onRefreshing();  //刷新UI

                    break;
            }
        }

    };

    /***
     * 文件夹监听事件
     */
    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> adapt, View view, int itemClick,
                                          long thisId) {
            // The view handles the navigation first. The code below then records the chosen group
            // and the breadcrumb.
            fileListView.onItemClick(adapt, view, itemClick, thisId);


            // On group disks, when the depth reads 1 after the click, the clicked position indexes
            // toGroupIds. For example, clicking the third row picks toGroupIds.get(2).
            if (diskType != DiskType.userDisk.getValue()) {
                if (fileListView.getAdapterDeep() == 1) {
                    if (toGroupIds != null && toGroupIds.size() != 0) {
                        toGroupId = toGroupIds.get(itemClick);
                    }
                }
            }

            // 获取文件的索引
            int position = (int) adapt.getAdapter().getItemId(itemClick);
            // The adapter's item id serves as an index into the view's list. For group rows the
            // file path is the group name, so the breadcrumb shows that name.
            DiskFile remoteFile = fileListView.getList().get(position);
            File file = new File(remoteFile.getFilePath());
            String fileName = file.getName();

            directoryBar.addItem(fileName);
        }

    };

    /*** 复制文件的监听 */
    private OnClickAvoidForceListener copyAvoidForceListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {

            // Only the first source file's parent is checked. For example, if the files live in
            // folder X and the user confirms while viewing X, a "not_done" failure is broadcast
            // and the activity finishes without sending a request.
            if (fileListView.getParentFileId() != null && fileListView.getParentFileId().equals(fileIdList.get(0).getParentId())) {//不能复制到同级目录
                Intent fileIntent = new Intent("com.thinkdrive.baserfresh");
                fileIntent.putExtra("msg", "not_done");
                fileIntent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
                sendBroadcast(fileIntent);
                setResult(Constant.RESULTCODE_MOVE_FAIL, null);
                FileCopyActivity.this.finish();
                return;
            }

            IFileMoveManager fileMoveManager = FileMoveFactory.getFileMoveManager();

            //转化为接口需要的请求对象参数
            FolderMoveOrCopyReq folderMoveOrCopyReq = new FolderMoveOrCopyReq();
            // The disk type comes from the first source file rather than from the screen's disk
            // type. This lets a copy request carry both source and target information.
            folderMoveOrCopyReq.setDiskType(String.valueOf(fileIdList.get(0).getDiskType()));
            folderMoveOrCopyReq.setFileIdList(fileIdList);
            folderMoveOrCopyReq.setGroupId(groupId);
            folderMoveOrCopyReq.setIsCopy(1);
            folderMoveOrCopyReq.setToFolderId(fileListView.getParentFileId());
            // A target group is added only on group and enterprise disks, and only after a group
            // row has been clicked.
            if (diskType != DiskType.userDisk.getValue()) {
                if (toGroupId != null) {
                    folderMoveOrCopyReq.setToGroupId(toGroupId);
                }
            }
            // The activity finishes right after starting the request. The outcome is later
            // reported through the handler's broadcasts, not through this screen.
            fileMoveManager.moveFile(FileCopyActivity.this.getApplicationContext(), folderMoveOrCopyReq, handler);
            setResult(Constant.RESULTCODE_COPY_SUC, null);
            FileCopyActivity.this.finish();
        }
    };

    /*** 移动文件的监听 */
    private OnClickAvoidForceListener moveAvoidForceListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            // Same-folder guard as for copy. It compares the current folder with the first source
            // file's parent and finishes with a "not_done" failure broadcast.
            if (fileListView.getParentFileId().equals(fileIdList.get(0).getParentId())) {//不能移动到同级目录
                Intent fileIntent = new Intent("com.thinkdrive.baserfresh");
                fileIntent.putExtra("msg", "not_done");
                fileIntent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
                sendBroadcast(fileIntent);
                setResult(Constant.RESULTCODE_MOVE_FAIL, fileIntent);
                FileCopyActivity.this.finish();
                return;
            }
            IFileMoveManager fileMoveManager = FileMoveFactory.getFileMoveManager();
            //转化为接口需要的请求对象参数
            FolderMoveOrCopyReq folderMoveOrCopyReq = new FolderMoveOrCopyReq();
            // Unlike copy, the disk type is the screen's own and no target group is set. Moves
            // stay within the current disk.
            folderMoveOrCopyReq.setDiskType(String.valueOf(diskType));
            folderMoveOrCopyReq.setFileIdList(fileIdList);
            folderMoveOrCopyReq.setGroupId(groupId);
            folderMoveOrCopyReq.setIsCopy(0);
            folderMoveOrCopyReq.setToFolderId(fileListView.getParentFileId());

            fileMoveManager.moveFile(FileCopyActivity.this.getApplicationContext(), folderMoveOrCopyReq, handler);
            setResult(46, null);
            FileCopyActivity.this.finish();
        }
    };

    /******* 上传文件的监听*************/
    private OnClickAvoidForceListener uploadAvoidForceListener = new OnClickAvoidForceListener() {

        // Starts no request. It returns the chosen location to the caller through the result
        // intent.
        @Override
        public void onClickAvoidForce(View v) {

            Intent intent = new Intent();

            // At depth 0 or 1 the path is the disk's label. On group disks the name of the group
            // given by groupId is appended, and no fileId extra is added.
            if (fileListView.getAdapterDeep() == 1 || fileListView.getAdapterDeep() == 0) {
                if (diskType == DiskType.userDisk.getValue()) {
                    intent.putExtra("remotePath", getString(R.string.common_userdisk));
                } else if (diskType == DiskType.groupDisk.getValue()) {
                    GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
                    intent.putExtra("remotePath", getString(R.string.common_groupdisk) + File.separatorChar + groupInfo.getGroupName());
                } else if (diskType == DiskType.enterpriseDisk.getValue()) {
                    GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
                    intent.putExtra("remotePath", getString(R.string.common_enterprisedisk) + File.separatorChar + groupInfo.getGroupName());
                }
            } else {

                // For deeper levels, the current folder's cache path is cut after "cache/", which
                // is 6 characters. For example, "/data/x/cache/Docs/Work" becomes "Docs/Work". An
                // empty or null path adds no extras.
                String currentName = fileListView.getParentItem().getFilePath();
                if (!"".equals(currentName) && currentName != null) {
                    currentName = currentName.substring(currentName.indexOf("cache/") + 6);
                    intent.putExtra("remotePath", currentName);
                    intent.putExtra("fileId", fileListView.getParentItem().getFileId());

                }

            }
            setResult(4, intent);
            FileCopyActivity.this.finish();

        }
    };

    /**
     * Wraps the callback-based folder-list calls in a blocking send. isFinish is volatile so the
     * waiting thread sees the write made in the callback.
     */
    class AsyncList {
        private int diskType = DiskType.userDisk
                .getValue();
        private String parentId = null;
        private volatile boolean isFinish = false;
        private List<RemoteFile> remoteFiles = null;

        public AsyncList(int diskType, String id) {
            this.diskType = diskType;
            this.parentId = id;
        }

        /**
         * Returns the filtered folder list, or null when the request failed or the wait was cut
         * short.
         */
        public List<RemoteFile> send() {
            if (diskType == DiskType.userDisk
                    .getValue()) {
                userDiskManager
                        .getUserDiskFolderList(parentId, -1, -1,
                                new IGetUserDiskFileListListener() {

                                    @Override
                                    public void onSuccessCallbackRsp(
                                            GetUserDiskFileListRsp.Var var) {

                                    }

                                    public void onSuccessCallback(
                                            List<RemoteFile> remoteFiles) {
                                        // The same filtering as in initListView: source files and
                                        // entries with fileSort 100 are removed from the server
                                        // result.
                                        AsyncList.this.remoteFiles = remoteFiles;
                                        List<RemoteFile> remList = new ArrayList<RemoteFile>();
                                        for (RemoteFile remote : AsyncList.this.remoteFiles) {
                                            if (fileIds != null && fileIds.contains(remote.getFileId())) {
                                                remList.add(remote);
                                            }
                                            if (remote.getFileSort() == 100) {
                                                remList.add(remote);
                                            }
                                        }
                                        if (remList.size() > 0) {
                                            AsyncList.this.remoteFiles.removeAll(remList);
                                            remList.clear();
                                        }
                                        isFinish = true;
                                    }

                                    public void onFailCallback(int code,
                                                                String msg) {
                                        // On failure remoteFiles stays null, so the loader gets
                                        // null and shows the empty page.
                                        isFinish = true;
                                    }

                                });
            } else {
                // The creator number comes from the group when parentId is a group id, otherwise
                // from the cached parent folder. If neither is found it stays empty.
                String usn = "";
                GroupInfo groupInfo = groupDiskManager.findGroupInfo(parentId);
                RemoteFile pRemoteFile = remoteFileManager
                        .findLocalFileByFileId(parentId);

                if (groupInfo != null) {
                    usn = groupInfo.getCreatebyusn();

                } else if (pRemoteFile != null) {
                    usn = pRemoteFile.getCreateByUsn();
                }

                groupDiskManager.getGroupDiskFolderList(parentId,
                        diskType, usn, -1, -1,
                        new IGetGroupDiskFileListListener() {
                            public void onSuccessCallback(
                                    List<RemoteFile> remoteFiles) {
                                List<RemoteFile> remList = new ArrayList<RemoteFile>();
                                AsyncList.this.remoteFiles = remoteFiles;
                                for (RemoteFile remote : AsyncList.this.remoteFiles) {
                                    if (fileIds != null && fileIds.contains(remote.getFileId())) {
                                        remList.add(remote);
                                    }
                                    if (remote.getFileSort() == 100) {
                                        remList.add(remote);
                                    }
                                }
                                if (remList.size() > 0) {
                                    AsyncList.this.remoteFiles.removeAll(remList);
                                    remList.clear();
                                }
                                isFinish = true;
                            }

                            public void onFailCallback(int code, String msg) {
                                isFinish = true;
                            }
                        });
            }
            // 等待回调完成
            while (!isFinish
                    && GlobleInfo.isClosedGlobleCache != true) {
                try {
                    Thread.sleep(500l);
                } catch (InterruptedException e) {
                }
            }
            return remoteFiles;
        }
    }

    /**
     * Turns each group into a folder-type row marked as a group, with the group id as file id and
     * the group name as path. Null or empty input returns null, so sorting is skipped and the
     * empty page shows.
     */
    private List<DiskFile> getGroupDiskFiles(List<GroupInfo> groupInfos) {

        if (groupInfos != null && groupInfos.size() > 0) {
            List<DiskFile> diskFileArr = new ArrayList<DiskFile>();
            DiskFile diskFile = null;
            for (GroupInfo groupInfo : groupInfos) {
                diskFile = new DiskFile();
                diskFile.setFileId(groupInfo.getGroupId());
                diskFile.setFilePath(groupInfo.getGroupName());
                diskFile.setCreateTime(DateUtil.getDateString(new Date(groupInfo
                        .getCreateTime())));
                diskFile.setDiskType(groupInfo.getDiskType());
                diskFile.setPermission(groupInfo.getPermission());
                diskFile.setFileType(FileType.folder.getValue());
                diskFile.setGroup(true);// 是否群组
                diskFile.setDiscussCount(groupInfo.getDiscussCount());
                diskFile.setStatus(groupInfo.getStatus());
                diskFileArr.add(diskFile);
            }

            return diskFileArr;
        } else {
            return null;
        }
    }
}
