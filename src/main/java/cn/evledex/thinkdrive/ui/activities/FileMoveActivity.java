/*
 * Lets the user pick a destination folder on a user, group or enterprise disk, then either moves
 * or copies the selected files there or hands the chosen folder back to the caller as an upload
 * target. The intent extras are read first: the "MoveOrUpload" extra picks which submit listener
 * to attach, and each passed file id is turned into a request object from the locally cached file
 * record. The root folder id is then queued as a refresh, and refreshUI and initListView fill the
 * list from the local cache and attach a listener whose header loader fetches the folder from the
 * server and waits for the reply. Move, copy and folder-create results come back through the
 * handler, which shows tips or sends a "com.thinkdrive.baserfresh" broadcast.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 移动文件到某个目录
 * 
 */
public class FileMoveActivity extends BaseActivity {
	
	/**
	 * Each manager stays null until onCreateInitData fetches it from its factory.
	 */
	private IRemoteFileManager remoteFileManager = null;
	private IGroupDiskManager groupDiskManager  = null; 
	private IUserDiskManager userDiskManager = null;
	
	/** 网盘类型 */
	private int diskType;
	/** 群组id */
	private String groupId;
	/**
	 * Root folder of the current disk, set in onCreateTaskLoadData: the user disk's root id, or
	 * the group id itself for group and enterprise disks. The create-folder dialog also uses it to
	 * look up group info.
	 */
	private String parentId;
	/** 要移动的文件Id列表 */
	private ArrayList<String> fileIds;
	/**
	 * Built in onCreateInitData from fileIds and stays null when no ids are passed. The copy and
	 * move listeners read element 0, so those modes need at least one id.
	 */
	private List<FolderMoveOrCopyReq.FileIdObject> fileIdList;
	
	// title标题栏
	private TitleBarView titleBarView;
	// 列表树结构显示控件
	private DiskFileManagerView fileListView;
	// 目录Bar检索
	private DirectoryBar directoryBar = null;
    // 确定按钮
	private Button submitBtn;
	// 取消按钮
	private Button cacelBtn;
	/**
	 * Holds the label chosen from the "MoveOrUpload" extra in onCreateInitData.
	 */
	private String titleStr;
	/**
	 * Container for the empty-folder page. showEmptyLayout fills it and hiddenMsgLayout clears it.
	 */
	private LinearLayout msgTipLayout;
	/**
	 * Receives results from the move and folder-create managers as well as internal messages.
	 * Every broadcast branch uses the same action, so receivers tell the cases apart by the
	 * "baseCode" extra.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Built before the switch but only sent by the move, copy and move-failure branches.
			Intent intent = new Intent("com.thinkdrive.baserfresh");
			switch (msg.what) {
			// Only a tip is shown here; the folder list is not reloaded.
			case Constant.RESULTCODE_CREATE_SUC:
				MessageBarUtil.showAppMsg(FileMoveActivity.this
						.getString(R.string.tips_createfloder_suc),
						TipType.info.getValue(), 
						FileMoveActivity.this);
				break;
			// msg.obj is cast to String here, so the manager must post the error text as a String.
			case Constant.RESULTCODE_CREATE_FAIL:
				MessageBarUtil.showAppMsg((String) msg.obj,
						TipType.error.getValue(), 
						FileMoveActivity.this);
				break;
			case Constant.RESULTCODE_MOVE_SUC:
				// Carries the original ids so receivers know which files moved.
				intent.putExtra("msg", String.valueOf(msg.obj));
				intent.putStringArrayListExtra("fileIdList", fileIds);
				intent.putExtra("baseCode", Constant.RESULTCODE_MOVE_SUC);
				sendBroadcast(intent);
				break;
			case Constant.RESULTCODE_MOVE_FAIL:
				// msg.obj must be an Integer code here, or the cast throws.
				intent.putExtra("code", (Integer) msg.obj);
				intent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
				sendBroadcast(intent);
				
				break;
			case Constant.CODE_REFRESH:// 刷新列表	
				// Reloads the current folder through the view's own refresh path.
				fileListView.onRefreshing();
				
				break;
			case Constant.MSG_SET_SOFTINPUT_MODE:     
				// Forces the soft keyboard open 100 ms later, which gives the new-folder dialog
				// time to appear. The timer cancels itself after its one run so its thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
						timer.cancel();
					}
		        }, 100);
				break;
			case Constant.RESULTCODE_COPY_SUC:
				intent.putExtra("msg", String.valueOf(msg.obj));
				// Copy success uses the literal base code 4 and, unlike a move, sends no id list.
				intent.putExtra("baseCode", 4);
				sendBroadcast(intent);
				
				break;
				
			case Constant.MSG_NO_DATA:
				// An obj of 1 shows the empty page. Any other value, including null, hides it.
				if (msg.obj != null && ((Integer) msg.obj).intValue() == 1) {
					showEmptyLayout();
				} else {
					hiddenMsgLayout();				 
				}				
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Copy handler. If the open folder equals the parent of the first selected file, it reports
	 * "not_done" as a move failure and closes without sending a request. Only element 0 is
	 * compared.
	 */
	private OnClickAvoidForceListener copyAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			if (fileListView.getParentFileId().equals(
					fileIdList.get(0).getParentId())) {
				Intent intent = new Intent("com.thinkdrive.baserfresh");
				intent.putExtra("msg","not_done");
				intent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
				sendBroadcast(intent);
				FileMoveActivity.this.finish();
				return;
			}
			// The screen closes right after the request is queued, so the outcome reaches the user
			// only through the handler's broadcasts.
			IFileMoveManager fileOperationManager = FileMoveFactory.getFileMoveManager();
			FolderMoveOrCopyReq folderCopyReq = new FolderMoveOrCopyReq();
            
			// The disk type comes from the first file's record, not from the activity's diskType
			// field.
			folderCopyReq.setDiskType(String.valueOf(fileIdList.get(0).getDiskType()));
			folderCopyReq.setFileIdList(fileIdList);
			folderCopyReq.setGroupId(groupId);
			folderCopyReq.setIsCopy(1);   //这里是copy
			folderCopyReq.setToFolderId(fileListView.getParentFileId());
			fileOperationManager.moveFile(getApplicationContext(),
					folderCopyReq, handler);
			FileMoveActivity.this.finish();
		}
	};
	
	/**
	 * Move handler. It follows the same same-folder check as copy but takes the disk type from the
	 * activity's diskType field.
	 */
	private OnClickAvoidForceListener moveAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			if (fileListView.getParentFileId().equals(
					fileIdList.get(0).getParentId())) {
				Intent intent = new Intent("com.thinkdrive.baserfresh");
				intent.putExtra("msg","not_done");
				intent.putExtra("baseCode", Constant.RESULTCODE_MOVE_FAIL);
				sendBroadcast(intent);
				FileMoveActivity.this.finish();
				return;
			}
			IFileMoveManager fileOperationManager = FileMoveFactory.getFileMoveManager();
			FolderMoveOrCopyReq move = new FolderMoveOrCopyReq();
			
			move.setDiskType(String.valueOf(diskType));
			move.setFileIdList(fileIdList);
			move.setGroupId(groupId);
			// isCopy 0 requests a move and 1 a copy. The target is the folder now open in the
			// list.
			move.setIsCopy(0);   //这里是移动
			move.setToFolderId(fileListView.getParentFileId());
			fileOperationManager.moveFile(getApplicationContext(),
					move, handler);
			FileMoveActivity.this.finish();
		}
	};
	
	/**
	 * Upload-target handler: it returns the open folder to the caller with result code 4 and then
	 * closes.
	 */
	private OnClickAvoidForceListener uploadAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
				Intent intent = new Intent();
				// At depth 0 or 1 (the disk root) only a label is returned: the disk name, plus a
				// separator and the group name for group and enterprise disks when the group is
				// found. No "fileId" extra is set. A diskType matching none of the three cases
				// returns no path at all.
				if (fileListView.getAdapterDeep() == 1 || fileListView.getAdapterDeep() ==0) {
					// 根目录
					if (diskType == DiskType.userDisk.getValue()) {
						intent.putExtra("remotePath",
								getString(R.string.common_userdisk));
					} else if (diskType == DiskType.groupDisk.getValue()) {
						GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
						intent.putExtra("remotePath",
								getString(R.string.common_groupdisk)
								+ (groupInfo != null ? File.separatorChar
								+ groupInfo.getGroupName() : ""));
			        } else if (diskType == DiskType.enterpriseDisk.getValue()) {
						GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
						intent.putExtra("remotePath",
								getString(R.string.common_enterprisedisk)
								+ (groupInfo != null ? File.separatorChar
								+ groupInfo.getGroupName() : ""));
					}
				} else{
                    // Below the root, the parent item is cast to DiskFile, so the view's items
                    // must be of that type.
                    Object itemx=fileListView.getParentItem();
                  
                    String filePath="" ;
                        
					filePath = ((DiskFile) itemx)
							.getFilePath();
					
					if (!"".equals(filePath) && filePath != null) {
						intent.putExtra("remotePath",
								filePath.substring(filePath.indexOf("cache/")+6));
						intent.putExtra("fileId",
								fileListView.getParentItem().getFileId());
					}
				} 
				// The intent may carry no extras, for example when the path is empty.
				setResult(4, intent);
				finish();
		 			
		}
	};

	/**
	 * 列表选择事件处理
	 */
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			fileListView.onItemClick(parent, view, position, id);
			int pos = (int) parent.getAdapter().getItemId(position);
			String dirPath = fileListView.getList().get(pos).getFilePath();
			String folderName = new File(dirPath).getName();
			// 增加路径显示
			directoryBar.addItem(folderName);
		}

	};

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		// onCreateFindView must run before onCreateInitData, which attaches listeners to
		// submitBtn.
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		fileListView = (DiskFileManagerView) findViewById(R.id.filelist);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		cacelBtn = (Button) findViewById(R.id.cancel_btn);
		directoryBar = (DirectoryBar) findViewById(R.id.directory_bar);
		msgTipLayout = (LinearLayout) findViewById(R.id.tip_none);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		
		// getExtras() must not be null. A missing "diskType" reads as 0.
		diskType = getIntent().getExtras().getInt("diskType");
		groupId = getIntent().getExtras().getString("groupId");
		fileIds = getIntent().getExtras().getStringArrayList("fileIdList");
		
		
		titleStr = getIntent().getExtras().getString(
				"MoveOrUpload");
		// "move" selects move and "copy" selects copy. Anything else, including a missing extra,
		// falls through to upload-target mode.
		if("move".equals(titleStr)){
			titleStr = getString(R.string.moveto);
			submitBtn.setOnClickListener(moveAvoidForceListener);
		}else if("copy".equals(titleStr)){
			titleStr = "添加到";
			submitBtn.setOnClickListener(copyAvoidForceListener);
		}else{
			titleStr = getString(R.string.upload_path);
			submitBtn.setOnClickListener(uploadAvoidForceListener);
		}
		if(fileIds != null){
			fileIdList = new ArrayList<FolderMoveOrCopyReq.FileIdObject>();
			for (String fileId : fileIds) {
				// Each id must have a locally cached record, because the result is dereferenced
				// without a check. The version is cast to int, which truncates larger values.
				RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
				FolderMoveOrCopyReq.FileIdObject fileIdObject = new FolderMoveOrCopyReq.FileIdObject();
				fileIdObject.setDiskType(remoteFile.getDiskType());
				fileIdObject.setAppFileId(fileId);
				fileIdObject.setFileVersion((int)remoteFile.getFileVersion());
				fileIdObject.setParentId(remoteFile.getParentId());
				fileIdList.add(fileIdObject);
			}
		}
		// The loop above calls the factory directly because these fields are only assigned here.
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		userDiskManager = UserDiskFactory.getUserDiskManager();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		// In this mode the title bar's right button opens the new-folder dialog (onRightClick
		// below).
		titleBarView.change2Model(TitleBarView.MODEL_BACK_CREATE);
		// 设置目录显示
		if (diskType == DiskType.groupDisk.getValue()) {
			GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
			if(groupInfo != null){
				directoryBar.changeToGroupDisk(getApplicationContext(), groupInfo.getGroupName());
			}
		}else if (diskType == DiskType.enterpriseDisk.getValue()) { 
			GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
			if(groupInfo != null){
				directoryBar.changeToEnterPriseGroupDisk(getApplicationContext(), groupInfo.getGroupName());
			}
		}
		
		
	}

	@Override
	protected void onCreateTaskLoadData() {
		if (diskType == DiskType.userDisk.getValue()) {
			parentId = userDiskManager.getRootParentFileId();
		} else {
			parentId = groupId;
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		// Queues the root id under MSG_REFRESH_UI. refreshUI below takes a String object and
		// builds the list for it.
		sendMessage(obtainMessage(MSG_REFRESH_UI, parentId));
	}

	// 添加Bar监听事件
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {	
		
		
		// Item clicks open folders and add to the path bar. The cancel button simply closes the
		// screen.
		fileListView.setOnItemClickListener(onItemClickListener);
		cacelBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				FileMoveActivity.this.finish();
			}
		});
	}
	
	/**
	 * Back键监听
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first tries to move up one folder. MSG_NO_DATA with 0 hides the empty page either
		// way. Only when already at the top does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean goParentFile = fileListView.goParentFolder();
			handler.obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(0)).sendToTarget();					
			if (goParentFile) {
				// 移除Bar
				directoryBar.removeItem();
				return goParentFile;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 改变标题栏
	 * 
	 * @param parentId
	 */
	private void changeTitle(String parentId) {
		// The parentId argument is ignored and the title is always the same text.
		titleBarView.setTitle("选择目录");
	}

	/**
	 * 将本地目录文件显示在ListView上
	 * @param parentId
	 */
	private void initListView(String parentId) {
		// The parameter shadows the parentId field, so everything below works on the folder being
		// opened. Cached folders are shown first and the server copy arrives through the
		// listener's header load.
		changeTitle(parentId);
		List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
		/** 从本地文件中取 **/
		remoteFileList = remoteFileManager
				.getFolderByParentFileId(parentId);
		// 过滤掉移动的文件夹
		if(fileIds != null){
		 
			// Drops the folders being moved, so a selected folder can't be picked as a target.
			// Entries whose sort value is 100 are dropped too. The list from the manager is
			// changed in place.
			List<RemoteFile> folder = new ArrayList<RemoteFile>();
			for (RemoteFile remoteFile : remoteFileList) {
				if(fileIds.contains(remoteFile.getFileId())){ 
					folder.add(remoteFile);
				}
				if(remoteFile.getFileSort() == 100){ 
					folder.add(remoteFile);
				}
			}
			if(folder.size() > 0){
				remoteFileList.removeAll(folder);
			}
		}
		
		List<DiskFile> dsrikFiles = DiskFileManagerView.getDiskFiles(remoteFileList);

        if(dsrikFiles!=null)
        {
        	    // Flag 0 sorts by date and 1 by name. Any other value keeps the cache order.
        	    int  temp=ConfigUtil.getInstance().getDiskOrderFlag();
        	    
        	     if(temp==0&&dsrikFiles!=null)
        	     {
        	    	 Collections.sort(dsrikFiles, new FileCompareByDate());
        	    }
        	     else if(temp==1&&dsrikFiles!=null)
        	     Collections.sort(dsrikFiles, new FileCompareByName());                                 
  
        	
        }

		// 初始化列表ListView
		IFileManagerListener<DiskFile> ifileManagerListener = new IFileManagerListener<DiskFile>() {
			@Override
			public void preLoadHeaderData(String mParentId,
					List<DiskFile> localFiles) {

			}

			@Override
			public List<DiskFile> loadHeaderDataTask(String mParentId,
					List<DiskFile> localFiles) {
				// send() polls until the reply arrives, so this loader must run off the main
				// thread.
				AsyncList asyncList = new AsyncList(diskType, mParentId);

				List<RemoteFile> remoteFiles = asyncList.send();
				List<DiskFile> dsrikFiles = DiskFileManagerView.getDiskFiles(remoteFiles);

				return dsrikFiles;
			}

			@Override
			public void goChildFolder(String parentFileId,
					String currentFileId) {
				// Opening a child re-enters initListView through MSG_REFRESH_UI with the child's
				// id.
				sendMessage(obtainMessage(MSG_REFRESH_UI,
						currentFileId));
			}

			@Override
			public void postLoadHeaderData(String mParentId,
					List<DiskFile> localFiles) {
				// A null or empty server result shows the empty page; otherwise the page is
				// hidden.
				if (localFiles != null && localFiles.size() != 0) {
					handler.obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(0)).sendToTarget();					
				} else {
					handler.obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(1)).sendToTarget();				 
				}		

			}

			@Override
			public void preLoadFooterData(String mParentId,
					List<DiskFile> localFiles) {

			}

			@Override
			public List<DiskFile> loadFooterDataTask(String mParentId,
					List<DiskFile> localFiles) {
				// Both footer loaders return null, so no further pages are loaded.
				return null;
			}

			@Override
			public List<DiskFile> postLoadFooterDataTask(String mParentId,
					List<DiskFile> localFiles) {
				return null;
			}

			@Override
			public void onCheckedChanged(String mFileId, View view,
					boolean isChecked) {

			}
		};

	    // Case 1: the open folder differs from the one asked for and the view's list is empty.
	    // Cached entries are then appended after dropping duplicates. Case 2: this folder was not
	    // set up yet. A fresh adapter is built from the sorted cache and a refresh triggers
	    // loadHeaderDataTask. A folder already set up with the same id changes nothing.
	    if (parentId != null && fileListView.getParentFileId() != null &&
				!parentId.equals(fileListView.getParentFileId())) {
			List<DiskFile> diskFiles = fileListView.getList();
			if ((diskFiles == null || diskFiles.size() <= 0)) {
				diskFiles = FileManagerUtil.filterRepeatData(diskFiles, DiskFileManagerView.getDiskFiles(remoteFileList));
				fileListView.appendToBottomList(diskFiles);
				fileListView.refreshView();
			}
		}else
			if (!fileListView.isFileDirInited(parentId)) {
			
			// The adapter starts with a null list; initAdapter then supplies the cached entries
			// and the listener.
			fileListView.setAdapter(new DiskFileManagerAdapter(FileMoveActivity.this, null));
	    	  fileListView.initAdapter(FileMoveActivity.this, parentId,
						  dsrikFiles, DiskFile.class, ifileManagerListener);
			
			fileListView.setIsNeesAsyncList(false);
			
			/** 刷新列表 **/
			fileListView.onRefreshing();

		}
		 

	}
	
	
	/**
	 * 异步请求目录列表
	 *
	 */
	class AsyncList {
		// 网盘类型
		private int diskType = DiskType.userDisk.getValue();
		// 父目录ID
		private String parentId = null;
		// 标识是否完成请求
		private volatile boolean isFinish = false;
		
		/**
		 * Filled only by a success callback. It stays null on failure or if the wait ends early,
		 * and send() returns that null.
		 */
		private List<RemoteFile> remoteFiles = null;
		
		/**
		 * One instance per request. It keeps the disk type and folder id for send().
		 */
		public AsyncList(int diskType, String parentId) {
			super();
			this.diskType = diskType;
			this.parentId = parentId;
		}

		/**
		 * Starts an asynchronous folder request and then blocks until a callback sets isFinish.
		 * The user disk and the other disk types use different managers but filter the reply the
		 * same way.
		 */
		public List<RemoteFile> send() {
			if (diskType == DiskType.userDisk.getValue()) {
				// 异步请求
				userDiskManager.getUserDiskFolderList(parentId, -1, -1,
						new IGetUserDiskFileListListener() {

							@Override
							public void onSuccessCallback(
									List<RemoteFile> remoteFiles) {
								// Same filter as initListView: ids being moved and sort value 100
								// are removed from the manager's own list.
								AsyncList.this.remoteFiles = remoteFiles;
								List<RemoteFile> folderList = new ArrayList<RemoteFile>();
								for (RemoteFile remoteFile : AsyncList.this.remoteFiles) {
									if(fileIds != null && fileIds.contains(remoteFile.getFileId())){
										folderList.add(remoteFile);
									}
									if(remoteFile.getFileSort() == 100){ 
										folderList.add(remoteFile);
									}
								}
								if(folderList.size() > 0){
									AsyncList.this.remoteFiles.removeAll(folderList);
								}
								isFinish = true;
								
								
							}

							@Override
							public void onFailCallback(int retCode, String msg) {
								// A failure only ends the wait, so send() returns null.
								isFinish = true;

							}

							@Override
							public void onSuccessCallbackRsp(
									GetUserDiskFileListRsp.Var var) {

							}
						});
			} else {
				// The creator usn of the group named by the groupId field is sent along. It is an
				// empty string when the group isn't found.
				GroupInfo groupInfo = groupDiskManager.findGroupInfo(groupId);
				String openUsn = "";
				if (groupInfo != null) {
					openUsn = groupInfo.getCreatebyusn();
				}
				groupDiskManager.getGroupDiskFolderList(parentId, diskType,
						openUsn, -1, -1, new IGetGroupDiskFileListListener() {

							@Override
							public void onSuccessCallback(
									List<RemoteFile> remoteFiles) {
								List<RemoteFile> folderList = new ArrayList<RemoteFile>();
								AsyncList.this.remoteFiles = remoteFiles;
								for (RemoteFile remoteFile : AsyncList.this.remoteFiles) {
									if(fileIds != null && fileIds.contains(remoteFile.getFileId())){
										folderList.add(remoteFile);
									}
									if(remoteFile.getFileSort() == 100){ 
										folderList.add(remoteFile);
									}
								}
								if(folderList.size() > 0){
									AsyncList.this.remoteFiles.removeAll(folderList);
								}
								isFinish = true;
							}

							@Override
							public void onFailCallback(int retCode, String msg) {
								isFinish = true;

							}
						});
			}
			// 轮询等待请求完成
			while (isFinish == false&&GlobleInfo.isClosedGlobleCache==false) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			return this.remoteFiles;
		}

	}
	
	/**
	 * Only the right button and the back button do anything. The other callbacks are empty.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View rightView) {
			// Builds the new-folder dialog. The name field is capped at the user's maximum file
			// name length, so GlobleInfo.userInfo must be set.
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View dialogFolderName = inflater.inflate(
					R.layout.createfolder_edit, null);
			final EditText dialogFolderNameEdit = (EditText) dialogFolderName
					.findViewById(R.id.edittext);
			// 设置最大长度
			InputFilter[] filters = { new InputFilter.LengthFilter(
					GlobleInfo.userInfo.getMaxFileNameLen()) };
			dialogFolderNameEdit.setFilters(filters);
			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(
					FileMoveActivity.this);
			builder.setView(dialogFolderName);
			builder.setTitle(R.string.upload_newfoldername);
			builder.setNegativeButton(R.string.common_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(R.string.common_confirm,
					new DialogInterface.OnClickListener() {
						// Four cases. For a group or enterprise disk, the group is looked up by
						// the parentId field, which equals groupId there; it must exist and have a
						// numeric creator usn. At depth 1 the parent is the group id; deeper it is
						// the open folder. On a user disk, depth 1 sends parent "-1" with creator
						// 0; deeper sends the open folder and sets no creator. Results return
						// through the handler's create codes.
						public void onClick(DialogInterface dialog, int which) {
							IFolderCreateManager folderCreateManager = FolderCreateFactory
									.getFolderCreateManager();
							// 判断是否为群组

							 
							if (diskType == DiskType.groupDisk.getValue()
									|| diskType == DiskType.enterpriseDisk.getValue()) {
								GroupInfo groupInfo = groupDiskManager.findGroupInfo(parentId);
								if (fileListView.getAdapterDeep() == 1) {
									FolderCreateReq folderCreateReq = new FolderCreateReq();
									folderCreateReq.setCreatorUsn(Integer
											.parseInt(groupInfo.getCreatebyusn()));
									folderCreateReq.setDiskType(String
											.valueOf(diskType));
									folderCreateReq.setFileName(dialogFolderNameEdit
											.getText().toString());
									folderCreateReq.setGroupId(groupInfo.getGroupId());
									folderCreateReq.setParentId(groupInfo.getGroupId());
									folderCreateManager.createFile(
											FileMoveActivity.this,
											folderCreateReq, handler);

								} else {
									FolderCreateReq folderCreateReq = new FolderCreateReq();
									folderCreateReq.setCreatorUsn(Long
											.parseLong(groupInfo.getCreatebyusn()));
									folderCreateReq.setDiskType(String
											.valueOf(diskType));
									folderCreateReq.setFileName(dialogFolderNameEdit
											.getText().toString());
									folderCreateReq.setGroupId(groupInfo.getGroupId());
									folderCreateReq.setParentId(fileListView
											.getParentFileId());
									folderCreateManager.createFile(
											FileMoveActivity.this,
											folderCreateReq, handler);
								}
							} else {
								if (fileListView.getAdapterDeep() == 1) {
									FolderCreateReq folderCreateReq = new FolderCreateReq();
									folderCreateReq.setCreatorUsn(0L);
									folderCreateReq.setDiskType(String
											.valueOf(diskType));
									folderCreateReq.setFileName(dialogFolderNameEdit
											.getText().toString());
									folderCreateReq.setGroupId(null);
									folderCreateReq.setParentId("-1");
									folderCreateManager.createFile(
											FileMoveActivity.this,
											folderCreateReq, handler);
								} else {
									FolderCreateReq folderCreateReq = new FolderCreateReq();

									folderCreateReq.setDiskType(String
											.valueOf(diskType));
									folderCreateReq.setFileName(dialogFolderNameEdit
											.getText().toString());
									folderCreateReq.setParentId(fileListView
											.getParentFileId());
									folderCreateManager.createFile(
											FileMoveActivity.this,
											folderCreateReq, handler);
								}
							}
						

						}
					});
			// 新建文件夹Popup
			builder.create().show();
			// Sent after show() so the delayed keyboard toggle runs once the dialog is up.
			handler.obtainMessage(Constant.MSG_SET_SOFTINPUT_MODE)
			.sendToTarget();
		}

		@Override
		public void onMiddleClick(View middleView) {

		}

		@Override
		public void onLeftClick(View leftView) {

		}

		@Override
		public void onMessageClick(View messageView) {

		}

		@Override
		public void onBackBtnClick(View backButtonView) {
			// Moves up one folder and pops the path bar, or closes the screen at the top. The
			// empty page is hidden in both cases.
			boolean goParentFile = fileListView.goParentFolder();
			handler.obtainMessage(Constant.MSG_NO_DATA, Integer.valueOf(0)).sendToTarget();					 
			if (!goParentFile) {
				FileMoveActivity.this.finish();
			} else {
				// 移除Bar
				directoryBar.removeItem();
			}

		}
	};

	/**
	 * 显示缺省的布局
	 */
	private void showEmptyLayout() {
		// Existing children are removed first, so repeated calls leave a single empty page.
		DiskEmptyPageView view = new DiskEmptyPageView(this, R.string.disk_no_file);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(view);
	}

	/**
	 * 隐藏缺省的布局
	 */
	private void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	@Override
	protected void refreshUI(Object obj) {
		// A null object is ignored. Any other object must be a String folder id.
		if (obj != null) {
			initListView((String) obj);
		}
	}
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.filemove_activity;
	}

}
