/*
 * Lets the user email a file share: the subject and body are pre-filled from the launching intent,
 * and recipients come from picked contacts, typed text or both. Each picked contact is shown as a
 * removable button in a flow layout, and its address is kept in a comma-joined string. On send,
 * the typed field is validated, both sources are merged and a compose request is posted. Its
 * callbacks hand off to handleMessage, which either sets the share result and finishes or shows an
 * error bar. The listener and init hooks use the view fields, so onCreateFindView must run before
 * them.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.share.sharemail.ShareMailReq;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.PredicateLayout;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

/**
 * 分享到邮箱功能接口
 */
public class MailShareActivity extends BaseActivity {

	/** tag */
	private static final String TAG = "MailShareActivity";

	private TitleBarView titleBarView;// 标题栏布局
	private Button sendBtn;// 发送按钮
	private EditText addresseeEdt;// 收件人edittext
	private EditText themeEdt;// 主题edittext
	private EditText contentEdt;// 内容edittext
	private Button addAddress;// 添加联系人按钮
	private PredicateLayout addLayout;// 添加联系人流式布局
	/**
	 * Must equal resultCode below: the picker is launched with resultCode, and onActivityResult
	 * only accepts this value.
	 */
	private static final int REQUEST_SELECT_CONTENT_ACTIVITY = 1;// 选择联系人邮箱的请求码
	private int resultCode = 1;
	/**
	 * Matches a local part of letters, digits, underscore, dot or hyphen, then "@", then one or
	 * more hyphenated labels each ending in a dot, then a final alphanumeric part.
	 */
	private static final String mailStr = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,6})+$";// 邮箱验证正则表达式
	/**
	 * Holds picked addresses joined by commas with no leading or trailing comma, and is empty
	 * exactly when addLayout has no buttons.
	 */
	private String sendAddressStr = "";// 要发送的邮件地址集合

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.mail_title);
		sendBtn = (Button) findViewById(R.id.send_mail_btn);
		addresseeEdt = (EditText) findViewById(R.id.addressee_edt);
		themeEdt = (EditText) findViewById(R.id.theme_edt);
		contentEdt = (EditText) findViewById(R.id.content_edt);
		addAddress = (Button) findViewById(R.id.add_addressbtn);
		addLayout = (PredicateLayout) findViewById(R.id.add_button);
	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.mail_share_activity;
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		sendBtn.setOnClickListener(mOnClickListener);
		addAddress.setOnClickListener(mOnClickListener);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle(R.string.mail_share_title);
		Intent intent = getIntent();
		// The subject is a fixed prefix plus the FILENAME extra, and the body is the MAILMSG
		// extra, both editable before sending.
		themeEdt.setText("移动云盘分享文件：" + intent.getStringExtra("FILENAME"));
		contentEdt.setText(intent.getStringExtra("MAILMSG"));
	}

	@Override
	protected void onCreateTaskLoadData() {
	}

	@Override
	protected void onCreateTaskAddView() {
	}

	/**
	 * 发送邮件成功
	 */
	private static final int MSG_MAIL_SUCCESS = 1;
	/**
	 * 发送邮件失败
	 */
	private static final int MSG_MAIL_FAIL = 2;

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_MAIL_SUCCESS:
				// The success code tells the caller the share went through; it must be set before
				// finish() so it is returned.
				setResult(Constant.RESULTCODE_SHARE_SUC);
				finish();
				break;
			case MSG_MAIL_FAIL:
				MessageBarUtil.showAppMsg("发送失败", TipType.error.getValue(),
						MailShareActivity.this);
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}

	@Override
	protected void refreshUI(Object object) {
	}

	/**
	 * 流式布局中添加联系人按钮
	 *
	 * @param message 按钮上显示的联系人名称
	 * @param addressCode 联系人邮箱地址
	 */
	private void addButton(String message, final String addressCode) {
		// 判断地址是否已存在
		if (("," + sendAddressStr + ",").contains("," + addressCode + ",")) {
			MessageBarUtil.showAppMsg("地址已存在，请重新选择", TipType.warn.getValue(),
					MailShareActivity.this);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(MailShareActivity.this);
		final View view = inflater.inflate(R.layout.add_address_btn_layout,
				null);
		// 设置联系人按钮昵称
		TextView msgTextView = (TextView) view
				.findViewById(R.id.add_address_text);
		msgTextView.setText(message);

		addLayout.addView(view);
		// A count of 1 after adding means this is the first button, so the address is appended
		// without a separator.
		if (addLayout.getChildCount() == 1) {
			sendAddressStr += addressCode;
		} else {
			sendAddressStr = sendAddressStr + "," + addressCode;
		}
		// 点击联系人按钮时移除该联系人
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addLayout.getChildCount() == 1) {
					sendAddressStr = "";
				} else {
					// With "a,b,c" and "b" removed, ",a,b,c," becomes ",a,c," and the substring
					// strips the outer commas to give "a,c".
					String joined = ("," + sendAddressStr + ",").replace("," + addressCode + ",", ",");
					sendAddressStr = joined.substring(1, joined.length() - 1);
				}
				addLayout.removeView(view);
			}
		});
	}

	/**
	 * 点击事件监听
	 */
	private OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
				case R.id.send_mail_btn:// 发送邮件按钮
					// Warns only when there are no picked addresses and the typed field is empty.
					if ((sendAddressStr
							+ addresseeEdt.getText().toString()).equals("")) {
						MessageBarUtil.showAppMsg("请添加邮箱地址",
								TipType.warn.getValue(), MailShareActivity.this);
					} else {
						// An empty typed field is allowed here because the picked addresses alone
						// are enough; otherwise every comma-separated typed entry must pass
						// judgeString.
						if (judgeString(addresseeEdt.getText().toString())|| addresseeEdt.getText().toString().equals("")) {
							sendMailMsg();
						} else {
							MessageBarUtil.showAppMsg("请填写有效的邮箱地址",
									TipType.error.getValue(), MailShareActivity.this);
						}
					}
					break;
				case R.id.add_addressbtn:
					try {
						// Opens the system picker limited to email entries; startActivityForResult
						// throws if nothing handles this intent, and that case is shown as a
						// warning.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
						startActivityForResult(intent, resultCode);
					}catch (Exception e){
						e.printStackTrace();
						MessageBarUtil.showAppMsg("检测不到邮箱地址联系人，或系统不支持", TipType.warn.getValue(),MailShareActivity.this);
					}
					break;
			}
		}
	};

	/**
	 * 顶部标题栏的点击事件
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		@Override
		public void onMiddleClick(View middleView) {

		}

		@Override
		public void onMessageClick(View messageView) {

		}

		@Override
		public void onLeftClick(View leftView) {

		}

		@Override
		public void onRightClick(View rightView) {

		}

		@Override
		public void onBackBtnClick(View view) {
			finish();
		}
	};

	/**
	 * 判断所输入的邮箱地址的格式是否有效 true有效，false无效
	 *
	 */
	private boolean judgeString(String jumpString) {
		if (jumpString != "" || !jumpString.equals("")) {
			String[] jumpstr = jumpString.split(",");
			for (int i = 0; i < jumpstr.length; i++) {
				// One entry that does not match the pattern rejects the whole input.
				if (!jumpstr[i].matches(mailStr)) {
					return false;
				}
			}
			return jumpstr.length > 0;
		}
		return true;
	}


	/**
	 * 调用发送邮件接口
	 */
	private void sendMailMsg() {
		String currentUser;
		// Falls back to "--" as the sender account when no user info is loaded.
		if (GlobleInfo.userInfo != null) {
			currentUser = GlobleInfo.userInfo.getLoginAccount();
		} else {
			currentUser = "--";
		}
		AsyncHttpUtil
				.SimplePostRequest(
						ThinkDriveHttpApiUtil
								.getFullUrl("/RmWeb/mail?func=mbox:compose"),
						ShareMailReq.buildSendXml(
								currentUser,
								(sendAddressStr.equals("") || addresseeEdt.getText().toString().equals("")
										? sendAddressStr + addresseeEdt.getText().toString()
										: sendAddressStr + "," + addresseeEdt.getText().toString()),
								themeEdt.getText().toString(), contentEdt
										.getText().toString()).toString(),
						FileSareResp.class,
						new ICustomJsonRequestListener<FileSareResp>() {
							@Override
							public void onFailed(int code, String errorMsg) {
								EvtLog.d("MSGMSGMSGMSGMSGMSG", "失败了！");
								// Network callbacks go through sendMessage so the result is
								// handled in handleMessage rather than here.
								sendMessage(obtainMessage(MSG_MAIL_FAIL, null));
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(FileSareResp reponse) {
								EvtLog.d("MSGMSGMSGMSGMSGMSG", "成功了！");
								sendMessage(obtainMessage(MSG_MAIL_SUCCESS, null));
							}
						});
	}

	/**
	 * 返回邮箱地址
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_SELECT_CONTENT_ACTIVITY
				&& resultCode == RESULT_OK) {
			// The returned URI points at the chosen email row; its _id is read and then used to
			// look up that row in the email data table.
			Uri uri = intent.getData();
			// 得到ContentResolver对象
			ContentResolver cr = getContentResolver();
			// 取得所选邮箱记录的光标
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// 取得所选邮箱记录的ID
				String emailVersion = ContactsContract.CommonDataKinds.Phone._ID;
				String id = cursor.getString(cursor.getColumnIndexOrThrow(emailVersion));
				Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email._ID + " = ?", new String[] { id },null);
				String address = "";
				String message = "";
				if (emails != null && emails.moveToFirst()) {
					try {
						// Each row overwrites address and message, so after the loop they hold the
						// last row's email and alternative display name.
						for (int i = 0; i < emails.getCount(); i++) {
							if(emails != null){
								emails.moveToPosition(i);
								address = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								String emailName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE;
								message = emails.getString(emails.getColumnIndex(emailName));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The email cursor is closed before addButton runs, and the picker cursor is
				// closed after, including when it had no first row.
				if (emails != null) {
					emails.close();
				}
				// Runs only when the email query supplied an address.
				if (!"".equals(address)) {
					addButton(message, address);// 添加邮箱地址按钮
				}
				EvtLog.d(TAG, address);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
