/*
 * Runs the login screen. It reads an account and password and asks the user manager to resolve the
 * account, either a China phone number or an email, to a user number. It then logs in with the MD5
 * of the blank-stripped password and an optional image captcha. Network callbacks post message
 * codes, and handleMessage moves the flow forward: on success it saves the remembered user and
 * password and redirects, and on failure it shows an error, the captcha row or a limit message.
 * Account suggestions come from directory names under the app root that contain '@'. A separate
 * Handler sets the JPush alias after login.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.jpush.JpushUtil;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.user.interfaces.IQueryUserListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.LoginUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.adapter.LoginHistoryAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.InputMethodRelativeLayout;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * 登录界面
 */
public class LoginApActivity extends BaseActivity
{
	private static final String TAG = "LoginApActivity" ;

	/** EditText:账号 */
	private EditText mEdtAccount = null;
	
	/** EditText:登录密码 */
	private EditText mEdtPassword = null;

	/** EditText:验证码 */
	private EditText mEdtCaptcha = null;
	
	/** RelativeLayout:登录按钮 */
	private RelativeLayout mBtnLogin = null;
	
	/**
	 * Account-field icon: it clears the field when the field has text and toggles the history list
	 * when the field is empty; its drawable is switched to match that state.
	 */
	private ImageView iconAccountImageView = null;
	private ImageView iconPwdImageView = null;
	/**
	 * Tapping the logo opens the server-address dialog, but only when
	 * MetaDataUtil.haveServiceConfig allows it in onCreateAddListener.
	 */
	private ImageView logoImageView = null;
	/**
	 * Reassigned each time configService inflates its dialog, so the confirm handler reads the
	 * field of the dialog currently shown.
	 */
	private EditText serviceEditText = null;
	/** 退出确认 */
	private long timeStemp = 0;
	
	/**
	 * Suggestion list under the account field; it is filled by showHistoryAccount and hidden by
	 * hiddenPushdownWindow.
	 */
	private ListView historyListView = null;
	private ScrollView mscrollview= null;
	
	/** 搜索历史adapter*/
	private LoginHistoryAdapter adapter = null;
	/** 记录软键盘事件layout */
	private InputMethodRelativeLayout loginInputLayout = null;
	private LinearLayout bottomLayout = null;
	
	private RelativeLayout historyAccountLayout = null;
	private RelativeLayout captchaLayout = null;
	private ImageView captchaImage = null;
	private TextView findPwdTextView = null;
	private CheckBox mChbRememberPwd = null;
	
	/** dialog：登录进度条等待框 */
	private ThinkDriveProgressDialog progressDialog = null;
	
	/** 域名列表*/
	private List<String> domainList = new ArrayList<String>();
	
	/**
	 * Holds the typed account until MSG_LOGIN_TELEPHONE or MSG_LOGIN_EMAIL replaces it with the
	 * user number from queryUser; login and setUserName then use that user number.
	 */
	private String account = null;
	/**
	 * Typed password, replaced in excuteLogin by the MD5 of its blank-stripped form; that hash is
	 * what setPassword stores.
	 */
	private String password = null;
	/**
	 * Last decoded captcha image, written by the fetch code and put on screen by
	 * MSG_REFRESH_CAPTCHA.
	 */
	private Bitmap captcha = null;
	/**
	 * Captcha text read in login() and sent with the next login call, then reset to empty in
	 * excuteLogin.
	 */
	private String captchaStr = "";
	
	/**
	 * Account text as typed, kept apart from account because account is overwritten by the user
	 * number; MSG_LOGIN_SUCCESS saves this as the last login user.
	 */
	private String telephone = null;
	private String email = null;
	/**
	 * Raw password before blank stripping and hashing; it is saved as the last password only when
	 * "remember password" is checked.
	 */
	private String originPassword = null;
	
	/**
	 * Set by the query-result message and read on success to pick telephone or email as the saved
	 * user.
	 */
	private boolean isPhoneLogin = false;
	
	/** UI事件：onclick */
	private OnClickAvoidForceListener onClicklitener = new OnClickAvoidForceListener()
	{
		// Dispatches clicks by view id; the avoid-force base class wraps the plain click callback.
		public void onClickAvoidForce(View v) {
			switch(v.getId()){
			case R.id.btn_login:
				//登录
				hiddenPushdownWindow();
				login();
				break;
				
			case R.id.iv_icon_account:
				// With text present the icon clears both account and password and refocuses the
				// account field; with an empty field it opens or closes the history list.
				if(mEdtAccount.getText().toString().length() != 0){
					mEdtAccount.setText("");
					mEdtPassword.setText("");
					mEdtAccount.requestFocus();
					mEdtAccount.setCursorVisible(true);
			    }else {
			    	// List visible: switch to the pull-down icon and hide it. Otherwise switch to
			    	// the pull-up icon and show the list.
			    	if(historyListView != null && historyListView.isShown()){
			    		iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
			    		hiddenPushdownWindow();
			    	}else{
				    	if(historyListView != null && historyListView.isShown())
			                ;
			            else{
			            	iconAccountImageView.setImageResource(R.drawable.btn_login_pullup);
			            	showHistoryAccount();
			            }
			    	}
			    	
			    }
				break;
			case R.id.iv_icon_pwd:
				 // Toggles between hidden and visible password input and swaps the eye icon to
				 // match.
				 if (mEdtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					 mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					 iconPwdImageView.setImageResource(R.drawable.btn_login_show_pwd);
				 }else{
					 mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 iconPwdImageView.setImageResource(R.drawable.btn_login_hidden_pwd);
				 }
				 // Puts the cursor back at the end of the text after the input type change.
				 mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
				break;
			case R.id.iv_logo:
				configService();
				break;
			case R.id.iv_captcha:
				// Fetches a fresh captcha on a new thread because reloadCaptcha does blocking
				// HTTP; the image arrives through MSG_REFRESH_CAPTCHA.
				new Thread(reloadCaptchaRun).start();
				break;
			case R.id.find_pwd:
				Intent intent = new Intent(LoginApActivity.this,PasswordResetMobActivity.class); 
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};
	
	/** 历史listView item点击事件 */
	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener()
	{
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id)
		{
			if (parent.getId() == R.id.lv_account_history)
			{
				// Fills the account from the tapped suggestion and moves focus to the password,
				// then closes the list and shows the clear icon.
				String account = adapter.getList().get(position);
				mEdtAccount.setText(account);
				mEdtPassword.requestFocus();
				mEdtPassword.setCursorVisible(true);
				hiddenPushdownWindow();
				iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Writes the remember-password choice to config as soon as the box changes, not only
			// on login.
			ConfigUtil.getInstance().setIsRmbPassword(isChecked);
		}
	};
	
	/** 历史账号删除监听 */
	private IBaseListener listener = new IBaseListener(){
		public void onSuccess(Object obj)
		{
			// Called with the account string of a history row to delete; its data lives in the
			// directory APP_ROOT_DIR plus that account.
			if((obj != null) && (obj instanceof String))
			{
				setHideProgressDialog(false);
				final String acount = (String)obj;
				final File file  = new File(BaseConfig.APP_ROOT_DIR + acount);
				// If the directory is already gone there is nothing to delete, so only the list
				// and icon state are reset.
				if(!file.exists()){
					hiddenPushdownWindow();
					hiddenProgressDialog();
					if(mEdtAccount.getText().toString().length()>0){
						iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
					}
					return;
				}
				ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(LoginApActivity.this);
				builder.setMessage("是否确定删除账号" + acount);
				builder.setTitle(R.string.common_tip);
				builder.setPositiveButton(R.string.common_confirm, new android.content.DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						showProgressDialog(getResources().getString(R.string.common_tip),"正在删除账号");
						// Deletes the account directory off the UI thread, then posts
						// MSG_CLEAR_ACOUNT_SUC so the UI updates in handleMessage.
						new ThreadTaskObject()
						{
							@Override
							public void run()
							{
								if(file.exists())
									FileUtil.deleteDirRecursive(file);
								sendMessage(obtainMessage(MSG_CLEAR_ACOUNT_SUC, null));
							}
						}.start();
					}
					
				});
				builder.setNegativeButton(R.string.common_cancel, new android.content.DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
					
				});
				builder.create().show();
			}
		}
		public void onFailed(int retCode,String msg){
		}
	};
	
	/** 软键盘状态通知 */
	private  InputMethodRelativeLayout.OnSizeChangedListenner onSizeChangedListener = new InputMethodRelativeLayout.OnSizeChangedListenner() {
		@Override
		public void onSizeChange(boolean show, int h, int w) {
			// Keyboard shown: hide the bottom bar and, 300 ms later, scroll the form to its bottom
			// so the inputs stay in view; keyboard hidden: show the bar again.
			if (show)
			{
				bottomLayout.setVisibility(View.GONE);
				getBaseHandler().postDelayed(new Runnable()
				{
					public void run()
					{
						mscrollview.scrollTo(0, mscrollview.getHeight());
					}
				}, 300);
			}
			else
				bottomLayout.setVisibility(View.VISIBLE);
		}
	};
	
	/**
     * 账号输入框文本改变通知处理
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text refreshes the filtered suggestions. If the first suggestion equals
			// the text exactly, the list is hidden, because the account is already complete.
			if(s.toString().length() >0){
				iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
				showHistoryAccount();
				if(adapter  == null || adapter.getList() == null || adapter.getList().size() <= 0){
					return;
				}
				String first = adapter.getList().get(0);
				if(s.toString().equals(first)){
					hiddenPushdownWindow();
				}
			}else{
				// Emptying the account also empties the password so a stored password never stays
				// beside a different or blank account.
				iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
				mEdtPassword.setText("");
				hiddenPushdownWindow();
			}
		}
    };
    
    /**
     * Codes handled by this activity's handleMessage; the JPush codes further down go to mHandler
     * instead.
     */
    private static final int MSG_LOGIN_FAIL = 1;
	private static final int MSG_LOGIN_SUCCESS = 2;
	private static final int MSG_CLEAR_ACOUNT_SUC = 3;
    private static final int MSG_LOGIN_TELEPHONE = 4;
    private static final int MSG_LOGIN_EMAIL=5;
    private static final int MSG_LOGIN_VERIFICATION=6;
	private static final int MSG_REFRESH_CAPTCHA=7;
	private static final int MSG_LIMIT_LOGIN =8;
    
    /**
     * Wraps reloadCaptcha for a background thread; any exception is only printed, so a failed
     * fetch leaves the old image.
     */
    Runnable reloadCaptchaRun = new Runnable(){
		@Override
		public void run() {
			try {
				reloadCaptcha();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Binds every view field. It must run before the listener and init-data callbacks, which use
	 * these fields.
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		mEdtAccount = (EditText)findViewById(R.id.edt_account);
		mEdtPassword = (EditText)findViewById(R.id.edt_password);
		mBtnLogin = (RelativeLayout)findViewById(R.id.btn_login);
		logoImageView = (ImageView)findViewById(R.id.iv_logo);
		iconAccountImageView = (ImageView)findViewById(R.id.iv_icon_account);
		iconPwdImageView = (ImageView)findViewById(R.id.iv_icon_pwd);
		loginInputLayout = (InputMethodRelativeLayout)findViewById(R.id.login_bg);
		bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
		historyAccountLayout = (RelativeLayout)findViewById(R.id.rl_history_account);
		historyListView = (ListView)findViewById(R.id.lv_account_history);
		mscrollview = (ScrollView)findViewById(R.id.scrollview_login);
		captchaLayout = (RelativeLayout)findViewById(R.id.rl_captcha);
		mEdtCaptcha = (EditText)findViewById(R.id.edt_captcha);
		captchaImage = (ImageView)findViewById(R.id.iv_captcha);
		findPwdTextView = (TextView)findViewById(R.id.find_pwd);
		mChbRememberPwd = (CheckBox)findViewById(R.id.cb_remember_pwd);
		setHideProgressDialog(true);
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{
		mBtnLogin.setOnClickListener(onClicklitener);
		iconAccountImageView.setOnClickListener(onClicklitener);
		iconPwdImageView.setOnClickListener(onClicklitener);
		mEdtAccount.addTextChangedListener(textWatcher);
		loginInputLayout.setOnSizeChangedListenner(onSizeChangedListener);
		historyListView.setOnItemClickListener(onItemClickListener);
		captchaImage.setOnClickListener(onClicklitener);
		findPwdTextView.setOnClickListener(onClicklitener);
		mChbRememberPwd.setOnCheckedChangeListener(onCheckedChangeListener);
		//是否进入设置服务端界面
		if(MetaDataUtil.haveServiceConfig(this))
			logoImageView.setOnClickListener(onClicklitener);
	}
	
	/**
	 * Starts with a masked password and a hidden captcha row, then restores the last user and,
	 * only if remember-password is on, the last raw password.
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		captchaLayout.setVisibility(View.GONE);
		mChbRememberPwd.setChecked(ConfigUtil.getInstance().getIsRmbPassword());
		String lastLoginUser = ConfigUtil.getInstance().getLastLoginUser();
		if (lastLoginUser != null && lastLoginUser != "") 
		{ 
			mEdtAccount.setText(lastLoginUser);
			mEdtAccount.setSelection(lastLoginUser.length());
		}
		boolean isRmbPwd = ConfigUtil.getInstance().getIsRmbPassword();
		String lastOriginPassword = ConfigUtil.getInstance().getLastOriginPassword();
		if(isRmbPwd && lastOriginPassword != null && lastOriginPassword != "")
		{
			mEdtPassword.setText(lastOriginPassword);
		}
	}
	
	@Override
	protected void onCreateTaskAddView() {
		
	}

	/**
	 * Records a login event, broadcasts a release-data intent and builds domainList. It ends by
	 * fetching the first captcha, which also stores the session id.
	 */
	@Override
	protected void onCreateTaskLoadData()
	{
		//友盟登录次数统计
		MobclickAgent.onEvent(this, "EVENT_Login");
		
		//通知释放数据
		Intent i = new Intent("com.thinkdrive.releasedata");
		sendBroadcast(i);
		
		File file = new File(BaseConfig.APP_ROOT_DIR);
		
		if(!file.exists()) return;
		
		File[] files = file.listFiles();
		int index = 0;
		for(File f : files)
		{
			if(f.isDirectory())
			{
				String fName = f.getName();
				if((index = fName.indexOf("@")) >=0)
				{
					String domain  = fName.substring(index);
					if(!domainList.contains(domain))
						domainList.add(domain);
				}
			}
		}
		
		// Sorted so domain completions in showHistoryAccount appear in alphabetical order.
		Collections.sort(domainList);
		
		//获取验证码
		getCaptcha();
	}

	@Override
	protected void refreshUI(Object param) {
		
	}
	
	/**
	 * A touch going down anywhere the activity receives it closes the suggestion list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			hiddenPushdownWindow();
		return super.onTouchEvent(event);
	}

	/**
	 * Back needs two presses within 2000 ms. On the first press timeStemp is 0, so now minus 0 is
	 * far over 2000; it shows the toast and records now. A second press 1500 ms later gives 1500,
	 * which is under 2000, so every activity is closed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//登录界面一次性同时退出所有activity
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			timeStemp = System.currentTimeMillis() - timeStemp;
			if (timeStemp < 2000)
				ThinkDriveApplication.removeALLActivity_(); 	//一次性同时退出所有activity
			else
			{
				timeStemp = System.currentTimeMillis();
				ToastUtil.showToast(LoginApActivity.this, R.string.exit_click);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录操作
	 */
	private void login()
	{
		//清楚之前的数据
		releaseData();
		// The previous user's tasks, connections and config are cleared before the new input is
		// read.
		account = mEdtAccount.getText().toString();
		password = mEdtPassword.getText().toString();
		captchaStr = mEdtCaptcha.getText().toString();
		
		//检测网络
		if (!NetworkCheckUtil.isNetworkAvailable(this))
		{
			sendMessage(obtainMessage(MSG_NO_NETWORK, null));
			return;
		}
		
		//输入数据检查
		if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(password))
		{
			sendMessage(obtainMessage(MSG_LOGIN_FAIL, getResources().getString(R.string.tips_login_input_error)));
			return;
		}
		
		// The progress dialog stays up until one of the failure paths or MSG_LOGIN_SUCCESS hides
		// it.
		setHideProgressDialog(false);
		showProgressDialog(null, getResources().getString(R.string.logining));
		//查询用户后调用登录接口
		if(LoginUtil.isChinaPhoneLegal(account)){
			telephone = account;
			UserFactory.getUserManager().queryUser(account, true, new IQueryUserListener() {
				 
				@Override
				public void onQueryUserSuccess(String usn) {
					sendMessage(obtainMessage(MSG_LOGIN_TELEPHONE, usn));
				}
				@Override
				public void onQueryUserFail(int code, final String msg) {
					hiddenProgressDialog();
					// A connection failure shows the network-unusual bar on the UI thread; every
					// other failure posts a generic phone or email failure message.
					if(msg.equals("java.net.ConnectException")){
						runOnUiThread(new Runnable() {
							public void run() {
								MessageBarUtil.showAppMsg(ThinkDriveApplication.getContext().getString(R.string.network_unusual),TipType.error.getValue(), LoginApActivity.this);
							}
						});
					}else{	
						sendMessage(obtainMessage(MSG_LOGIN_FAIL, "手机号码登录失败！"));
					}
				}
			});
		}else{
			email = account;
			UserFactory.getUserManager().queryUser(account, false, new IQueryUserListener() {
				
				@Override
				public void onQueryUserSuccess(String usn) {
					sendMessage(obtainMessage(MSG_LOGIN_EMAIL, usn));
				}
				@Override
				public void onQueryUserFail(int code, final String msg) {
					hiddenProgressDialog();
					if(msg.equals("java.net.ConnectException")){
						runOnUiThread(new Runnable() {
							public void run() {
								MessageBarUtil.showAppMsg(ThinkDriveApplication.getContext().getString(R.string.network_unusual),TipType.error.getValue(), LoginApActivity.this);
							}
						});
					}else{	
						sendMessage(obtainMessage(MSG_LOGIN_FAIL, "邮箱登录失败！"));
					}
				}
			});
		}
	}
	
	/**
	 * Second step of login, run from handleMessage after account has been replaced by the resolved
	 * user number.
	 */
	private void excuteLogin(){

		// Allows only digits, letters and . _ ~ @ # $; any other character fails at once without a
		// server call.
		if(!account.matches("^[\\da-zA-Z._~@#$]*$")){
			sendMessage(obtainMessage(MSG_LOGIN_FAIL, getResources().getString(R.string.tips_login_account_error)));
			return;
		}
		// Order matters: the raw password is kept for remember-password before blanks are stripped
		// and the result hashed.
		originPassword = password;
		password = StringUtil.replaceBlank(password);
		password = StringUtil.getMd5Hash(password);
		//用户登录需要重置目录
		BaseConfig.resetDirs(account);
		UserFactory.getUserManager().login(this, account, password,captchaStr,new ILoginListener() {
			// 登录成功
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				// 检查版本更新
				UpgradeFactory.getUpgradeManager().upgradeVersion(LoginApActivity.this,account);
				// On success it starts the version check, posts MSG_LOGIN_SUCCESS and sends the
				// user number to mHandler as the JPush alias.
				sendMessage(obtainMessage(MSG_LOGIN_SUCCESS, userInfo));
				//设置推送别名
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,userInfo.getUsn()));
			}
			// 登录失败
			@Override
			public void onLoginFail(int code, final String msg) {
				hiddenProgressDialog();
				// The captcha-required code shows the captcha row. For the default code, msg
				// "err:try later123" loses its last three characters and then its text up to the
				// ':', leaving "try later".
				if(code == ThinkDriveExceptionCode.imageVerification.getErrorCode()){
					sendMessage(obtainMessage(MSG_LOGIN_VERIFICATION, msg));
				}else if(code == ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode()){
					int startIndex = msg.indexOf(":");
					String shortStr = msg.substring(0, msg.length() - 3);
					String showMsg = shortStr.substring((startIndex+1),shortStr.length());
					sendMessage(obtainMessage(MSG_LIMIT_LOGIN, showMsg));
				}else{
					String exceptionMsg = DataCheckUtil.errorCodeCheck(LoginApActivity.this, code, msg);
					sendMessage(obtainMessage(MSG_LOGIN_FAIL, exceptionMsg));
				}
				//刷新验证码
				new Thread(reloadCaptchaRun).start();
			}
		});
		// Cleared once the call is made; login() reads the field again on the next attempt.
		captchaStr = "";
	}
	
	/**
	 * Downloads the captcha image and takes the session id from the first Set-Cookie header. The
	 * cookie "SID=abc; Path=/" splits on ';' to "SID=abc" and on '=' to "abc".
	 */
	private void getCaptcha(){
		HttpParams parameter = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(parameter, 30000);
	    HttpConnectionParams.setSoTimeout(parameter, 30000);
	    HttpConnectionParams.setTcpNoDelay(parameter, true);
		HttpClient httpClient = LoginUtil.getNewHttpClient();
		HttpGet httpGet = new HttpGet(ThinkDriveHttpApiUtil.getFullUrl("/drive/validatecode.do"));
		try {
			// If the request or the cookie parsing throws, the catch only prints the error and no
			// image is posted.
			HttpResponse response = httpClient.execute(httpGet);
			Header[] coki = response.getHeaders("Set-Cookie");
			String t = coki[0].getValue();
			String[] a = t.split("\\;");
			String[] b = a[0].split("\\=");
			GlobleInfo.sessionId = b[1];
			HttpEntity entity = response.getEntity();
			if(entity != null){
				// The bitmap is stored in the field and shown on the UI side through
				// MSG_REFRESH_CAPTCHA.
				captcha = BitmapFactory.decodeStream(entity.getContent());
				sendMessage(obtainMessage(MSG_REFRESH_CAPTCHA, null));
				httpGet.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client, and the finally block shuts down its connection
			// manager whether or not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Same as getCaptcha but used for refreshes after a tap or a failed login.
	 */
	private void reloadCaptcha(){
		HttpParams parameter = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(parameter, 30000);
	    HttpConnectionParams.setSoTimeout(parameter, 30000);
	    HttpConnectionParams.setTcpNoDelay(parameter, true);
		HttpClient httpClient = LoginUtil.getNewHttpClient();
		// The current time in milliseconds is added as parameter r, so each refresh requests a
		// different URL.
		HttpGet httpGet = new HttpGet(ThinkDriveHttpApiUtil.getFullUrl("/drive/validatecode.do" + "?r=" + System.currentTimeMillis()));
		try {
			HttpResponse response = httpClient.execute(httpGet);
			Header[] coki = response.getHeaders("Set-Cookie");
			String t = coki[0].getValue();
			String[] a = t.split("\\;");
			String[] b = a[0].split("\\=");
			GlobleInfo.sessionId = b[1];
			HttpEntity entity = response.getEntity();
			if(entity != null){
				captcha = BitmapFactory.decodeStream(entity.getContent());
				sendMessage(obtainMessage(MSG_REFRESH_CAPTCHA, null));
				httpGet.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Runs the UI-side steps of the login flow for the message codes posted by the callbacks and
	 * background threads above.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_LOGIN_FAIL :
				MessageBarUtil.showLoginMsg((String)msg.obj,TipType.error.getValue(), LoginApActivity.this);
				hiddenProgressDialog();
				break;
	
			case MSG_LOGIN_SUCCESS:
				// Saves the typed phone number or email as the last user, not the resolved user
				// number held in account.
				if(isPhoneLogin){
					ConfigUtil.getInstance().setLastLoginUser(telephone);
				}else{
					ConfigUtil.getInstance().setLastLoginUser(email);
					ConfigUtil.getInstance().setRealEmail(email);
				}
				// The raw password is stored only when remember-password is checked, otherwise an
				// empty string; setPassword below receives the MD5 hash.
				ConfigUtil.getInstance().setLastOriginPassword(mChbRememberPwd.isChecked() ? originPassword : "");
				ConfigUtil.getInstance().setUserName(account);
				ConfigUtil.getInstance().setPassword(password);//以保存的是加密后的
				// Passes the base handler so the redirect can report its version-check result as
				// one of the CHECK_VALUE codes below.
				AccountUtil.redirectToMainPage(LoginApActivity.this,(UserInfo)msg.obj, getBaseHandler());
				hiddenProgressDialog();
				break;
			// No update needed: open MainActivity, hide the captcha row and close this screen;
			// either update result only closes it.
			case Constant.CHECK_VALUE_NOUPDATE:
				Intent intentMain = new Intent(LoginApActivity.this,MainActivity.class);
				startActivity(intentMain); 
				EvtLog.e("============","启动mainactivity");
				captchaLayout.setVisibility(View.GONE);
				finish();
				break;
			case Constant.CHECK_VALUE_UPDATEABLE :
			case Constant.CHECK_VALUE_FORCEUPDATE :
				//当前窗口退出
				finish();
				break;
			case MSG_CLEAR_ACOUNT_SUC:
				hiddenPushdownWindow();
				hiddenProgressDialog();
				MessageBarUtil.showAppMsg("删除账号成功!",TipType.info.getValue(), LoginApActivity.this);
				if(mEdtAccount.getText().toString().length()>0){
					iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
				}
				break;
			// The resolved user number replaces account, and the login mode is recorded before the
			// actual login call.
			case MSG_LOGIN_TELEPHONE:
				account = (String)msg.obj;
				isPhoneLogin = true;
				excuteLogin();
				break;
			case MSG_LOGIN_EMAIL:
				account = (String)msg.obj;
				isPhoneLogin = false;
				excuteLogin();
				break;
			// The server asked for a captcha: show its input row so the next attempt can include
			// the code.
			case MSG_LOGIN_VERIFICATION:
				MessageBarUtil.showLoginMsg("请输入验证码",TipType.error.getValue(), LoginApActivity.this);
				captchaLayout.setVisibility(View.VISIBLE);
				hiddenProgressDialog();
				break;
			// Only swaps the image when a bitmap was decoded; a null decode keeps the previous
			// one.
			case MSG_REFRESH_CAPTCHA:
				if(captcha != null){
					captchaImage.setImageBitmap(captcha);
				}
				break;
			case MSG_LIMIT_LOGIN:
				MessageBarUtil.showLoginMsg((String)msg.obj,TipType.error.getValue(), LoginApActivity.this);
				hiddenProgressDialog();
				break;
		}
	}
	 
	
	/**
	 * Stops all transfers and pooled tasks, closes the async HTTP client, empties the singleton
	 * cache and clears the user's config, so nothing from a prior session runs during the new
	 * login.
	 */
	private void releaseData()
	{
		//清除之前的所有数据
		FileTransferFactory.getFileTransferManager().stopAllTransferTask();
		ThreadPoolFactory.getThreadPoolManager().stopAllTask();
		AsyncHttpClient.closeAsyHttpClient();
		SingletonFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();
	}
	
	
	/**
	 * 展示搜索历史账号信息
	 */
	private void showHistoryAccount()
	{
		// The adapter is created and the list positioned only once; later calls reuse it and just
		// refill its list.
		if(adapter == null)
		{
			adapter = new LoginHistoryAdapter(this, new ArrayList<String>(), listener);
			historyListView.setAdapter(adapter);
			showPushdownWindw((RelativeLayout)this.findViewById(R.id.rl_login_input), historyListView);
		}
		if(adapter != null)
		{
			List<String> list = adapter.getList();
			list.clear();
			String account = mEdtAccount.getText().toString();
			list.addAll(getHistoryAccount(account));
			if(list.size() == 0 && domainList.size() > 0 && null != account)
			{
				int index = account.indexOf("@");
				
				for(String s : domainList)
				{
					if(index < 0) 
						list.add(account + s);
					else
					{
						String a = account.substring(index);
						if((null != a) && (null != s) && (s.indexOf(a) == 0))
							list.add(account.substring(0,index) + s);
					}
				}
			}
		}
		
		// Refreshes the rows and shows the list even when it is empty.
		if(adapter != null) adapter.notifyDataSetChanged();
		historyListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 下拉列表view定位
	 * @param parent view,当前activity使用
	 * @param child view
	 */
	private void showPushdownWindw(View parent,View child)
	{
		// Places the list just below parent: same x, and y is parent's offset from
		// historyAccountLayout plus parent's height.
		int x = ViewUtil.getLayoutX(parent);     
	    int y = ViewUtil.getLayoutY(parent) - ViewUtil.getLayoutY(historyAccountLayout) + ViewUtil.getViewHeight(parent);
	    ViewUtil.setLayout(child, x, y);
	}
	
	/**
	 * Hides the list and shows the pull-down icon again only when the account field is empty, so
	 * the clear icon stays for a filled field.
	 */
	private void hiddenPushdownWindow()
	{
		if(historyListView != null)
		{
			historyListView.setVisibility(View.GONE);
			//显示图标
			if(mEdtAccount.getText().toString()==null || mEdtAccount.getText().toString().length()==0){
				iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
			}
		}
	}
	
	/**
	 * 获取账号列表
	 * 1.有@符号 2.以输入内容开头
	 */
	private List<String> getHistoryAccount(String sKey)
	{	
		// Returns account directories whose names contain '@' and start with the trimmed key,
		// sorted. An empty key matches all of them, because indexOf("") is 0.
		List<String> list = new ArrayList<String>();
		if(sKey == null) return list;
		//去除前后空格
		sKey = sKey.trim();
		File file = new File(BaseConfig.APP_ROOT_DIR);
		if(!file.exists()) return list;
		File[] lstFiles = file.listFiles();
		for(File f : lstFiles)
		{
			if(f.isDirectory())
			{
				String  fName = f.getName();
				if((fName.indexOf("@") >= 0)  && (fName.indexOf(sKey) == 0))
					list.add(f.getName());
			}
		}
		
		Collections.sort(list);
		return list;
	}
	
	/**
	 * 服务器配置页面
	 */
	private void configService(){
	
		// Prefills the field with the saved address, or with the default address resource when
		// none is saved.
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View curView = factory.inflate(R.layout.service_config_layout, null);
		serviceEditText = (EditText)curView.findViewById(R.id.et_service_config);
		if(ConfigUtil.getInstance().getServiceAddr() == null){
			serviceEditText.setText(R.string.server_address);
		}else{
			serviceEditText.setText(ConfigUtil.getInstance().getServiceAddr());
		}
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(this);
		builder.setView(curView);
		builder.setTitle(R.string.service_config);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// An empty value is saved to restore the default, and a value starting with "http",
			// which includes "https", is saved. Anything else is not saved, and the dialog is
			// reopened with an error.
			if(StringUtil.isNullOrEmpty(serviceEditText.getText().toString()) || serviceEditText.getText().toString().startsWith("http"))
				ConfigUtil.getInstance().setServiceAddr(serviceEditText.getText().toString());
			if(StringUtil.isNullOrEmpty(serviceEditText.getText().toString()))
				MessageBarUtil.showAppMsg("已恢复到默认域名!",TipType.info.getValue(), LoginApActivity.this);
			else if(!serviceEditText.getText().toString().startsWith("http")){
				MessageBarUtil.showAppMsg("配置域名地址请用http开头!",TipType.error.getValue(), LoginApActivity.this);
				configService();
			}
			else
				MessageBarUtil.showAppMsg("域名地址修改成功!",TipType.info.getValue(), LoginApActivity.this);
		}
		});
		builder.setNegativeButton(R.string.common_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	
	/**
	 * 登录界面布局
	 */
	protected int getContentViewLayoutResId()
	{
		// Layout the base activity uses as content for this screen.
		return R.layout.login_activity;
	}
	

	// JPush别名/标签设置
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * mHandler message codes, separate from the codes handled by handleMessage.
	 */
	private static final int MSG_SET_TAGS = 1002;
	private static final String JpushTAG = "JPush";

	/**
	 * Result of setting the push alias: code 0 only logs success, code 6002 re-posts the same
	 * alias after 60 s while connected, and any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i(JpushTAG, "Set alias success.("+GlobleInfo.userInfo.getUsn()+")");
				break;
			case 6002:
				Log.i(JpushTAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
				// 延迟 60 秒来调用 Handler 设置别名
				if(JpushUtil.isConnected(getApplicationContext())){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(JpushTAG, "No network");
				}
				break;
			default:
				Log.e(JpushTAG, "Failed with errorCode = " + code);
			}
					
		}
		
	};
	/**
	 * Same as the alias callback but for tags; a retry re-posts MSG_SET_TAGS with the same tag set
	 * after 60 s.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i(JpushTAG, "Set tag and alias success");
				break;
			case 6002:
				Log.i(JpushTAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
				// 延迟 60 秒来调用 Handler 设置标签
				if(JpushUtil.isConnected(getApplicationContext())){
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(JpushTAG, "No network");
				}
				break;	
			default:
				Log.e(JpushTAG, "Failed with errorCode = " + code);
			}
			
		}
		
	};
	
	/**
	 * Calls JPush on this handler's thread, both right after login and for delayed retries; the
	 * alias is set with null tags, the tags with a null alias.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(JpushTAG, "Set alias in handler.");
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String)msg.obj,
						null,
						mAliasCallback);
				break;
			case MSG_SET_TAGS:
				Log.d(JpushTAG, "Set tags in handler.");
				// 调用 JPush 接口来设置标签。
				JPushInterface.setAliasAndTags(getApplicationContext(),
						null,
						(Set<String>) msg.obj,
						mTagsCallback);
				break;
			
			default:
				Log.i(JpushTAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
