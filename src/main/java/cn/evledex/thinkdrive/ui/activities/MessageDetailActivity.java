/*
 * Shows one notification message, passed in the launching intent as the serializable extra
 * "messageInfo", and picks its icon, texts and action buttons by the message's type code.
 * onCreateFindView reads the message and binds the views. onCreateInitData then gets the share,
 * remote-file and appeal managers and fills the layout through one set*View method per type. A
 * single click listener handles the three detail buttons by view id. Appeal callbacks post what
 * codes with Object[] payloads, and handleMessage turns these into tips or dialogs. The appeal
 * flow queries the status first, offers to submit an appeal when the query fails, and offers
 * deletion when an appeal was rejected.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.appeal.FileAppealFactory;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAddFileAppealListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAppealStatusListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IFileAppealManager;
import cn.evledex.thinkdrive.logic.commmon.AppealStatus;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.AddAppealReq;
import cn.evledex.thinkdrive.logic.model.request.AppealStatusReq;
import cn.evledex.thinkdrive.logic.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息详情页
 * @ClassName: MessageDetailActivity
 *
 */
public class MessageDetailActivity extends BaseActivity{
	
	/**
	 * Views of the regular detail container. The fields ending in 2, plus msgDetailUser, belong to
	 * the announcement layout and are filled only by setannouncementsdView.
	 */
	private ImageView iconImage = null;
	private ImageView iconImage2 = null;
	private TextView titleText = null;
	private TextView titleText2 = null;
	private TextView contentText = null;
	private TextView contentText2 = null;
	private TextView dateText = null;
	private TextView dateText2 = null;
	/**
	 * Main action button. What a click does depends on the message type: open the folder list,
	 * open a shared file, open the group list or open an appealed file.
	 */
	private ImageView buttonImage = null;
	private ImageView appealBtnImage = null;
	/**
	 * Row holding the appeal and delete-file buttons. It is made visible only for suspected-file
	 * and failed-appeal messages.
	 */
	private LinearLayout linearBtnView = null;
	private ImageView deleteFileBtnImage = null;
	private TitleBarView titleBarView = null;
	private LinearLayout layoutAnnouncements;// 系统公告 布局
	private RelativeLayout detailContainer;// 传递消息详情的布局容器
	private TextView msgDetailUser;//公告发布者
	
	/**
	 * Set once from the intent in onCreateFindView and read afterwards by every view builder and
	 * click handler.
	 */
	private MessageInfo messageInfo = null;
	private IRemoteFileManager remoteFileManager = null;
	private IFileShareManager fileShareManager = null;
	private IFileAppealManager fileAppealManager = null;
	
	/**
	 * Private what codes for handleMessage, posted when a shared file cannot be opened.
	 */
	private static final int FILE_ILLEGAL = 0x100;//文件涉嫌
	private static final int FILE_NOT_EXIST = 0x101;//文件不存在
	
	/**
	 * Values compared with MessageInfo.getType(). onCreateInitData and the main-button handler
	 * switch on them, and 10 also selects the announcement title.
	 */
	private static final int type_share = 1;//消息类型，共享消息
	private static final int type_group = 2;//消息类型，群组消息
	private static final int type_permission = 3;//消息类型，共享成员权限修改
	private static final int type_file_sex = 4;//消息类型，文件涉嫌
	private static final int type_appeal_success = 5;//申诉成功
	private static final int type_appeal_failed = 6;//申诉失败
	private static final int type_chain_shield = 7;//链接屏蔽
	private static final int type_traffic_warning = 8;// 流量预警
	private static final int type_announcements = 10;//系统公告

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.message_detail;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		
		// Requires the intent to carry extras with a MessageInfo under the key "messageInfo",
		// because every later step dereferences it.
		messageInfo = (MessageInfo)getIntent().getExtras().getSerializable("messageInfo");
		titleBarView = (TitleBarView)findViewById(R.id.thinkdrive_titlebar);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		// Announcements get their own title text; all other types share the message-detail title.
		if(messageInfo.getType() == type_announcements){
			titleBarView.setTitle("公告详情");
		}else{
			titleBarView.setTitle("消息详情");
		}
		titleBarView.hiddenMidBtn();
		iconImage = (ImageView)findViewById(R.id.msg_detail_icon);
		iconImage2 = (ImageView)findViewById(R.id.msg_detail_icon2);
		titleText = (TextView)findViewById(R.id.msg_detail_title);
		titleText2 = (TextView) findViewById(R.id.msg_detail_title2);
		contentText = (TextView)findViewById(R.id.msg_detail_content);
		contentText2 = (TextView) findViewById(R.id.msg_detail_content2);
		dateText = (TextView)findViewById(R.id.msg_detail_create_date);
		dateText2 = (TextView) findViewById(R.id.msg_detail_create_date2);
		msgDetailUser = (TextView) findViewById(R.id.msg_detail_user);
		buttonImage = (ImageView)findViewById(R.id.msg_detail_button);
		linearBtnView = (LinearLayout)findViewById(R.id.msg_linear_button);
		appealBtnImage = (ImageView)findViewById(R.id.msg_appeal_button);
		deleteFileBtnImage = (ImageView)findViewById(R.id.msg_delete_file_button);
		layoutAnnouncements = (LinearLayout) findViewById(R.id.ll_layout_announcements);
		detailContainer = (RelativeLayout) findViewById(R.id.msg_detail_container);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// All three buttons share one listener, which tells them apart by view id.
		buttonImage.setOnClickListener(detailBtnOnClickListener);
		appealBtnImage.setOnClickListener(detailBtnOnClickListener);
		deleteFileBtnImage.setOnClickListener(detailBtnOnClickListener);
		if(titleBarView != null){
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		
	}

	@Override
	protected void onCreateTaskLoadData() {
		
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The managers are fetched before the switch because the click handlers and appeal dialogs
		// use them later.
		fileShareManager = FileShareFactory.getFileShareManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		fileAppealManager = FileAppealFactory.getFileAppealManager();
		// The screen defaults to the regular detail container; only the announcement branch swaps
		// the two layouts.
		layoutAnnouncements.setVisibility(View.GONE);
		detailContainer.setVisibility(View.VISIBLE);
		switch (messageInfo.getType()) {
		// Share messages split by file type, and a folder and a file get different texts and
		// main-button images. Any other file type leaves the view unfilled.
		case type_share:
			if(FileType.folder.getValue()==messageInfo.getFileType()){
				setShareFolderView();
			}
			if(FileType.file.getValue()==messageInfo.getFileType()){
				setShareFileView();
			}
			break;
		case type_group:
			setGroupView();
			break;
		case type_permission:
			setPermissionView();
			break;
		case type_file_sex:
			setFileSexView();
			break;
		case type_appeal_success:
			setAppealSuccessView();
			break;
		case type_appeal_failed:
			setAppealFailedView();
			break;
		case type_chain_shield:
			setChainShieldView();
			break;
		case type_announcements:
			setannouncementsdView();
			break;
		case type_traffic_warning:
			setTrifficWarning();
			break;
		// Unknown types keep the detail container with nothing filled in.
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Failure text may arrive as a string resource id (Integer) or as literal text. Empty text
		// shows nothing.
		case Constant.RESULTCODE_DELETE_FAIL:
			if(msg.obj instanceof Integer){
				MessageBarUtil.showAppMsg((Integer)msg.obj, TipType.error.getValue(), this);
			}else if(msg.obj instanceof String){
				String msgStr = (String)msg.obj;
				if(!"".equals(msgStr) && msgStr != null){
					MessageBarUtil.showAppMsg(msgStr, TipType.error.getValue(), this);
				}
			}
			break;
		case Constant.RESULTCODE_DELETE_SUC:
			// Success text is read as a String; an empty or null value shows no tip.
			String msgStr = (String)msg.obj;
			if(!"".equals(msgStr) && msgStr !=null){
				MessageBarUtil.showAppMsg(msgStr, TipType.info.getValue(), this);
			}
			break;
		// Payload is {status code, list of app file ids}. It comes either from the status query or
		// from a newly submitted appeal.
		case Constant.MSG_STAUS_APPEAL:
			Object[] objs = (Object[])msg.obj;
			showAppealDialog((Integer)objs[0], (List<String>)objs[1]);
			break;
		// Payload is {error code, error message} from appealFile. A missing file gets its own tip.
		// A message containing AsyncHttpConst.FILE_STATUS_OK is treated as a finished appeal and
		// shows the success dialog instead of an error.
		case Constant.RESULTCODE_APPEAL_FAIL:
			Object[] objs1 = (Object[])msg.obj;
			int errorCode = (Integer)objs1[0];
			String errorMsg = (String)objs1[1];
			if(errorCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()){
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(), this);
			}else if(errorMsg != null && errorMsg.contains(AsyncHttpConst.FILE_STATUS_OK)){
				showAppealSuccessDialog();
			}else if(!"".equals(errorMsg) && errorMsg != null){
				MessageBarUtil.showAppMsg("人工审核失败，请重试", TipType.error.getValue(), this);
			}
			break;
		// Payload is {error code, error message} from the appeal status query. Any error other
		// than a missing file is taken to mean no appeal exists yet, so the user is asked whether
		// to submit one.
		case Constant.MSG_NOT_APPEAL:
			Object[] objs2 = (Object[])msg.obj;
			int errorCode2 = (Integer)objs2[0];
			if(errorCode2 == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()){
				MessageBarUtil.showAppMsg("该文件已删除，请刷新文件列表", TipType.error.getValue(), this);
			}else{
				showNotAppealDialog();
			}
			break;
		case FILE_ILLEGAL:
			MessageBarUtil.showAppMsg("该文件已涉黄，请在文件列表人工审核或删除", TipType.error.getValue(), this);
			break;
		case FILE_NOT_EXIST:
			MessageBarUtil.showAppMsg("文件不存在，已取消共享或被删除", TipType.error.getValue(), this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the back button acts. The title bar is put in back mode with its middle button hidden
	 * in onCreateFindView, and the other callbacks are empty.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener= new ITitleBarOnClickListener() {
		
		@Override
		public void onMiddleClick(View v) {
			
		}
		
		@Override
		public void onRightClick(View v) {
			
		}
		
		@Override
		public void onMessageClick(View v) {
			
		}
		
		@Override
		public void onLeftClick(View v) {
			
		}
		
		@Override
		public void onBackBtnClick(View v) {
			finish();
		}
	};
	
	/** 事件监听-详情页按钮 */
	private OnClickAvoidForceListener detailBtnOnClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) 
			{
				case R.id.msg_detail_button:
					// The main button's action depends on the message type; types without a case
					// here do nothing on click.
					switch (messageInfo.getType()) {
						case type_share:
							if(FileType.folder.getValue()==messageInfo.getFileType()){
								// Folder shares jump to MainActivity with msg_code 45 and close
								// this screen. Group messages below use 44.
								startToActivity(45, MainActivity.class);
								MessageDetailActivity.this.finish();
							}
							// File shares first request the share-to-me list for the sender's usn.
							// The file is opened only on success; a failed request is ignored.
							if(FileType.file.getValue()==messageInfo.getFileType()){
								//打开
								fileShareManager.getFileShareToMeInfoRequest(MessageDetailActivity.this, null, String.valueOf(messageInfo.getUsnSender()), new IFileShareToMeListener() {
									
									@Override
									public void getShareToMeSuccess(List<FileShare> fileShareList) {
										openShareFile();
									}
									
									@Override
									public void getShareToMeFail(int errorCode, String errorMsg) {
										
									}
									
									// Looks up the share-to-me record by app file id. No record
									// posts FILE_NOT_EXIST, and a record with the sex status posts
									// FILE_ILLEGAL. An image suffix opens the share image viewer
									// at index 0 of the one-element id list; anything else goes to
									// FileOpenActivity. Both open paths first copy the record into
									// the remote-file cache through convertFileShareData.
									private void openShareFile(){
										ArrayList<String> fieldIds = new ArrayList<String>();
								        fieldIds.add(messageInfo.getAppFileId());
										FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(messageInfo.getAppFileId(), ShareType.sharetome.getValue());
										// fileShare == null，则文件共享已取消或删除
										if(fileShare == null){
											sendMessage(obtainMessage(FILE_NOT_EXIST, null));
										}
										// 该文件为涉黄被屏蔽文件
										else if(fileShare.getStatus() == FileStatus.sex.getValue()){
											sendMessage(obtainMessage(FILE_ILLEGAL, null));
										}else if(FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(messageInfo.getFileName()))){
				                        	convertFileShareData(messageInfo.getAppFileId());
				                        	FileOpenFactory.getFileOpenManager().openForShareImage(MessageDetailActivity.this, fieldIds, 0);
										}else{
				                    		convertFileShareData(messageInfo.getAppFileId());
				                    		FileOpenUtil.open(MessageDetailActivity.this, FileOpenActivity.class,
				                    				messageInfo.getAppFileId());
										}
									}
								});
							}
							break;
						case type_group:
							startToActivity(44, MainActivity.class);
							MessageDetailActivity.this.finish();
							break;
						// Appeal-success messages open the appealed file from local data through
						// openFile.
						case type_appeal_success:
							if(messageInfo != null && messageInfo.getAppFileId() != null){
								openFile(messageInfo.getAppFileId());
							}
							break;
						default:
							break;
					}
					break;
				// Asks the server for this file's appeal status using its app file id and root
				// usn. Both outcomes are posted to handleMessage rather than handled here.
				case R.id.msg_appeal_button:
					if(messageInfo != null && messageInfo.getAppFileId() != null){
						final List<String> fieldIds = new ArrayList<String>();
				        fieldIds.add(messageInfo.getAppFileId());
				        AppealStatusReq appealStatusReq = new AppealStatusReq();
				        appealStatusReq.setAppFileId(messageInfo.getAppFileId());
				        appealStatusReq.setCreatedByUsn(messageInfo.getFileRootUsn());
				        fileAppealManager.appealStatus(MessageDetailActivity.this, appealStatusReq, new IAppealStatusListener() {
				        	
				        	@Override
				        	public void onSuccessCallback(int operationCode) {
				        		// operationCode becomes the status that showAppealDialog switches
				        		// on, and fieldIds travels with it for the delete guard.
				        		sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL, new Object[]{operationCode,fieldIds}));
				        	}
				        	
				        	@Override
				        	public void onFailCallback(int errorCode, String errorMessage) {
				        		sendMessage(obtainMessage(Constant.MSG_NOT_APPEAL, new Object[]{errorCode,errorMessage}));
				        	}
				        });
					}
					break;
				// Deletion needs confirmation: only the confirm button calls deleteFiles and
				// records the analytics event.
				case R.id.msg_delete_file_button:
					if(messageInfo != null && messageInfo.getAppFileId() != null){
						AppealDialog.Builder builder = new AppealDialog.Builder(MessageDetailActivity.this);
						builder.setMessage(MessageDetailActivity.this.getString(R.string.tips_isdelete_this));
						builder.setPositiveButton(R.string.common_confirm,
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										deleteFiles(messageInfo);
										MobclickAgent.onEvent(MessageDetailActivity.this, "EVENT_FileDelete");
									}
								});
						builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AppealDialog alertDialog = builder.create();
						alertDialog.show();
					}
					break;
				default:
					break;
			}
		}
	
		// Passes msgCode as the "msg_code" extra. The overridden startActivity adds the zoom
		// transition.
		private void startToActivity(int msgCode, Class<?> cls){
			Intent intent = new Intent();
			intent.putExtra("msg_code", msgCode);
			intent.setClass(getApplicationContext(), cls);
			MessageDetailActivity.this.startActivity(intent);
		}
		
		// Opens a file already known locally. If findLocalFileByFileId returns null, a refresh tip
		// is shown instead. Images, chosen by the suffix of the local file path, go to the file
		// open manager; other files go to FileOpenActivity.
		private void openFile(String fileId) {
			RemoteFile remoteFile = new RemoteFile();
			remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
			if (remoteFile != null) {
				if (FileOpenUtil.getImageType().contains(
						FileOpenUtil.getSuffix(remoteFile.getFilePath()))) {
					FileOpenFactory.getFileOpenManager().open(
							MessageDetailActivity.this, fileId);
				} else {
					FileOpenUtil.open(MessageDetailActivity.this,
							FileOpenActivity.class, fileId);
				}
			} else {
				MessageBarUtil.showAppMsg("该文件未同步或已删除，请刷新文件列表",
						TipType.error.getValue(), MessageDetailActivity.this);
				// 文件不存在，请刷新文件列表
			}
		}
	};
	
	/**
	 * startActivity, startActivityForResult and finish all apply the same zoom transition, so
	 * every route into or out of this screen animates alike.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finish so the zoom transition runs; returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshUI(Object obj) {
		
	}
	
	/**
	 * Each set*View method fills the shared icon, title, content and date views. Only an empty
	 * create date falls back to the fixed placeholder date; a null date is passed to setText
	 * unchanged.
	 */
	private void setShareFolderView(){
		iconImage.setImageResource(R.drawable.msg_title_share_folder);
		titleText.setText(("".equals(messageInfo.getFileName()))?"xx文件":messageInfo.getFileName());
		// An empty sender name is replaced by a generic placeholder before the share text resource
		// is appended.
		contentText.setText((("".equals(messageInfo.getFromUserName()))?"某人":messageInfo.getFromUserName())
				+getApplicationContext().getString(R.string.msg_share_folder_to_user));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.VISIBLE);
		buttonImage.setImageResource(R.drawable.msg_check_folder);
	}
	
	private void setShareFileView(){
		iconImage.setImageResource(R.drawable.msg_title_share_file);
		titleText.setText(("".equals(messageInfo.getFileName()))?"xx文件夹":messageInfo.getFileName());
		contentText.setText((("".equals(messageInfo.getFromUserName()))?"某人":messageInfo.getFromUserName())
				+getApplicationContext().getString(R.string.msg_share_file_to_user));
		// The date line also carries the size from FileUtil.formatFileSize, separated by two
		// spaces.
		dateText.setText((("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate())+"  "+FileUtil.formatFileSize(messageInfo.getFileSize()));
		buttonImage.setVisibility(View.VISIBLE);
		buttonImage.setImageResource(R.drawable.msg_check_file);
	}
	
	private void setGroupView(){
		iconImage.setImageResource(R.drawable.msg_title_group);
		titleText.setText(getApplicationContext().getString(R.string.msg_group_message));
		// The group name sits in Chinese quotes between two text resources; an empty name shows
		// the placeholder xx.
		contentText.setText(getApplicationContext().getString(R.string.msg_group_message_to_user)
				+" “"+(("".equals(messageInfo.getGroupName()))?"xx":messageInfo.getGroupName())+"” "
				+getApplicationContext().getString(R.string.msg_group_message_to_user2));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.VISIBLE);
		buttonImage.setImageResource(R.drawable.msg_check_group);
	}
	
	private void setPermissionView(){
		iconImage.setImageResource(R.drawable.msg_title_permission);
		titleText.setText(getApplicationContext().getString(R.string.msg_group_permission_change));
		// The permission list goes on its own line, built from the permission flag string by
		// transferPermission.
		contentText.setText(getApplicationContext().getString(R.string.msg_group_permission_change_to_user_1)
				+" “"+(("".equals(messageInfo.getGroupName()))?"xx":messageInfo.getGroupName())+"” "
				+getApplicationContext().getString(R.string.msg_group_permission_change_to_user_3)+"\n"
				+transferPermission(messageInfo.getPermission()));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.GONE);
	}
	
	private void setFileSexView(){
		iconImage.setImageResource(R.drawable.msg_title_file_sex);
		titleText.setText(getApplicationContext().getString(R.string.msg_file_sex));
		contentText.setText((("".equals(messageInfo.getFileName()))?"未知文件":messageInfo.getFileName())+"\n\n"
				+getApplicationContext().getString(R.string.msg_file_sex_detail));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.GONE);
		// Suspected-file messages show the appeal and delete row instead of the main button.
		linearBtnView.setVisibility(View.VISIBLE);
	}
	
	private void setAppealSuccessView(){
		iconImage.setImageResource(R.drawable.msg_title_appeal);
		titleText.setText(getApplicationContext().getString(R.string.msg_appeal_success));
		contentText.setText((("".equals(messageInfo.getFileName()))?"未知文件":messageInfo.getFileName())+"\n\n"
				+getApplicationContext().getString(R.string.msg_appeal_result_success_detail));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		// The main button stays visible so the appealed file can be opened through the
		// type_appeal_success click case.
		buttonImage.setVisibility(View.VISIBLE);
	}
	
	private void setAppealFailedView(){
		iconImage.setImageResource(R.drawable.msg_title_appeal);
		titleText.setText(getApplicationContext().getString(R.string.msg_appeal_failed));
		contentText.setText((("".equals(messageInfo.getFileName()))?"未知文件":messageInfo.getFileName())+"\n\n"
				+getApplicationContext().getString(R.string.msg_appeal_result_failed_detail));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.GONE);
		// After a failed appeal only the delete button stays in the row; the appeal button is
		// hidden.
		linearBtnView.setVisibility(View.VISIBLE);
		appealBtnImage.setVisibility(View.GONE);
		
	}
	
	private void setChainShieldView(){
		iconImage.setImageResource(R.drawable.msg_title_chain_shield);
		titleText.setText(getApplicationContext().getString(R.string.msg_chain_shield));
		// The file name fills the format argument of the chain-shield string resource.
		contentText.setText((getApplicationContext().getString(R.string.msg_chain_shield_to_user, messageInfo.getFileName())));
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.GONE);
	}

	private void setTrifficWarning(){
		iconImage.setImageResource(R.drawable.msg_title_chain_shield);
		titleText.setText(messageInfo.getFromUserName());
		// The disk type code becomes a readable disk name. The usage figure in the text is fixed
		// and is not read from the message.
		String diskType = getContentName(messageInfo.getDiskType());
		contentText.setText(("您的"+diskType)+"容量已超过到90%，请注意使用");
		dateText.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		buttonImage.setVisibility(View.GONE);
	}

	/**
	 * Disk type values that match none of the three cases fall back to the personal disk name, the
	 * same as userDisk.
	 */
	private String getContentName(int diskType) {
		String diskName = "个人盘";
		if (diskType == DiskType.userDisk.getValue()) {
			diskName= "个人盘";
		}else if (diskType == DiskType.groupDisk.getValue()) {
			diskName= "群组盘";
		}else if (diskType == DiskType.enterpriseDisk.getValue()) {
			diskName= "企业盘";
		}
		return diskName;
	}
	
	private void setannouncementsdView(){
		layoutAnnouncements.setVisibility(View.VISIBLE);// 显示主要内容
		detailContainer.setVisibility(View.GONE);// 隐藏传递消息布局
		// Announcements reuse MessageInfo fields: the app file id holds the title and the file
		// name holds the body.
		iconImage2.setImageResource(R.drawable.announcement);// 题目图标
		// 题目
		titleText2.setText(messageInfo.getAppFileId());
		titleText2.setTextSize(20);
		// 发布者
		String userName = messageInfo.getFromUserName();
			// The sender name must be non-null because equals is called on it. The sender admin is
			// shown with the supper_man string instead.
			if(userName.equals("admin")){
				userName = getString(R.string.supper_man);
			}
		msgDetailUser.setText(getString(R.string.announcements_user,userName));
		// 日期 和 时间
		dateText2.setText(("".equals(messageInfo.getCreateDate()))?"1900-01-01 00:00":messageInfo.getCreateDate());
		// 内容，前两个字符设为透明用作缩进
		String contentName = messageInfo.getFileName();
		// The two-character prefix exists only to be hidden. The span below covers indices 0 to 2,
		// so for a body ABC the text is the prefix plus ABC with only the prefix transparent.
		// Changing the prefix length requires changing the span end.
		String announcements =  "缩进"+contentName;
		SpannableStringBuilder style =new SpannableStringBuilder(announcements);
		style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		contentText2.setText(style);
		buttonImage.setVisibility(View.GONE);
	}

	/**
	 * Reads permStr as positional flags, where a '1' at position i adds label i from
	 * msg_permission_download, _upload, _modify and _administrator, joined by comma and space. For
	 * example 1010 yields the download and modify labels, and 0000 yields an empty string. permStr
	 * must be non-null, with its '1' flags within the first four positions, the size of the label
	 * array.
	 */
	private String transferPermission(String permStr){
		StringBuffer perList = new StringBuffer();
		String[] permArr = new String[4];
		permArr[0] = getApplicationContext().getString(R.string.msg_permission_download);
		permArr[1] = getApplicationContext().getString(R.string.msg_permission_upload);
		permArr[2] = getApplicationContext().getString(R.string.msg_permission_modify);
		permArr[3] = getApplicationContext().getString(R.string.msg_permission_administrator);
		for (int i=0; i<permStr.length(); i++) {
			String perm = String.valueOf(permStr.charAt(i));
			if ("1".equals(perm)) {
				if(perList.length() == 0){
					perList.append(permArr[i]);
				}else{
					perList.append(", ");
					perList.append(permArr[i]);
				}
			}
		}
		return perList.toString();
	}
	
	/**
	 * 显示申诉结果
	 * @param appealState
	 * @param fieldIds
	 */
	public void showAppealDialog(int appealState, final List<String> fieldIds) {
		// Maps the appeal status code to a dialog. Request sent, checking and legal show a single
		// return button. Sex, the rejected case, adds a delete-file button. Any other code shows
		// no dialog.
		AppealDialog.Builder builder = new AppealDialog.Builder(this);
		switch (appealState) {
		case AppealStatus.REQUEST_SENDED:
			builder.setMessage("申诉已发送");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AppealDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		case AppealStatus.APPEAL_CHECKING:
			builder.setMessage("审核中，请等待");
			builder.setIcon(R.drawable.appeal_holding);
			builder.setNegativeButton(R.string.common_return,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AppealDialog alertDialog2 = builder.create();
			alertDialog2.show();
			break;
		case AppealStatus.FILE_LEGAL:
			builder.setMessage("申诉已成功，请刷新列表");
			builder.setIcon(R.drawable.appeal_success);
			builder.setNegativeButton(R.string.common_return,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AppealDialog alertDialog3 = builder.create();
			alertDialog3.show();
			break;
		// Rejected appeal: the delete button opens a second confirmation. fieldIds serves only as
		// a non-empty guard, because the deletion itself uses messageInfo.
		case AppealStatus.FILE_SEX:
			builder.setMessage("已申诉，审核未通过");
			builder.setIcon(R.drawable.appeal_fail);
			builder.setNegativeButton(R.string.common_close,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.common_delete_file,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) 
						{
							if (fieldIds != null && fieldIds.size() > 0) 
							{
								AppealDialog.Builder builder = new AppealDialog.Builder(MessageDetailActivity.this);
								builder.setMessage(MessageDetailActivity.this.getString(R.string.tips_isdelete_this));
								builder.setPositiveButton(R.string.common_confirm,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												deleteFiles(messageInfo);
												MobclickAgent.onEvent(MessageDetailActivity.this, "EVENT_FileDelete");
											}
										});
								builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								AppealDialog alertDialog = builder.create();
								alertDialog.show();
							}
							// The first dialog is dismissed whether or not the confirmation dialog
							// was shown.
							dialog.dismiss();
						}
					});
			AppealDialog alertDialog4 = builder.create();
			alertDialog4.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shown when an appeal submission reports failure but its message says the file status is
	 * already OK.
	 */
	public void showAppealSuccessDialog() {
		AppealDialog.Builder builder = new AppealDialog.Builder(this);
		builder.setMessage("申诉已成功，请刷新列表");
		builder.setIcon(R.drawable.appeal_success);
		builder.setNegativeButton(R.string.common_return_file_list,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		AppealDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Asks for consent before submitting an appeal. Confirm sends appealFile with the app file id
	 * and root usn. Success is posted as MSG_STAUS_APPEAL and failure as RESULTCODE_APPEAL_FAIL,
	 * so handleMessage shows the outcome.
	 */
	public void showNotAppealDialog() {
		AppealDialog.Builder builder = new AppealDialog.Builder(this);
		builder.setMessage("人工审核的文件会被管理员查看，如果同意请确定");
		
		builder.setNegativeButton(R.string.common_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.common_confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
						// No request is sent when the message carries no app file id.
						if(messageInfo != null && messageInfo.getAppFileId() != null){
							final List<String> fieldIds = new ArrayList<String>();
					        fieldIds.add(messageInfo.getAppFileId());
							AddAppealReq appealReq = new AddAppealReq();
							appealReq.setAppFileId(messageInfo.getAppFileId());
							appealReq.setCreatedByUsn(messageInfo.getFileRootUsn());
							fileAppealManager.appealFile(MessageDetailActivity.this, appealReq,
									new IAddFileAppealListener() {

										@Override
										public void onSuccessCallback(int operationCode) {
											sendMessage(obtainMessage(Constant.MSG_STAUS_APPEAL, new Object[]{operationCode,fieldIds}));
										}

										@Override
										public void onFailCallback(int errorCode,
												String errorMessage) {
											sendMessage(obtainMessage(Constant.RESULTCODE_APPEAL_FAIL, new Object[]{errorCode,errorMessage}));
										}
							});
						}
					}
				});
		AppealDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Builds a delete request for the single file in the message. It carries the file version, the
	 * root usn as creator, the disk type as a string, the group id and isComplete 0. The base
	 * handler is passed for results, and handleMessage handles RESULTCODE_DELETE_SUC and
	 * RESULTCODE_DELETE_FAIL.
	 */
	private void deleteFiles(MessageInfo messageInfo){
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(messageInfo.getAppFileId());
		if (fileList == null || fileList.size() == 0) {
			return;
		}
		List<FolderDeleteReq.FileIdObject> fileIdObjects = new ArrayList<FolderDeleteReq.FileIdObject>();
		for (String appFileId : fileList) {
			FolderDeleteReq.FileIdObject fileIdObject = new FolderDeleteReq.FileIdObject();
			fileIdObject.setAppFileId(appFileId);
			// 文件操作版本号逻辑
			fileIdObject.setFileVersion(messageInfo.getFileVersion());
			fileIdObjects.add(fileIdObject);
		}
		IFileDeleteManager fileDelete = FileDeleteFactory.getFileDeleteManager();
		FolderDeleteReq req = new FolderDeleteReq();
		req.setCreatorUsn(messageInfo.getFileRootUsn());
		req.setDiskType(String.valueOf(messageInfo.getDiskType()));
		req.setFileIdList(fileIdObjects);
		req.setIsComplete(0);
		req.setGroupId(messageInfo.getGroupId());

		fileDelete.deleteFile(this, req, getBaseHandler());
	}

	/**
	 * 分享转换
	 * @Title: convertFileShareData
	 * @param AppFileId
	 */
	private void convertFileShareData(String AppFileId){
		// 取得相应分享的数据
		IFileShareManager fileShareInfoManager = FileShareFactory.getFileShareManager();
		// Nothing is cached when no share-to-me record exists for the id.
		FileShare element = fileShareInfoManager.findFileShareInfoByFileId(AppFileId, ShareType.sharetome.getValue());
		if(element != null)
		{
			String filePath = element.getFilePath();
			int delSate = CacheDataFrom.remoteFile.getValue();
			int cacheFrom = CacheDataFrom.shareToMe.getValue();
			// Stored paths go under BaseConfig.SHARE_DIR. A share path docs becomes SHARE_DIR
			// followed by docs, and a null path maps to the directory itself.
			filePath = filePath != null ? BaseConfig.SHARE_DIR+filePath : BaseConfig.SHARE_DIR;
			// A null creator usn becomes "0". The create, modify and upload times are passed to
			// new Date as epoch milliseconds and formatted by DateUtil. The record is tagged with
			// the shareToMe cache origin.
			RemoteFileUtil.insertRemoteFileInfo((element.getCreateByUsn() == null) ? "0" : element.getCreateByUsn(), element.getCreatedByName(), DateUtil.getDateString(new Date(element.getCreateDate())), element.getDiskType(), element.getFileCount(), element.getFileId(),
					element.getFileLevel(), element.getFileSize(), element.getFileSort(), element.getFileType(), element.getFileVersion(), element.getGroupId(),
					element.getHaveSub(), DateUtil.getDateString(new Date(element.getModifyTime())), AppFileId, element.getPermission(), element.getStatus(),
					element.getUploadedFileSize(), DateUtil.getDateString(new Date(element.getUploadTime())), filePath, element.getFileName(), cacheFrom);
		}
	}
	
	/**
	 * Returns a copy of input with the ideographic space (U+3000) turned into a plain space, and
	 * full-width forms U+FF01 to U+FF5E shifted to ASCII 0x21 to 0x7E. All other characters are
	 * kept.
	 */
	public static String toDBC(String input) {  
	    char c[] = input.toCharArray();  
	    for (int i = 0; i < c.length; i++) {  
	        // Example: the full-width letter 65313 (U+FF21) becomes 65313 - 65248 = 65, the ASCII
	        // letter A, and 12288 becomes 32, a space.
	        if (c[i] == 12288) {  
	        	c[i] = (char) 32;  
	        } else if (c[i] > 65280 && c[i] < 65375) {  
	        	c[i] = (char) (c[i] - 65248);  
	        }  
	    }  
	    return new String(c);  
	}
	
}
