/*
 * Lets the user browse local folders, starting at the configured SD card directory, tick files,
 * pick a remote destination folder and queue the ticked files for upload. mCardPath is the folder
 * on screen. getFiles rebuilds fileList with subfolders first and files after, and the adapter
 * reads that list directly. Ticked files are kept as full paths in filePathSelectedList, which
 * survives folder changes, so ticks reappear when a folder is reopened. The destination arrives as
 * the "path" extra and can be replaced through FileMoveActivity's result; executeupload then calls
 * upload for each ticked path, broadcasts the collected transfer ids and closes the screen.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.LocaleFile;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @功能简述 本地文件浏览
 */
public class DocumentActivity extends BaseActivity{
	/**
	 * 当前浏览的本地路径
	 */
	private String mCardPath;
	/**
	 * 界面标题栏
	 */
	private TitleBarView titleBarView;
	/**
	 * 要显示的文件list
	 */
	private List<LocaleFile> fileList=new ArrayList<LocaleFile>();
	/**
	 * 临时文件list，排在文件夹之后
	 */
	private List<LocaleFile> fileTempList=new ArrayList<LocaleFile>();	
	/**
	 * 要上传的本地文件路径List
	 */
	private List<String> filePathSelectedList=new ArrayList<String>();
	/**
	 * 目录listview
	 */
	private ListView dataListView;
	/**
	 * 上传按钮
	 */
	private LinearLayout uploadBtn;
	/**
	 * 空界面提示
	 */
	private LinearLayout msgTipLayout;
	
	/**
	 * Label of the upload button; its colour turns dark while at least one file is ticked and grey
	 * when none is.
	 */
	private TextView uploadBtnText;
	
	
	/**
	 * Loading dialog, created on first use by showDialog and reused after that.
	 */
	private ThinkDriveProgressDialog dialog;
	
	/**
	 * Message codes for handler: MSG_SHOW_EMPTY puts the empty-folder page into msgTipLayout, and
	 * MSG_SHOW_TIP shows its String obj as a warning bar.
	 */
	private static final int MSG_SHOW_EMPTY = 2;
	private static final int MSG_SHOW_TIP = 3;
	private TextView pathText;
	/**
	 * Result code that onActivityResult accepts from FileMoveActivity, started with request code
	 * 1, as a chosen destination folder.
	 */
	private final static int RESULT_DIR = 4;
	private IGroupDiskManager groupDiskManager;
	private IRemoteFileManager remoteFileManager;
	private LinearLayout pathLayout;
	private LinearLayout image;
	/**
	 * Remote id of the destination folder returned by FileMoveActivity; upload uses it as the
	 * parent when the destination path has no local RemoteFile record.
	 */
	private String recivedFileId;
	/**
	 * Remote destination path, first from the "path" extra and later from FileMoveActivity; both
	 * the path click and upload branch on its prefix.
	 */
	private String remotePath;
	/**
	 * Last id returned by the transfer manager; -1 means no id has been obtained yet.
	 */
	private int transferId = -1;
	/**
	 * Ids of queued uploads, sent along with the refresh broadcast.
	 */
	private List<Integer> transferIdList = new ArrayList<Integer>();
	
	/**
	 * Runs on the looper of the thread that created the activity, so posted messages are handled
	 * after the current callback returns; for example, the empty page posted by getFiles appears
	 * after prepareView has installed the new adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 appends the String obj to the current path label.
			if (msg.what == 1) {
				pathText.setText(pathText.getText().toString()
						+ (String) msg.obj);
			}else if(msg.what == MSG_SHOW_EMPTY){
				showEmptyLayout();
			}else if (msg.what == MSG_SHOW_TIP) {
				String tip=(String)msg.obj;
				MessageBarUtil.showAppMsg(tip, TipType.warn.getValue(), DocumentActivity.this);
			}
		}
	};
	
	private OnClickAvoidForceListener btnOnClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			if(v.getId() == R.id.uploadbutton){
				// The wifi-only upload setting holds an upload back only when a network is up and
				// it is not wifi; then the user is asked first. With no network at all the upload
				// goes ahead directly.
				if (ConfigUtil.getInstance().getUploadInWifiFlag()&& NetworkCheckUtil.isNetworkAvailable(DocumentActivity.this)
						&&!NetworkCheckUtil.checkWifiNetwork(DocumentActivity.this)) {
					 netWorkSwitch();
				}else{
					executeupload();
				}
			}else if(v.getId() == R.id.pathlayout){
				// Opens the folder picker in upload mode, passing the current destination plus a
				// disk type and an id resolved from it.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						FileMoveActivity.class);
				intent.putExtra("MoveOrUpload", "upload");
				intent.putExtra("remotePath", remotePath);
				
				File f = new File(remotePath);
				
				// Enterprise disk, group disk and "menu.group" paths: a path naming a group itself
				// is resolved through the group manager, anything deeper through the stored
				// RemoteFile for that folder, looked up by parent path and name.
				if (remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_enterprisedisk))
						|| remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_groupdisk)) 
						|| remotePath.startsWith("menu.group")) {
					
					if(LocalePathUtil.isNowGroup(remotePath)
							|| LocalePathUtil.isNowEnterPriseGroup(remotePath)){
						
						GroupInfo info = groupDiskManager
								.findGroupInfoByLocalePath(remotePath);
						if(info != null){
							intent.putExtra("diskType", info.getDiskType());
							intent.putExtra("groupId", info.getGroupId());
						}
						
					}else{
						RemoteFile loginfo = remoteFileManager
								.findLocalFileByPathAndName(f.getParent(),
										f.getName());
						
						if(loginfo != null){
							intent.putExtra("diskType", loginfo.getDiskType());
							intent.putExtra("groupId", loginfo.getGroupId());

						}
					}

				} else {
					// Personal disk: its root maps to the user disk root parent id; a subfolder
					// passes its own file id under the "groupId" key; an unknown folder passes
					// only the disk type.
					if (remotePath.equals(getString(com.galdalix.skydrive.R.string.common_userdisk))) {
						intent.putExtra("diskType", DiskType.userDisk.getValue());
						intent.putExtra("groupId", UserDiskFactory.getUserDiskManager().getRootParentFileId());
					} else {
						RemoteFile info = remoteFileManager
								.findLocalFileByPathAndName(f.getParent(), f.getName());

						if (info != null) {
							intent.putExtra("diskType", info.getDiskType());
							intent.putExtra("groupId", info.getFileId());
						} else {
							intent.putExtra("diskType", DiskType.userDisk.getValue());
						}
					}
				}
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		}
	};

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.folder_list_activity;
	}

	/**
	 * 在onCreate方法中findViewById
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		dataListView=(ListView)findViewById(R.id.filelist);
		uploadBtn=(LinearLayout)findViewById(R.id.uploadbutton);
		msgTipLayout=(LinearLayout)findViewById(R.id.tip_none);
		pathText=(TextView)findViewById(R.id.pathtext);
		uploadBtnText=(TextView)findViewById(R.id.uploadbtntext);
		pathLayout=(LinearLayout)findViewById(R.id.pathlayout);
		image = (LinearLayout)findViewById(R.id.image);
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		pathLayout.setOnClickListener(btnOnClickAvoidForceListener);
		uploadBtn.setOnClickListener(btnOnClickAvoidForceListener);
	}

	@Override
	protected void onCreateTaskAddView() {
		
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		image.setVisibility(View.GONE);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle("选择文件");
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		
		// Expects a "path" extra holding the remote destination; the label shows it with a leading
		// separator, so "A/B" is shown as "/A/B".
		Bundle b = getIntent().getExtras();
		remotePath = b.getString("path");
		pathText.setText(File.separatorChar+remotePath);
		
		// Listing starts at the configured SD card directory and runs synchronously here.
		mCardPath=BaseConfig.SDCARD_DIR;
		prepareView(mCardPath);
		
		// The managers are read only by click handlers and upload, so setting them after the first
		// listing is enough.
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	}

	@Override
	protected void refreshUI(Object data) {

	}

	@Override
	protected void onCreateTaskLoadData() {
		
	}
	
	/**
	 * Moves up one level by cutting at the last separator, so /mnt/sdcard/Music becomes
	 * /mnt/sdcard, then relists.
	 */
	private void goBack(){
		int postion = mCardPath.lastIndexOf(File.separatorChar);
		mCardPath = mCardPath.substring(0, postion);
		prepareView(mCardPath);
		
	}

	/**
	 * Lists this.mCardPath rather than the parameter, so callers update the field first, as goBack
	 * and the folder click do. It hides any empty page, shows the loading dialog, rebuilds
	 * fileList and installs a fresh adapter over it.
	 */
	private void prepareView(String mCardPath){
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
		showDialog("", getString(com.galdalix.skydrive.R.string.msg_loading));
		getFiles(this.mCardPath);
		ImageAdapter iamgeAdapter=new ImageAdapter();
		dataListView.setAdapter(iamgeAdapter);
	}
	
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onMiddleClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {

			// Climbing stops at the external storage directory; at that path the back button
			// closes the screen instead.
			String cardPath = Environment.getExternalStorageDirectory()
					.getPath();

			if (!mCardPath.equals(cardPath)) {
				goBack();
			} else {
				finish();
			}
		}

		@Override
		public void onMessageClick(View v) {

		}

	};
	
	/**
	 * Adapter reading fileList directly, so getFiles must run before a new adapter is set.
	 */
	class ImageAdapter extends BaseAdapter {
		/**
		 * Shared holder, reassigned on every getView call and meaningful only inside that call.
		 */
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.localefile_list_item, null);
				holder = new ViewHolder();
				holder.icon = ((ImageView) convertView
						.findViewById(R.id.icon));
				holder.fileSize = ((TextView) convertView
						.findViewById(R.id.fileSize));
				holder.modifyTime = ((TextView) convertView
						.findViewById(R.id.modifyTime));
				holder.name = ((TextView) convertView
						.findViewById(R.id.name));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The checkbox is looked up on each call instead of being kept in the holder; the
			// click listeners below capture this instance.
			final ImageView select=(ImageView)convertView.findViewById(R.id.select);

			holder.icon.setVisibility(View.VISIBLE);

			// Folders show no checkbox or size row; a click appends the folder name to mCardPath
			// and relists.
			if (fileList.get(position).isDirectory()) {
				holder.icon.setImageResource(R.drawable.icon_floder);
				select.setVisibility(View.GONE);
				((LinearLayout)convertView.findViewById(R.id.message)).setVisibility(View.GONE);
				// Listeners are set on every call, so a recycled row drops the listener of the
				// item it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {
                    	
						mCardPath+=File.separatorChar+fileList.get(position).getFileName();
							
                    	prepareView(mCardPath);

					}
				});
				
			} else {
				// Files get a type icon from their name and a checkbox mirroring the LocaleFile's
				// select flag, which getFiles set from filePathSelectedList.
				int resId=FileOpenUtil.selectIconForFile(fileList.get(position).getFileName());
				holder.icon.setImageResource(resId);
				
				select.setVisibility(View.VISIBLE);
				
				if(fileList.get(position).isSelect()){
					select.setBackgroundResource(R.drawable.list_checkbox_checked);
					fileList.get(position).setSelect(true);
				}else{
					select.setBackgroundResource(R.drawable.list_checkbox_unchecked);
					fileList.get(position).setSelect(false);
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap toggles the flag and adds or removes the full path, built the same
						// way as getFiles' lookup key, so the tick survives leaving and reopening
						// the folder.
						if(!fileList.get(position).isSelect()){
							select.setBackgroundResource(R.drawable.list_checkbox_checked);
							fileList.get(position).setSelect(true);
							filePathSelectedList.add(mCardPath+File.separatorChar+fileList.get(position).getFileName());
							uploadBtnText.setTextColor(Color.parseColor("#282828"));
						}else{
							select.setBackgroundResource(R.drawable.list_checkbox_unchecked);
							fileList.get(position).setSelect(false);
							filePathSelectedList.remove(mCardPath+File.separatorChar+fileList.get(position).getFileName());
							// Label colour tracks whether any file in any folder is still ticked.
							if(filePathSelectedList.size()>0){
								uploadBtnText.setTextColor(Color.parseColor("#282828"));
							}else{
								uploadBtnText.setTextColor(Color.parseColor("#929292"));
							}
						}
					}
				});
				
				((LinearLayout)convertView.findViewById(R.id.message)).setVisibility(View.VISIBLE);
				holder.fileSize.setText(fileList.get(position).getFileSize());
				holder.modifyTime.setText(fileList.get(position).getLastModifyTime());
			}
			holder.name.setText(fileList.get(position).getFileName());

			return convertView;
		}

		class ViewHolder {
			private ImageView icon;
			private TextView fileSize;
			private TextView modifyTime;
			private TextView name;

		}

	}
	
	
	/**
	 * Refuses the bare group or enterprise disk root, since an upload there needs a specific
	 * group, and refuses an empty selection; tips go through the handler.
	 */
	private void executeupload() {
		if (remotePath.equals(getString(com.galdalix.skydrive.R.string.common_groupdisk))) {
			handler.obtainMessage(MSG_SHOW_TIP, "请选择群组盘的一个群组")
			.sendToTarget();
			return;
		}
		if(remotePath.equals(getString(com.galdalix.skydrive.R.string.common_enterprisedisk))){
			handler.obtainMessage(MSG_SHOW_TIP, "请选择企业盘的一个群组")
			.sendToTarget();
			return;
		}
		
		// 获取选中的文件个数
		if(filePathSelectedList.size()==0){
			handler.obtainMessage(MSG_SHOW_TIP, "请至少选中一个文件")
			.sendToTarget();
			return;
		}
		
		upLoadFileSize = filePathSelectedList.size();
	
		
		// Each path is queued in turn; a path that upload rejects or cannot place is skipped
		// without stopping the rest, and the screen closes after the broadcast either way.
		Iterator<String> it=filePathSelectedList.iterator();
		while(it.hasNext()){
			upload(it.next());
		}
		
		sendBroadcastToRefresh();
		finish();
	}
	
	/*
	 * 上传界面网络切换
	 */
	private void netWorkSwitch() {
		// Asks how to handle a non-wifi network while wifi-only upload is set.
		NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(DocumentActivity.this);
		builder.setMessage(R.string.netWorkTips);
		builder.setTitle(R.string.common_tip);
		// "Only this time" uploads without changing the setting.
		builder.setPositiveButton(R.string.onlyThisTimes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 
						executeupload();
					}
				});

		// Clears the wifi-only flag for later uploads, then uploads.
		builder.setNegativeButton(
				R.string.confirmAllNetWork,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						ConfigUtil.getInstance()
								.setUploadInWifiFlag(false);
						executeupload();
						

					}

				});
		// The corner icon has no action.
		builder.setRightCornerIcon(R.string.deleteSwitch,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		builder.create().show();
	}
	
	/**
	 * Set by executeupload to the number of selected paths.
	 */
	private int upLoadFileSize = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Accepts only a folder chosen in the picker started with request code 1; the new path and
		// folder id replace the destination for the next upload.
		if (requestCode == 1 && resultCode == RESULT_DIR) {
			Bundle b = intent.getExtras();
			remotePath = b.getString("remotePath");
			recivedFileId = b.getString("fileId");
			pathText.setText(File.separatorChar+remotePath);
		}
	}
	
	
	/**
	 * Clears both lists, then lists topDir. Folders go straight into fileList, while files get a
	 * date and size and wait in fileTempList, so fileList ends with all folders before all files,
	 * each group in listFiles order.
	 */
	private void getFiles(String topDir){
		// 清空显示list
		fileTempList.clear();
		fileList.clear();
		File[] subFiles=new File(topDir).listFiles();
		// listFiles returns null for an unreadable path or a non-folder; that case and an empty
		// folder both post the empty page, leaving fileList empty.
		if(subFiles!=null&&subFiles.length>0){
			for(File f:subFiles){
				LocaleFile localeFile=new LocaleFile();
				localeFile.setFileName(f.getName());
				// Ticks are restored from filePathSelectedList by full path.
				localeFile.setSelect(filePathSelectedList.contains(topDir+File.separatorChar+f.getName()));
				if(f.isDirectory()){
					localeFile.setDirectory(true);
					fileList.add(localeFile);
				}else{
					long time = f.lastModified();
					
					Date date = new Date(time);
					
					// Modification time shown as year/month/day hour:minute.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					localeFile.setLastModifyTime(dateFormat.format(date));
					try {
						FileInputStream in = new FileInputStream(f);
						try {
							// Size comes from the bytes available on a freshly opened stream,
							// formatted by FileUtil; if opening or reading fails, no size is set
							// but the file is still listed.
							localeFile.setFileSize(FileUtil.formatFileSize(in.available()));
						} finally {
							in.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					fileTempList.add(localeFile);
				}

			}
			
			//将文件list放在文件夹list后面
			for(LocaleFile f: fileTempList){
				fileList.add(f);
			}
			
		}else{
			handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
		}
		// Pairs with the dialog shown in prepareView and is reached on both the empty and
		// non-empty paths.
		hiddenDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key pressed below the storage root moves up one folder and is consumed; otherwise
		// the key goes to the default handling.
		String cardPath = Environment.getExternalStorageDirectory().getPath();
		if (keyCode == KeyEvent.KEYCODE_BACK && !mCardPath.equals(cardPath)) {
			goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void showDialog(String title, String message) {
		if (dialog == null) {
			dialog = new ThinkDriveProgressDialog(DocumentActivity.this);
		}
		dialog.setMessage(message);
		dialog.show();
	}
	
	private void hiddenDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Queues one local file for upload to remotePath, building UploadParams according to the kind
	 * of destination.
	 */
	private void upload(String localePathAndName) {
		// 文件名称超过最大限制
		File file = new File(localePathAndName);
		
		// Names longer than the account limit are reported by broadcast with the upload-failure
		// code and are not queued.
		if (file.getName().length() > GlobleInfo.userInfo.getMaxFileNameLen()) {
			Intent intent = new Intent("com.thinkdrive.baserfresh");
			intent.putExtra("msg",
					getString(R.string.common_maxfilelen));
			intent.putExtra("baseCode", Constant.RESULTCODE_FILEUPLOAD_FAIL);
			sendBroadcast(intent);
			return;
		}

		// file2 splits the destination path into parent and name for RemoteFile lookups.
		File file2 = new File(remotePath);

		IFileTransferManager fileTransferManager = FileTransferFactory
				.getFileTransferManager();

		// 使用上传参数帮助类生成上传参数
		if (remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_enterprisedisk))
				|| remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_groupdisk)) 
				|| remotePath.startsWith("menu.group")) {// 企业盘、群组盘

			// Destination is a group itself: the group id goes in both the second and third
			// positions, together with the group's creator number as a string.
			if(LocalePathUtil.isNowGroup(remotePath)
					|| LocalePathUtil.isNowEnterPriseGroup(remotePath)){
				GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
				if(groupInfo != null){
					UploadParams uploadParams = FileTransferUtil
							.getUploadParams(null, groupInfo.getGroupId(),
									groupInfo.getGroupId(),
									file.getParent(), remotePath,
									file.getName(),
									String.valueOf(groupInfo.getCreatebyusn()),
									groupInfo.getDiskType(),
									TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(DocumentActivity.this, uploadParams);
				}else{
					MessageBarUtil.showAppMsg("查找目录出错", TipType.warn.getValue(), DocumentActivity.this);
				}
			}else{
				
				// Destination is a folder inside a group: its local RemoteFile record supplies the
				// folder id, group id and disk type.
				RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file2.getParent(),
						file2.getName());
				
				// With no local record, the folder id comes from the picker result and the group
				// from the group manager. Only enterprise and group disk prefixes are handled
				// here, so a "menu.group" path, or any path with no matching group, queues
				// nothing.
				if (remoteFile == null) {

					GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
					if (groupInfo != null && remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_enterprisedisk))) {
						UploadParams uploadParams = FileTransferUtil
								.getUploadParams(null, recivedFileId,
										groupInfo.getGroupId(),
										file.getParent(), remotePath,
										file.getName(),
										groupInfo.getCreatebyusn(),
										groupInfo.getDiskType(),
										TransferFileType.normal.getValue());
						transferId = fileTransferManager.upload(getApplication(), uploadParams);
					} else if(groupInfo != null && remotePath.startsWith(getString(com.galdalix.skydrive.R.string.common_groupdisk))){
						UploadParams uploadParams = FileTransferUtil
								.getUploadParams(null, recivedFileId,
										groupInfo.getGroupId(),
										file.getParent(), remotePath,
										file.getName(),
										groupInfo.getCreatebyusn(),
										groupInfo.getDiskType(),
										TransferFileType.normal.getValue());
						
						transferId = fileTransferManager.upload(getApplication(), uploadParams);
					}
				} else {
					
					// The creator number is optional here and is null when no group matches the
					// path.
					GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
					
					UploadParams uploadParams = FileTransferUtil
					.getUploadParams(null, remoteFile.getFileId(),
							remoteFile.getGroupId(),
							file.getParent(), remotePath,
							file.getName(),
							groupInfo == null ? null : String.valueOf(groupInfo.getCreatebyusn()),
							remoteFile.getDiskType(),
							TransferFileType.normal.getValue());
					
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
				}	
			}

		} else {// 个人盘
			// The personal disk root uses "-1" as the folder id.
			if (remotePath.equals(getString(com.galdalix.skydrive.R.string.common_userdisk))) {
				UploadParams uploadParams = FileTransferUtil
						.getUploadParams(null, "-1",
								null,
								file.getParent(), remotePath,
								file.getName(), null,
								DiskType.userDisk.getValue(),
								TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), uploadParams);
			} else {
				RemoteFile remoteFile = remoteFileManager
						.findLocalFileByPathAndName(file2.getParent(),
								file2.getName());
				// A folder with no local record falls back to the id from the picker result;
				// otherwise the record's own file id is used.
				if (remoteFile == null) {
					
					UploadParams uploadParams = FileTransferUtil
					.getUploadParams(null, recivedFileId,
							null,
							file.getParent(), remotePath,
							file.getName(), null,
							DiskType.userDisk.getValue(),
							TransferFileType.normal.getValue());
					
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
					
				} else {
					
					UploadParams uploadParams = FileTransferUtil
					.getUploadParams(null, remoteFile.getFileId(),
							null,
							file.getParent(), remotePath,
							file.getName(), null,
							DiskType.userDisk.getValue(),
							TransferFileType.normal.getValue());
					
					
					transferId = fileTransferManager.upload(getApplication(), uploadParams);

				}
			}
		}

		// Only an id other than -1 is added to transferIdList.
		if (transferId != -1) {
			transferIdList.add(transferId);
		}
		
		
	}

	/**
	 * 发送广播 通知刷新列表
	 */
	private void sendBroadcastToRefresh() {
		// Receivers get flag 1 and the queued transfer ids; the cast holds because the field was
		// created as an ArrayList.
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		intent.putExtra("flag", 1);
		intent.putIntegerArrayListExtra("transferIdList", (ArrayList<Integer>) transferIdList);
		sendBroadcast(intent);
	}
	
	/**
	 * Replaces any earlier content with a new empty-folder page; prepareView hides it again on the
	 * next listing.
	 */
	private void showEmptyLayout() {
		DiskEmptyPageView emptyPageView = new DiskEmptyPageView(
				DocumentActivity.this, R.string.disk_no_file);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyPageView);
	}

}
