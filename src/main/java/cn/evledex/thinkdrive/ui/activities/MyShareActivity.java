/*
 * Shows the members some files are shared with, lets the user add members and submits the share.
 * onCreateInitData reads the "shareFileId" list. The load task asks the share manager for the
 * current members of the first file and posts them as MSG_REFRESH_UI. Members picked in
 * AddressBookActivity are merged with the current list on a worker thread, cleaned of repeated
 * member uins and posted the same way. Submit calls shareMod when members already existed,
 * otherwise shareTo, and reports the outcome through the refresh broadcast.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IShareToUsersListener;
import cn.evledex.thinkdrive.logic.model.request.FileSareReq;
import cn.evledex.thinkdrive.logic.model.response.FileSareResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.MyShareListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.MyShareListViewAdapter;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的共享
 */
public class MyShareActivity extends BaseActivity{

	/**
	 * Public message code; handleMessage treats arg1 as the index of the row to remove from
	 * userIDList before refreshing.
	 */
	public static final int MSG_RELOAD_DATA = 1;

	private static final int MSG_SHARE_SUCCESS = 2;
	private static final int MSG_SHARE_FAILED = 3;

	protected TitleBarView titleBarView = null;
	private MyShareListView myShareListView = null;
	private IFileShareManager fileShareManager = null;
	/**
	 * Starts as null and is only set by loadFileShareData, which the load task calls with this
	 * same null value.
	 */
	private String parentId = null;
	private List<FileSareReq.UserID> userIDList = null;
	private ImageView btnAddMember = null;
	private Button btnSubmit = null;
	/**
	 * Set while a merge runs on the worker thread; a second picker result that arrives during that
	 * time is ignored.
	 */
	private boolean isUpdate = false;

	private ArrayList<String> fileIds = new ArrayList<String>();

	//是否为修改
	boolean isMod = false;

	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
				case R.id.myshare_add_member_btn:
					Intent intent = new Intent();
					intent.setClass(MyShareActivity.this, AddressBookActivity.class);
					startActivityForResult(intent, Constant.REQUESTCODE_SHARE_IN);
					break;
				case R.id.submit_btn:
					// The request is asynchronous and the activity finishes right away; the result
					// goes out through the broadcast sent from handleMessage.
					requestShare();
					finish();
					break;
			}
		}
	};

	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onLeftClick(View v) {
		}

		@Override
		public void onBackBtnClick(View v) {
			MyShareActivity.this.finish();
		}

		@Override
		public void onRightClick(View v) {
		}

		@Override
		public void onMessageClick(View v) {
		}

		@Override
		public void onMiddleClick(View v) {
		}
	};

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.myshare_activity;
	}

	@Override
	protected void onCreateFindView(Bundle paramBundle) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		myShareListView = (MyShareListView) findViewById(R.id.filelist);
		btnAddMember = (ImageView) findViewById(R.id.myshare_add_member_btn);
		btnSubmit = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void onCreateAddListener(Bundle paramBundle) {
		btnAddMember.setOnClickListener(onClickListener);
		btnSubmit.setOnClickListener(onClickListener);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle paramBundle) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle("已共享成员");
		fileShareManager = FileShareFactory.getFileShareManager();
		// Replaces the empty list made at construction; loadShareToUsers reads only element 0.
		fileIds = getIntent().getStringArrayListExtra("shareFileId");
		userIDList = new ArrayList<FileSareReq.UserID>();
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void onCreateTaskLoadData() {
		loadFileShareData(parentId);
	}

	@Override
	protected void refreshUI(Object result) {
		// A non-null list replaces userIDList; null rebuilds the adapter from the current list, as
		// MSG_RELOAD_DATA does after removing a row.
		if (result != null) {
			initListView((List<FileSareReq.UserID>)result);
		} else {
			loadListView();
		}
	}

	private void loadFileShareData(String parentId) {
		this.parentId = parentId;
		loadShareToUsers(parentId);
	}

	protected void handleMessage(Message msg) {
		// Built for every message but sent only in the success and failure cases.
		Intent intent = new Intent("com.thinkdrive.baserfresh");
		switch (msg.what) {
			case MSG_RELOAD_DATA:
				int position = msg.arg1;
				// remove(int) removes by position, so arg1 must be a valid index into the current
				// list.
				userIDList.remove(position);
				sendMessage(obtainMessage(MSG_REFRESH_UI,null));
				break;
			case MSG_SHARE_SUCCESS:
				intent.putExtra("msg",String.valueOf(msg.obj));
				intent.putExtra("baseCode",Constant.RESULTCODE_SHARE_IN_SUC);
				MyShareActivity.this.sendBroadcast(intent);
				break;
			case MSG_SHARE_FAILED:
				// The failure path puts errCode into obj as a boxed Integer, so this cast matches
				// it.
				intent.putExtra("code",(Integer)msg.obj);
				intent.putExtra("baseCode",Constant.RESULTCODE_SHARE_IN_FAIL);
				MyShareActivity.this.sendBroadcast(intent);
				break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 成员选择返回
		if (resultCode == Constant.RESULTCODE_SHARE_IN) {
			// Only the result code is checked, not the request code.
			reLoadShareToUsers((ArrayList<FileSareReq.UserID>)data.getSerializableExtra("userIDList"));
		}
	}

	private void loadListView() {
		// A new adapter is made on each refresh and given the base handler.
		MyShareListViewAdapter myShareListViewAdapter = new MyShareListViewAdapter(this, userIDList, getBaseHandler());
		myShareListView.setAdapter(myShareListViewAdapter);
	}

	private void loadShareToUsers(String parentId) {
		fileShareManager.getShareToUsers(this, fileIds.get(0), parentId, new IShareToUsersListener() {
			@Override
			public void getShareToUsersSuccess(List<FileSareReq.UserID> list) {
				// Saved here so a later submit knows whether members already existed.
				MyShareActivity.this.isMod =list.size()!=0;
				sendMessage(obtainMessage(MSG_REFRESH_UI, list));
			}

			@Override
			public void getShareToUsersFail(int code,String desc) {
			}
		});
	}

	private void initListView(List<FileSareReq.UserID> userIDList) {
		this.userIDList = userIDList;
		loadListView();
	}

	/**
	 * Removes later entries whose member uin matches an earlier one and keeps the first. j--
	 * checks again the element that moved into slot j. Example: [A,B,A,A] at i=0 removes index 2
	 * twice, giving [A,B].
	 */
	private List<FileSareReq.UserID> removeReUser(List<FileSareReq.UserID> userIdList) {
		for (int i = 0; i < userIdList.size(); i++) {
			for (int j = i + 1; j < userIdList.size(); j++) {
				if (userIdList.get(i).getMemberUin() == userIdList.get(j).getMemberUin()) {
					userIdList.remove(j);
					j--;
				}
			}
		}
		return userIdList;
	}

	private void reLoadShareToUsers(final List<FileSareReq.UserID> userIDList) {
		if (!isUpdate) {
			isUpdate = true;
			new ThreadTaskObject() {

				@Override
				public void run() {
					// Works on a copy, so the list the adapter holds is not changed from this
					// thread.
					List<FileSareReq.UserID> list = new ArrayList<FileSareReq.UserID>(MyShareActivity.this.userIDList);
					if (userIDList != null && userIDList.size() > 0) {
						list.addAll(userIDList);
					}
					sendMessage(obtainMessage(MSG_REFRESH_UI, removeReUser(list)));
					// Cleared only after the merged list is posted, so a picker result that comes
					// back during the merge is dropped.
					isUpdate = false;
				}

			}.start();
		}
	}

	private void requestShare() {
		// Every file id and the current member list go into one request.
		FileSareReq fileSareReq = new FileSareReq();
		fileSareReq.setAppFileIds(fileIds);
		fileSareReq.setDiskType("1");
		fileSareReq.setToUserIds(userIDList);
		fileSareReq.setComeFrom(21);

		// An existing share is updated through shareMod, and a new one is created through shareTo;
		// both post the same success text or the error code.
		if(isMod){
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareMod"), fileSareReq, FileSareResp.class, new ISimpleJsonRequestListener<FileSareResp>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFailed(int errCode, String errMsg) {
							sendMessage(obtainMessage(MSG_SHARE_FAILED, errCode));
						}

						@Override
						public void onSuccess(FileSareResp fileSareResp) {
							sendMessage(obtainMessage(MSG_SHARE_SUCCESS, "共享成功"));
						}
					}

			);
		}else{
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareTo"), fileSareReq, FileSareResp.class, new ISimpleJsonRequestListener<FileSareResp>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFailed(int errCode, String errMsg) {
							sendMessage(obtainMessage(MSG_SHARE_FAILED, errCode));
						}

						@Override
						public void onSuccess(FileSareResp fileSareResp) {
							sendMessage(obtainMessage(MSG_SHARE_SUCCESS, "共享成功"));
						}
					}

			);
		}
	}

}
