/*
 * Lets the user choose whether files being copied or moved go to the user, group or enterprise
 * disk, then hands the choice to FileCopyActivity to pick a folder. The intent extras (disk type,
 * group id, file id list and the "MoveOrUpload" title text) are stored in fields at startup and
 * forwarded to the next screen. onCreateTaskAddView posts a refresh message, and refreshUI builds
 * the fixed three-row list. The screen closes itself when FileCopyActivity returns result code 5
 * or 46, or when the back button is pressed.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileCopyDiskListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FileCopyDiskListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件 粘帖 
 */
public class FileCopyDiskActivity extends BaseActivity {

	/**
	 * Not assigned anywhere in this class, so initAdapter receives null as the parent id.
	 */
	private String parentId;
	private TitleBarView titleBarView;
	private FileCopyDiskListView fileListView;
	/**
	 * Starts as the disk type from the intent and is overwritten with the DiskType value of the
	 * row the user taps before being forwarded.
	 */
	private int diskType; // 磁盘类型
	private String groupId;
	/**
	 * Ids of the files being copied or moved, passed through unchanged as "fileIdList".
	 */
	private ArrayList<String> fileIds;
	/**
	 * Text read from the "MoveOrUpload" extra and forwarded as the same extra, so the folder
	 * screen knows which operation it serves.
	 */
	private String titleStr;

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		//初始化控件
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		fileListView = (FileCopyDiskListView) findViewById(R.id.filelist);
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		//为控件添加事件
		fileListView.setOnItemClickListener(onItemClickListener);
		
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		
		// The caller must supply extras: getExtras() returns null when the intent has none, and
		// these reads would then throw.
		diskType = getIntent().getExtras().getInt("diskType");
		groupId = getIntent().getExtras().getString("groupId");
		fileIds = getIntent().getExtras().getStringArrayList("fileIdList");
		titleStr = getIntent().getExtras().getString("MoveOrUpload");
		
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
	}

	@Override
	protected void onCreateTaskLoadData() {
	}

	@Override
	protected void onCreateTaskAddView() {
		// 通知刷新界面以初始化列表
		sendMessage(obtainMessage(MSG_REFRESH_UI, null));
	}

	@Override
	protected void refreshUI(Object message) {
		//启动任务，加载控件数据
		initListView();
	}
	
	
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		//设置导航条
		titleBarView.setTitle("选择目录");
		//文件列表加载数据
		List<DiskFile> diskFileList = new ArrayList<DiskFile>();
		// The array order fixes the rows: position 0 is the user disk, 1 the group disk and 2 the
		// enterprise disk, matching the cases in onItemClickAvoidForce.
		final String[] diskNames = new String[]{getString(R.string.common_userdisk),getString(R.string.common_groupdisk),getString(R.string.common_enterprisedisk)};
		for (int i = 0; i < diskNames.length; i++) {
			DiskFile diskFile = new DiskFile();
			diskFile.setFileName(diskNames[i]);
			// The disk type is the index plus one, so the rows get 1, 2 and 3 in order.
			diskFile.setDiskType(i+1);
			diskFileList.add(diskFile);
		}

		// Every callback is empty or returns null, because the list only ever shows the three
		// fixed disk rows, with no paging and no child folders.
		@SuppressWarnings({ "rawtypes", "unchecked" })
        //文件管理监听 
        IFileManagerListener fileManagerListener = new IFileManagerListener<DiskFile>() {

			@Override
            public void postLoadHeaderData(String parentId,
                    List<DiskFile> fileList) {
	            
            }
			
			@Override
            public List<DiskFile> loadHeaderDataTask(String parentId,
                    List<DiskFile> fileList) {
	            return null;
            }
			
			@Override
            public void preLoadHeaderData(String parentId, List<DiskFile> fileList) {
            }
			
			@Override
            public void onCheckedChanged(String fileId, View word,
                    boolean isChecked) {
	            
            }
			
			@Override
            public void goChildFolder(String parentId, String parentName) {
	            
            }

			@Override
            public List<DiskFile> loadFooterDataTask(String parentId,
                    List<DiskFile> fileList) {
	            return null;
            }

			@Override
            public void preLoadFooterData(String parentId,
                    List<DiskFile> fileList) {
	            
            }

			@Override
            public List<DiskFile> postLoadFooterDataTask(String parentId,
                    List<DiskFile> fileList) {
	            return null;
            }
			
		};
		//加载列表项
		fileListView.setAdapter(new FileCopyDiskListViewAdapter(FileCopyDiskActivity.this, null));
		fileListView.initAdapter(FileCopyDiskActivity.this, parentId, diskFileList, DiskFile.class, fileManagerListener);
		// Runs after initAdapter, so the refresh works on the three rows just supplied.
		fileListView.onRefreshing();
	}

	/**
	 * 列表项点击事件
	 */
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position,
				long id) {
			// Only positions 0 to 2 start the folder screen; any other position does nothing.
			switch (position)
            {
            case 0:
            	//点击 网盘
            	diskType = DiskType.userDisk.getValue();
            	Intent intent = new Intent();
        		intent.setClass(FileCopyDiskActivity.this,
        				FileCopyActivity.class);
        		intent.putExtra("MoveOrUpload", titleStr);
        		intent.putExtra("diskType", diskType);
        		intent.putExtra("groupId", groupId);
        		intent.putStringArrayListExtra("fileIdList", fileIds);
        		// Request code 1 is not checked on return; onActivityResult looks only at the
        		// result code.
        		startActivityForResult(intent, 1);
	            break;
            case 1:
            	//点击 群组盘
            	diskType = DiskType.groupDisk.getValue();
            	
            	Intent intentgroup = new Intent();
            	intentgroup.setClass(FileCopyDiskActivity.this,
        				FileCopyActivity.class);
            	intentgroup.putExtra("MoveOrUpload", titleStr);
            	intentgroup.putExtra("diskType", diskType);
            	intentgroup.putExtra("groupId", groupId);
            	intentgroup.putStringArrayListExtra("fileIdList", fileIds);
        		startActivityForResult(intentgroup, 1);
	            break;
            case 2:
            	//点击 企业盘
            	diskType = DiskType.enterpriseDisk.getValue();
            	
            	Intent intententerprise = new Intent();
            	intententerprise.setClass(FileCopyDiskActivity.this,
        				FileCopyActivity.class);
            	intententerprise.putExtra("MoveOrUpload", titleStr);
            	intententerprise.putExtra("diskType", diskType);
            	intententerprise.putExtra("groupId", groupId);
            	intententerprise.putStringArrayListExtra("fileIdList", fileIds);
            	startActivityForResult(intententerprise, 1);
	            break;
            }
		}
	};
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 5 marks success and 46 a duplicate name, and both close this screen too. Any other
		// code, such as the child being backed out of, leaves the disk list open for another
		// choice.
		switch (resultCode)
		{
		case 5:
			//成功
			finish();
			break;
			
		case 46:
			//重名
			finish();
			break;
		}
	}
	/*
	 * 获取Activity的setContentView()方法需要的资源 ID
	 */
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.filecopy_disk_activity;
	}

	/**
	 * 标题栏点击事件
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {		
		@Override
		public void onRightClick(View view) {
		}
		
		@Override
		public void onMiddleClick(View view) {
		}
		
		@Override
		public void onMessageClick(View view) {
		}
		
		@Override
		public void onLeftClick(View view) {
		}
		
		@Override
		public void onBackBtnClick(View view) {			
			// Closes without setting a result, so the caller gets the default cancelled result.
			finish();
		}
	};
}
