/*
 * Fills the shared disk-fragment behaviour for the user's network disk. onCreateInitData fetches
 * the disk manager from UserDiskFactory and registers the receiver, and server list requests go
 * through that manager. On start initDiskFileData either shows the folder for the stored root
 * parent ID or runs RootDataRequest, which fetches the root list, caches it in remoteFileManager
 * and posts MSG_REFRESH_UI with the root's parent ID. Showing the tab refreshes at most once per 5
 * seconds and re-registers the receiver; hiding it or destroying the view unregisters it.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import java.util.List;

/**
 * 用户网络盘 fragment
 *
 */
public class UserDiskFragment extends BaseDiskFragment
{
    /**
     * 类名
     */
    private static final String TAG = "UserDiskFragment";

    
    /**
     * Set in onCreateInitData; requestAllFileListFromServer and RootDataRequest call it, so they
     * need onCreateInitData to have run.
     */
    public IUserDiskManager userDiskManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(DiskName.userDisk.getValue());
       String tname = Thread.currentThread().getName();
        System.out.println("UserDiskFragmentonCreateView当前线程是="+tname );
        	
        
        return root;

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {
        super.onCreateInitData(savedInstanceState);
        userDiskManager = UserDiskFactory.getUserDiskManager();
        registerReceiver(); 
    }
    
    @Override
    protected String getRelativePath(){
        // Looks up the current parent folder in the local cache and joins its path and name, e.g.
        // path "/docs" and name "work" give "/docs/work"; when the parent isn't cached the disk's
        // display name is returned.
        String parentId = diskFileListView.getParentFileId();
        RemoteFile parentFile = remoteFileManager.findLocalFileByFileId(parentId);
        if (parentFile != null)
        {
            return parentFile.getFilePath() + "/" + parentFile.getFileName();
        }
        return DiskName.userDisk.getValue();
    }
    
    @Override
    protected void requestAllFileListFromServer(String folderId, IBaseListener listener){
        userDiskManager.requestAllFileListFromServer(folderId, listener);
    }

    @Override
    protected int initDiskFileData()
    {
        String rootParentId = UserMessageManager.getInstance().getRootParentId();
    	// A null or empty stored root ID means the root list must come from the server first; both
    	// branches return the user-disk type value.
    	if (TextUtils.isEmpty(rootParentId))
        {
            // send blocks its caller until a callback has run, the fragment is destroyed or the
            // global cache is closed.
            new RootDataRequest().send();
        }
        else
        {
            showDiskFileListView(rootParentId);
        }
        return DiskType.userDisk.getValue();
    }

    @Override
    protected void onListItemClick(AdapterView<?> l, View v, int position, long id)
    {
        DiskFile file = diskFileListView.getDiskFileByPos(position);
        // Only a found item whose file is missing from remoteFileManager is stopped with a
        // warning; a null item still reaches the base handler.
        if (file != null)
        {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(file.getFileId());
            if (remoteFile == null)
            {
                MessageBarUtil.showAppMsg("本地找不到该文件", TipType.warn.getValue(), activity);
                return;
            }
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected boolean onListLongClick(AdapterView view, View arg1, int location, long arg3)
    {
        // The bottom bar, when present, switches to disk mode before the base class handles the
        // long click; onSearchEditClick does the same.
        if(bottomBarView != null)
        {
            bottomBarView.change2DiskMode();
        }
        return super.onListLongClick(view, arg1, location, arg3);
    }

    @Override
    public boolean onSearchEditClick()
    {
        if(bottomBarView != null)
        {
            bottomBarView.change2DiskMode();
        }
        return super.onSearchEditClick();
    }

    @Override
    public void showFragment()
    {
        // Refreshes only when more than 5000 ms have passed since the last refresh here: with
        // lastSwitchTabTime at 1000, a call at 4000 skips it and one at 7000 refreshes and stores
        // 7000.
        if (System.currentTimeMillis() - lastSwitchTabTime > 5000)
        {  
        	onRefreshing();
            lastSwitchTabTime = System.currentTimeMillis();
        	
        }
        if (diskFileListView != null) 
        {
        	diskFileListView.setShowModel(DiskFileManagerView.SHOW_MODEL);
          	//点击微盘时，切换回列表模式
        	diskFileListView.refreshView();
        }
        registerReceiver();
    }

    private String getRootParentId()
    {
        return userDiskManager.getRootParentFileId();
    }

    @Override
    public void favoriteBtnClick(){
        super.favoriteBtnClick();
    }
    
    @Override
    public void renameClick(){
        super.renameClick();
    }
    
    @Override
    public void deleteClick(){
        super.deleteClick();
    }
    
    @Override
    public void moveClick(){
        super.moveClick();
    }

    @Override
    protected void onEditClick(boolean isEdit){
        super.onEditClick(isEdit);
    }
    
    @Override
    public void onCheckedChanged(String type, View view, boolean value){
        super.onCheckedChanged(type, view, value);
    }
    
    @Override
    public void hiddenFragment(){
        // Only unregisters the receiver; the base hiddenFragment is not called.
        unRegisterReceiver();
    }
    
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        unRegisterReceiver();
    }

    /**
     * 获取权限验证
     * @param attribute 权限信息
     * @return 权限字符串
     */
	@Override
	protected String getPermission(String attribute){
		// Ignores attribute and returns the same fixed string for every item on this disk.
		return "1111";
	}

    /**
     * 根目录数据请求类
     *
     */
    protected class RootDataRequest
    {
        /**
         * volatile so the polling loop in send sees the flag set by the listener callbacks, which
         * may run on another thread.
         */
        private volatile boolean isRequestFinish = false;

        public void send()
        {
            userDiskManager.getRootUserDiskFileListID(1, 1, new IGetUserDiskFileListListener() {
				
				@Override
				public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var) {
					isRequestFinish = true;
				}
				
				@Override
				public void onSuccessCallback(List<RemoteFile> parentList) {
					if( parentList != null && parentList.size() > 0 )
		            {
		            	remoteFileManager.updateRemoteFileList(parentList);
		            	
		            	// The list is cached before the refresh message is posted; the first
		            	// item's parent ID is the folder to show.
		            	sendMessage(obtainMessage(MSG_REFRESH_UI, parentList.get(0).getParentId()));
		            }
		            else
		            {
		            	// A null or empty list posts MSG_NO_DATA with 1 instead of a refresh.
		            	sendMessage(obtainMessage(Constant.MSG_NO_DATA, 1));
		            }
					
					isRequestFinish = true;
				}
				
				@Override
				public void onFailCallback(int code, String message) {
					// Failure posts MSG_NO_NETWORK tagged ROOT_LIST and logs the message with the
					// code appended; the flag is still set so the loop ends.
					sendMessage(obtainMessage(MSG_NO_NETWORK, Constant.ROOT_LIST));
		            EvtLog.e(TAG, message + code);
		            isRequestFinish = true;
				}
			});
            // 轮询等待请求结束
            while (!isRequestFinish && !isFragmentDestroy && !GlobleInfo.isClosedGlobleCache)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    EvtLog.e(TAG, e.toString());
                }
            }
        }
    }

}
