/*
 * Drives a disk screen that starts on a list of root groups for one disk type and switches to an
 * ordinary folder list once a group is opened. The isGroupView flag decides which list each
 * refresh, sort, edit, title-bar and back action acts on. Pull-to-refresh on the group list runs
 * SyncGroupRequest inside the header load task. That request asks the sync manager for group
 * changes since the stored update time, waits for the callback, saves the groups locally and
 * records the new time. goBackCheck unwinds search, menus, the bottom bar and folder depth before
 * returning to the group list.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetGroupSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.activities.GroupInfoDetailActivity;
import cn.evledex.thinkdrive.ui.activities.GroupMemeberDetailActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.EnterpriseEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.GroupEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsGroupDiskFileListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsGroupDiskFileListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for group-style disks; a subclass only supplies the disk type, which selects group
 * or enterprise stored times, titles, permissions and empty pages throughout.
 */
public abstract class AbsGroupDiskFragment extends BaseDiskFragment {
	protected AbsGroupDiskFileListView groupFileListView = null;
	protected LinearLayout groupInfoLayout = null;
	/**
	 * Set by goChildFolder to the id of the opened group; showMember, showGroupInfo and
	 * showDiscussList parse it with Integer.valueOf, so they rely on a group having been opened
	 * first.
	 */
	private String groupId = null;
	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.group_disk_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		super.onCreateFindView(savedInstanceState);
		groupFileListView = (AbsGroupDiskFileListView) findViewById(R.id.disk_file_gridview);
		groupInfoLayout = (LinearLayout) findViewById(R.id.ll_group_info);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		super.onCreateInitData(savedInstanceState);
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		// Every later branch between group and enterprise disk compares against this value, so it
		// must be set before the first refresh reads it.
		diskType = getDiskType();
		// The screen always starts on the group list, with the folder layout hidden.
		isGroupView = true;
		showGridView();
		registerReceiver();
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		super.onCreateAddListener(savedInstanceState);
		groupFileListView.setOnItemClickListener(onItemClickListener);
		groupFileListView.setOnItemLongClickListener(onGroupItemLongClickListener);

	}

	protected abstract int getDiskType();

	@Override
	protected int initDiskFileData() {
		// Only posts a refresh; refreshUI then builds either the group list or the folder list
		// depending on isGroupView.
		sendMessage(obtainMessage(MSG_REFRESH_UI, null));
		return diskType;
	}
	@Override
	protected void refreshUI(Object msg) {
		if(isGroupView){
			initGroupListView();
		}else {
			super.refreshUI(msg);
			showFileListView();
		}
	}

	@Override
	public void showFragment() {
		// Throttles refreshes on tab switches: returning after 3 seconds keeps the shown list,
		// returning after 6 seconds reloads it.
		if (System.currentTimeMillis() - lastSwitchTabTime > 5000L){
			onRefreshing();
			lastSwitchTabTime = System.currentTimeMillis();
		}
		if(groupFileListView != null) {
			groupFileListView.setShowModel(DiskFileManagerView.SHOW_MODEL);
		}

		if (diskFileListView != null) {
			diskFileListView.setShowModel(DiskFileManagerView.SHOW_MODEL);
		}
		registerReceiver();
	}
	
	@Override
	protected void onRefreshing() {
		if (isGroupView) {
			if(groupFileListView != null) {
				groupFileListView.onRefreshing();
			}

		} else {
			if (diskFileListView != null) {
				diskFileListView.onRefreshing();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		groupFileListView.releaseIconCache();
	}

	private void initGroupListView() {

		String latestUpdatedDate = getGroupLastUpdatedDate();
		// The sentinel comes from getGroupLastUpdatedDate when nothing has synced yet, and is
		// shown as a fixed label instead of a date.
		if("1900-01-01 00:00:00".equals(latestUpdatedDate)){
			latestUpdatedDate = "文件未同步";
		}
		groupFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(latestUpdatedDate);
		List<GroupInfo> groupInfoList = groupDiskManager.findAllRootGroupInfo(diskType);
		List<DiskFile> diskFileList = getGroupDiskFiles(groupInfoList);

		// An empty local list shows the loading layout while the server sync below fills it.
		if(diskFileList == null || diskFileList.size() == 0){
			showLoadLayout(null);
		}
		// The first time, the adapter is created and an immediate refresh starts the header load
		// task that syncs from the server; later calls only replace the items with the locally
		// stored groups.
		if (!groupFileListView.isFileDirInited(null)) {
			groupFileListView.setAdapter(new AbsGroupDiskFileListViewAdapter(activity, null));
			groupFileListView.initAdapter(activity, null, diskFileList,
					DiskFile.class, groupFileManagerListener);
			groupFileListView.onRefreshing();
		} else {
			groupFileListView.clear();
			groupFileListView.appendToTopList(diskFileList);
			groupFileListView.refreshView();
		}
	}

	/**
	 * Turns the asynchronous group-sync callback into a blocking call: startSyncFile sends the
	 * request, then polls the finish flag every 200 ms on the calling thread.
	 */
	class SyncGroupRequest {
		
		
		/**
		 * Volatile so that writes made in the callback are seen by the polling loop; stays an
		 * empty list unless the callback succeeds.
		 */
		private volatile List<GroupInfo> syncDiskFiles = new ArrayList<GroupInfo>();
		private volatile boolean isRequestFinish = false;
		/**
		 * Paging is fixed at page 1 with size 1 for every request.
		 */
		private int pageNum = 1;
		private int pageSize = 1;
		
		
		public List<GroupInfo> startSyncFile() {

			String lastUpdatedDate = getGroupLastUpdatedDate();
			IGetGroupSyncListener groupSyncCallBack = new IGetGroupSyncListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccessCallback(List<GroupInfo> returnObj,
						String updateTime, int diskType, int shareType) {
					// The list stored in syncDiskFiles is reloaded through groupDiskManager for
					// this fragment's disk type; an empty result clears the displayed groups at
					// once.
					List<GroupInfo> localList =  groupDiskManager.requestAllGroupList(AbsGroupDiskFragment.this.diskType);
					if(localList == null || localList.size() == 0){
						groupFileListView.clear();
					}
					// If the local update throws, the loop is released but no update time is
					// saved, so the next sync starts from the same stored time.
					try {
						groupDiskManager.updateGroupDiskInfo(localList);
					} catch (Exception e) {
						isRequestFinish = true;
						return;
					}
					syncDiskFiles = localList;
					

					
					// The time is stored per disk type; getGroupLastUpdatedDate reads it back as
					// the starting point of the next sync.
					ConfigUtil.getInstance().setLastSyncTime(updateTime);
					if(AbsGroupDiskFragment.this.diskType == DiskType.groupDisk.getValue()){
						ConfigUtil.getInstance().setLatestGroupDiskUpdateTime(updateTime);
					}
					else {
						ConfigUtil.getInstance().setLatestEnterpriseDiskUpdateTime(updateTime);
					}
					isRequestFinish = true;
				}
				
				@Override
				public void onFailCallback(int errorCoded, final String strMsg) {
					// On failure the error code and text go to the handler, and the caller gets
					// whatever syncDiskFiles already holds.
					sendMessage(obtainMessage(Integer.MAX_VALUE - 5, new Object[]{errorCoded, strMsg}));
					isRequestFinish = true;
				}
			};
			fileSyncManager.requestGroupSync(activity, diskType, pageNum, pageSize,
					lastUpdatedDate, groupSyncCallBack);
			// Block until the sync callback has finished or the fragment is torn down
			while (isRequestFinish == false) {
				// The wait also ends when the fragment is destroyed or the global cache is closed,
				// so a callback that never arrives cannot hold the thread forever.
				boolean isFragmentDestroy = AbsGroupDiskFragment.this.isFragmentDestroy;
				if(isFragmentDestroy == true){
					break;
				}
				if(GlobleInfo.isClosedGlobleCache == true){
					break;
				}
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
				}
			}
			return syncDiskFiles;
		}
		
	}

	@Override
	protected String getRelativePath() {
		// A stored remote file gives its full path; otherwise the disk name is used, with the
		// group name appended when the parent id is a group, giving a disk name followed by a
		// slash and the group name at a group root.
		String parentFileId = diskFileListView.getParentFileId();
		RemoteFile rf = remoteFileManager.findLocalFileByFileId(parentFileId);
		if (rf != null) {
			return rf.getFilePath() + "/" + rf.getFileName();
		} else {
			String name = null;
			int diskType = DiskType.groupDisk.getValue();
			if (this.diskType == diskType) {
				name = DiskName.groupDisk.getValue();
			} else {
				name = DiskName.enterpriseDisk.getValue();
			}
			GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(parentFileId);
			if (groupInfo != null) {
				return name + "/" + groupInfo.getGroupName();
			} else {
				return name;
			}
		}
	}

	@Override
	protected String getPermission(String parentFileId) {
		// Inside a group's folders, enterprise-disk files carry their own permission; for the
		// group disk the owning group's id replaces the parent id and the group's permission is
		// used.
		if(!isGroupView && diskFileListView.getAdapterDeep() >= 1){
			RemoteFile file = remoteFileManager.findLocalFileByFileId(parentFileId);
			if(file != null){
				if (diskType == DiskType.enterpriseDisk.getValue()) {
					String permission = file.getPermission();
					if(permission == null || "".equals(permission)){
						permission = "0";
					}
					return permission;
				}
				parentFileId = file.getGroupId();
			}

		}
		GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(parentFileId);
		if (groupInfo != null) {
			// Only the enterprise disk maps a null or empty permission to "0"; the group disk
			// returns the stored value as is, and null when no group matches.
			if (diskType == DiskType.enterpriseDisk.getValue()) {
				String permission = groupInfo.getPermission();
				if(permission == null || "".equals(permission)){
					permission = "0";
				}
				return permission;
			}
			return groupInfo.getPermission();
		} else {
			return null;
		}
	}

	@Override
	protected void onEditClick(boolean isSelected) {
		if(isGroupView){
			if(isSelected){
				groupFileListView.selectAllCheckBox();
			}else {
				groupFileListView.cancelAllCheckBox();
			}
		}else {
			super.onEditClick(isSelected);
		}
	}


	@Override
	protected void onSearchCancel() {
		cancelSearchView();
	}


	@Override
	protected void onClickSearchItem(DiskFile diskFile, int requestDeep) {
		super.onClickSearchItem(diskFile, requestDeep);
	}
	@Override
	protected long getLastRefreshTime(String parentFileId){
		// Depth 1 is a group's root, whose refresh time lives on its GroupInfo; an unknown group
		// yields 0, which counts as never refreshed.
		if(diskFileListView.getAdapterDeep() == 1){
			GroupInfo groupInfo = groupDiskManager.findGroupInfo(parentFileId);
			if (groupInfo != null){
				long latestRefreshTime = groupInfo.getLastRefreshTime();
				return latestRefreshTime;
			}
		}else {
			return super.getLastRefreshTime(parentFileId);
		}
		return 0;
	}

	@Override
	protected void updateLastRefreshTime(String parentFileId, long latestRefreshTime){
		// Mirrors getLastRefreshTime: group roots store their time through groupDiskManager,
		// deeper folders through the base class.
		if(diskFileListView.getAdapterDeep() == 1){
			groupDiskManager.updateLastRefreshTime(parentFileId, latestRefreshTime);
		}else {
			super.updateLastRefreshTime(parentFileId, latestRefreshTime);
		}
	}

	private void showGridView() {
		fileListLayout.setVisibility(View.GONE);
		groupInfoLayout.setVisibility(View.VISIBLE);
	}

	private void showFileListView() {
		fileListLayout.setVisibility(View.VISIBLE);
		groupInfoLayout.setVisibility(View.GONE);
	}

	private String getGroupLastUpdatedDate(){

		String latestUpdatedDate = null;
		if(diskType == DiskType.groupDisk.getValue()){
			latestUpdatedDate = ConfigUtil.getInstance().getLatestGroupDiskUpdateTime();
		}else {
			latestUpdatedDate = ConfigUtil.getInstance().getLatestEnterpriseDiskUpdateTime();
		}
		List<GroupInfo> groupInfoList = groupDiskManager.findAllRootGroupInfo(diskType);
		// With no root groups cached, the sentinel is returned even if a time is stored, so an
		// emptied local store syncs the groups again from the start.
		if(groupInfoList == null || groupInfoList.size() == 0 || latestUpdatedDate == null || "".equals(latestUpdatedDate)){
			return "1900-01-01 00:00:00";
		}
		return latestUpdatedDate;
	}
	
	/**
	 * Hook for subclasses; checkbox changes on the group list do nothing by default.
	 */
	public void onGroupCheckedChanged(String parentFileId, View view, boolean isChecked){
		
	}
	
	protected boolean onGroupListLongClick(AdapterView parent, View view,
			int position, long id) {
		
		return true;
		
	}
	
	@Override
	protected void initTitleBar() {
		// The group list shows the disk name with no more button; a folder shows only the last
		// path segment, so a path ending in a folder named Docs gives the title Docs.
		if(isGroupView){
			titleBarView.change2Model(TitleBarView.MODEL_MORE);
			moreBtn.setVisibility(View.GONE);
			if(diskType == DiskType.groupDisk.getValue()){
				titleBarView.setTitle(DiskName.groupDisk.getValue());
			}else {
				titleBarView.setTitle(DiskName.enterpriseDisk.getValue());
			}

			groupFileListView.hiddenCheckBox();
		}else {
			String recentPath = getRelativePath();
			File file = new File(recentPath);
			titleBarView.change2Model(TitleBarView.MODEL_BACK_MORE);
			titleBarView.setTitle(file.getName());
			diskFileListView.hiddenCheckBox();
		}
	}
	
	@Override
	protected void cancelSearchView() {
		if (titleBarView ==  null) {
			return;
		}
		if (titleBarView.getTitleMode() == TitleBarView.MODEL_SEARCH) {
			hiddenSearchLayout();
			hiddenSearchTipLayout();
			initTitleBar();
			ViewUtil.hiddenInputMethod(activity);
			if (isGroupView) {
				arcMenu.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
			} else {
				controlUploadIcon(diskFileListView.getParentFileId());
			}
		}
	}
	
	/**
	 * Each back press undoes only the topmost state, in this order: search mode, expanded arc
	 * menu, bottom bar, then one folder level. It returns false only in the group list when no
	 * search needs restoring, which leaves the key unhandled.
	 */
	@Override
	protected boolean goBackCheck() {
		isNetworkInvalid = false;
		
		if (titleBarView.getTitleMode() == TitleBarView.MODEL_SEARCH) {
			cancelSearchView();
			searchModelDeep = -1;
			return true;
		}
		
		if (arcMenu != null && arcMenu.isExpanded()) {
			arcMenu.switchMode();
			return true;
		}
		
		if (bottomBarView != null && bottomBarView.getVisibility() == View.VISIBLE) {
			Animation animation =  AnimationUtils.loadAnimation(activity, R.anim.menu_push_to_bottom);
			bottomBarView.startAnimation(animation);
			bottomBarView.setVisibility(View.GONE);
			initTitleBar();
			if (isGroupView) {
				arcMenu.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
			} else {
				controlUploadIcon(diskFileListView.getParentFileId());
			}
			return true;
		}
		int adapterDeep = diskFileListView.getAdapterDeep();
		// Depth 1 or less in the folder view means the user is at a group's root, so the next step
		// shows the group list again.
		if(adapterDeep <= 1){
			titleBarView.showMidBtn();
			if(isGroupView){
				if(searchModelDeep == adapterDeep){
					titleBarView.change2Model(TitleBarView.MODEL_SEARCH);
					arcMenu.setVisibility(View.GONE);
					searchBarLayout.setVisibility(View.GONE);
					moreBtn.setVisibility(View.GONE);
					showSearchLayout();
					return true;
				}
				return false;
			}else {
				showGridView();
				isGroupView = true;
			}
		}
		sendMessage(obtainMessage(Constant.MSG_NO_DATA, 0));
		diskFileListView.goParentFolder();
		adapterDeep = diskFileListView.getAdapterDeep();
		// If the user went into folders from search results, arriving back at the depth where the
		// search began restores the search view.
		if(searchModelDeep == adapterDeep){
			titleBarView.change2Model(TitleBarView.MODEL_SEARCH);
			arcMenu.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.GONE);
			showSearchLayout();
			return true;
		}
		if(isGroupView){
			// Back on the group list, the folder adapters are dropped so that opening a group
			// starts fresh.
			diskFileListView.clearAdapters();
			arcMenu.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.GONE);
			moreBtn.setVisibility(View.GONE);
		}else {
			controlUploadIcon(diskFileListView.getParentFileId());
		}
		initTitleBar();
		return true;
	}

	@Override
	protected void showSearchLayout() {
		super.showSearchLayout();
		groupInfoLayout.setVisibility(View.GONE);
	}
	
	protected void  showGroupEmptyLayout(){

		LinearLayout layout = null;

		// The group disk and the enterprise disk each have their own empty-page view with the same
		// no-file text.
		if(diskType == DiskType.groupDisk.getValue()){
			GroupEmptyPageView view = new GroupEmptyPageView(activity, R.string.disk_no_file);
			layout = view;
		}else {

			EnterpriseEmptyPageView view =  new EnterpriseEmptyPageView(activity, R.string.disk_no_file);
			layout = view;
		}

		// Earlier tips are removed so that only one empty page is shown at a time.
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(layout);
		
	}


	@Override
	protected void hiddenSearchLayout() {
		super.hiddenSearchLayout();
		if(isGroupView){
			showGridView();
		}else {
			showFileListView();
		}
	}

	
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				return goBackCheck();
			}
	        return super.onKeyDown(keyCode, event);
	    }  

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// postLoadHeaderData sends this message with 1 for an empty group list and 0 otherwise; it
		// is acted on only while the title bar's drop-down is shown.
		if(msg.what == Constant.MSG_NO_GROUP_DATA && titleBarView.isdropDownShown()){
			if(msg.obj != null && (Integer) msg.obj == 1) {
				titleBarView.change2Model(TitleBarView.MODEL_MORE);
				moreBtn.setVisibility(View.GONE);
				showGroupEmptyLayout();
			} else {
				titleBarView.change2Model(TitleBarView.MODEL_MORE);
				moreBtn.setVisibility(View.GONE);
				hiddenMsgLayout();
			}

		}

	}

	@Override
	protected void showMorePopupWindow(View popupAnchorView) {
		super.showMorePopupWindow(popupAnchorView);
		// Group-specific menu items are hidden on the group list and on every enterprise-disk
		// screen.
		if(isGroupView || diskType == DiskType.enterpriseDisk.getValue()) {
			hiddenGroupMore();
		}
	}

	@Override
	protected void changeShowModel() {
		super.changeShowModel();
		groupFileListView.setShowModel(1);
	}

	@Override
	protected void showMember(){
		Intent intent = new Intent(activity, GroupMemeberDetailActivity.class);
		// Uses the id stored by goChildFolder for the group currently open.
		intent.putExtra("groupId",Integer.valueOf(groupId));
		intent.putExtra("diskType", diskType);
		activity.startActivity(intent);
	}

	@Override
	protected void showGroupInfo(){
		Intent intent = new Intent(activity, GroupInfoDetailActivity.class);
		intent.putExtra("groupId",Integer.valueOf(groupId));
		intent.putExtra("diskType", diskType);
		activity.startActivity(intent);
	}
	@Override
	protected void showDiscussList(){
		Intent intent = new Intent(activity,
				DiscussListActivity.class);
		intent.putExtra("groupId",Integer.valueOf(groupId));
		intent.putExtra("diskType", diskType);
		activity.startActivity(intent);
	}

	@Override
	protected void orderByDate() {
		if (isGroupView) {
			// Flag 0 goes with date ordering and 1 with name ordering on the group list.
			groupFileListView.setOrderFlag(0);
			groupFileListView.orderByDate();
			groupFileListView.refreshView();
		} else {
			super.orderByDate();
		}
	}

	@Override
	protected void orderByName() {
		if (isGroupView) {
			groupFileListView.setOrderFlag(1);
			groupFileListView.orderByName();
			groupFileListView.refreshView();
		} else {
			super.orderByName();
		}
	}

	@Override
	public void hiddenFragment() {
		// Unregisters the receiver only; showFragment registers it again on return.
		unRegisterReceiver();
	}

	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
										  int position, long id) {
			groupFileListView.onItemClick(parent, view, position, id);
		}
	};

	private IFileManagerListener<DiskFile> groupFileManagerListener = new IFileManagerListener<DiskFile>() {

		@Override
		public void preLoadHeaderData(String parentFileId, List<DiskFile> list) {
			MobclickAgent.onEvent(activity, "EVENT_GroupDiskRefresh");
		}

		@Override
		public List<DiskFile> loadHeaderDataTask(String parentFileId, List<DiskFile> list) {
			// Blocks until the sync finishes or is abandoned. The current items are cleared only
			// when new data arrived, so a failed sync leaves them in place.
			List<GroupInfo> groupInfoList = new SyncGroupRequest().startSyncFile();
			List<DiskFile> diskFileList = getGroupDiskFiles(groupInfoList);
			if(diskFileList != null && diskFileList.size()  > 0){
				groupFileListView.clear();
			}
			return diskFileList;
		}

		@Override
		public void postLoadHeaderData(String parentFileId, List<DiskFile> list) {
			if(list == null || list.size() == 0){
				// The flag tells handleMessage whether to show the empty-group page (1) or hide
				// the tip layout (0).
				sendMessage(obtainMessage(Constant.MSG_NO_GROUP_DATA, 1));
			}
			else {
				sendMessage(obtainMessage(Constant.MSG_NO_GROUP_DATA, 0));
			}
			// Refreshes the label from the time the sync just stored, or the sentinel if none was
			// stored.
			groupFileListView.getLoadingLayoutProxy().setLastUpdatedLabel(getGroupLastUpdatedDate());
		}

		@Override
		public List<DiskFile> loadFooterDataTask(String parentFileId, List<DiskFile> list) {
			return null;
		}

		@Override
		public void preLoadFooterData(String parentFileId, List<DiskFile> list) {
		}

		@Override
		public List<DiskFile> postLoadFooterDataTask(String parentFileId,
													 List<DiskFile> list) {
			return null;
		}

		@Override
		public void goChildFolder(String parentFileId, String fileId) {
			titleBarView.hiddenMidBtn();
			showDiskFileListView(fileId);
			isGroupView = false;
			groupId = fileId;
		}

		@Override
		public void onCheckedChanged(String fileId, View checkBoxView,
									 boolean isChecked) {
			onGroupCheckedChanged(fileId, checkBoxView, isChecked);
		}

	};

	protected android.widget.AdapterView.OnItemLongClickListener onGroupItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		// Consumes every long click on the group list without acting on it.
		@Override
		public boolean onItemLongClick(AdapterView parent, View view,
									   int position, long id) {
			return true;
		}
	};

	/**
	 * Left empty, so requests through this path fetch nothing from the server for this fragment.
	 */
	@Override
	protected void requestAllFileListFromServer(String parentFileId, IBaseListener receiver) {
	}


}
