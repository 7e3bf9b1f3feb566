/*
 * Runs a settings screen that shows the signed-in user's name, account and storage use, the sizes
 * of the cache and offline folders, and switches for Wi-Fi-only transfer, push messages and a
 * gesture password. Sizes are measured into fields and then posted as MSG_* codes, and
 * handleMessage turns those codes into text on the views. Clearing, update checks and waiting for
 * user info follow the same post-then-handle path. Logout stops transfers and sends a logout
 * request while user info still exists, then releases shared state and opens the login screen. A
 * separate Handler with its own codes asks the push library to clear the alias and retries after a
 * timeout.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.jpush.JpushUtil;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.DefaultResponse;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.LoginApActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import gesture.CacheHelper;
import gesture.GestureChangeActivity;
import gesture.GestureConstant;
import gesture.GestureCreateActivity;
import gesture.GestureRemoveActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * onCreateAddListener, onCreateInitData and onResume all use views that onCreateFindView assigns,
 * so the find step must run before them.
 */
public class SystemSettingFragment extends BaseFragment {

	protected TitleBarView titleBarView = null;

	private CheckBox transferWithWifiCheckBox = null;

	private RelativeLayout clearCacheLayout = null;
	private TextView clearCacheTextView = null;
	private ImageView clearCacheImageView = null;
	private RelativeLayout clearOfflineLayout = null;

	private RelativeLayout changeGesturePwdLayout = null;
	private ImageView changeGesturePwdLine = null;

	private TextView clearOfflineTextView = null;
	private ImageView clearOfflineImageView = null;
	private TextView offlineSizeTextView = null;

	private RelativeLayout updateCheckLayout = null;
	private TextView updateCheckTextView = null;
	private ImageView updateCheckImageView = null;

	private RelativeLayout loginoutBtn = null;

	private TextView versionTextView = null;

	private TextView cacheSizeTextView;
	/**
	 * Written by the size-loading and clearing code and read by handleMessage on
	 * MSG_REFRESH_CACHE_SIZE or MSG_REFRESH_OFFLINE_SIZE; the field carries the value because
	 * those messages are posted with no payload.
	 */
	private long cacheSize = 0;
	private long offlineSize = 0;
	/**
	 * Each code from 1 to 7 maps to exactly one case in handleMessage.
	 */
	private static final int MSG_REFRESH_CACHE_SIZE = 1;
	private static final int MSG_CLEAR_CACHE_SUC = 2;
	private static final int MSG_HAVE_NEW_VERSION = 3;
	private static final int MSG_NO_NEW_VERSION = 4;
	private static final int MSG_REFRESH_OFFLINE_SIZE = 5;
	private static final int MSG_CLEAR_OFFLINE_SUC = 6;
	private static final int MSG_UPGRADE_FAILED = 7;

	/**
	 * Kept between the update check and the dialog's confirm button; it is set before
	 * MSG_HAVE_NEW_VERSION is posted, so the button sends the URL found by that check.
	 */
	private String upgradeUrl = null;

	private CheckBox pushMessageCheckBox = null;

	private CheckBox gesturePwdCheckBox = null;

	private TextView userNameTextView = null;
	private TextView loginAccountTextView = null;
	private TextView userDiskUsedTextView = null;
	private TextView groupDiskUsedTextView = null;
	private ProgressBar userDiskBar = null;
	private ProgressBar groupDiskBar = null;

	/**
	 * Ensures initUserInfo starts at most one polling thread per fragment instance, however often
	 * it runs while user info is still null.
	 */
	private boolean isWaitInitUserInfo = true;

    /**
     * Created lazily by the two gesture helpers on first use.
     */
    private CacheHelper aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * An empty or null result means no password is set; onResume and the checkbox listener both
     * treat it that way.
     */
    private String getGesturePwd() {
        if (aCache == null) {
            aCache = CacheHelper.get(getActivity());
        }
        return aCache.getAsString(GestureConstant.GESTURE_PASSWORD);
    }

    /**
     * Stores an empty string instead of removing the key; onResume's isEmpty check then treats the
     * password as absent and unchecks the box.
     */
    private void resetGesturePwd() {
        if (aCache == null) {
            aCache = CacheHelper.get(getActivity());
        }
        aCache.put(GestureConstant.GESTURE_PASSWORD, "");
    }


	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		transferWithWifiCheckBox = (CheckBox) findViewById(R.id.cb_transfer_wifi);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		clearCacheTextView = (TextView) findViewById(R.id.iv_clear_cache);
		clearCacheImageView = (ImageView) findViewById(R.id.iv_clear_cache_arra);
		clearOfflineLayout = (RelativeLayout) findViewById(R.id.rl_clear_offline);

		changeGesturePwdLayout = (RelativeLayout) findViewById(R.id.rl_change_gesture_pwd);
		changeGesturePwdLine = (ImageView) findViewById(R.id.change_gesture_pwd_line);

		clearOfflineTextView = (TextView) findViewById(R.id.iv_clear_offline);
		clearOfflineImageView = (ImageView) findViewById(R.id.iv_clear_offline_arra);
		gesturePwdCheckBox = (CheckBox) findViewById(R.id.cb_gesture_pwd);
		updateCheckLayout = (RelativeLayout) findViewById(R.id.rl_update_check);
		updateCheckTextView = (TextView) findViewById(R.id.tv_update_check);
		updateCheckImageView = (ImageView) findViewById(R.id.iv_update_check_arra);
		cacheSizeTextView = (TextView) findViewById(R.id.tv_cache_size);
		offlineSizeTextView = (TextView) findViewById(R.id.tv_offline_size);
		loginoutBtn = (RelativeLayout) findViewById(R.id.btn_loginout);
		versionTextView = (TextView) findViewById(R.id.tv_app_version);

		pushMessageCheckBox = (CheckBox) findViewById(R.id.cb_enabled_jpush);

		userNameTextView = (TextView) findViewById(R.id.tv_username);
		loginAccountTextView = (TextView) findViewById(R.id.tv_login_account);
		userDiskUsedTextView = (TextView) findViewById(R.id.tv_user_disk_used);
		groupDiskUsedTextView = (TextView) findViewById(R.id.tv_group_disk_used);
		userDiskBar = (ProgressBar) findViewById(R.id.pb_user_disk_space);
		groupDiskBar = (ProgressBar) findViewById(R.id.pb_group_disk_space);

	}

    public static boolean isFirstClick = false;

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
        if (gesturePwdCheckBox.isChecked()) {
            isFirstClick = false;
        } else {
            isFirstClick = false;
        }
		// Touch listeners go only on the three rows that change colour when pressed; the
		// gesture-change row and logout row get clicks only.
		transferWithWifiCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		pushMessageCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		gesturePwdCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		clearCacheLayout.setOnClickListener(onClickListener);
		clearOfflineLayout.setOnClickListener(onClickListener);
		changeGesturePwdLayout.setOnClickListener(onClickListener);
		updateCheckLayout.setOnClickListener(onClickListener);
		loginoutBtn.setOnClickListener(onClickListener);
		clearCacheLayout.setOnTouchListener(onTouchListener);
		clearOfflineLayout.setOnTouchListener(onTouchListener);
		updateCheckLayout.setOnTouchListener(onTouchListener);
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(R.string.menu_system_setting);
		titleBarView.hiddenMidBtn();

		// Shows the installed version name read from the package info.
		String localVersionName = PackageUtil.getVersionName(activity);
		versionTextView.setText(localVersionName);

		// The Wi-Fi checkbox listener is already attached here, so when initSwitch sets the box it
		// also writes the same flag back to ConfigUtil.
		initSwitch();

		ConfigUtil.getInstance().setIntegralImgFlag(true);

		// If user info isn't loaded yet, this starts a background wait instead of filling the
		// views.
		initUserInfo();
	}

	@Override
	protected void onCreateTaskLoadData() {
		MobclickAgent.onEvent(activity, "EVENT_Setting");
		// Sizes read here are displayed only when onCreateTaskAddView posts the refresh messages.
		cacheSize = RemoteFileFactory.getRemoteFileManager().getCacheFileSize();
		offlineSize = RemoteFileFactory.getRemoteFileManager().getOfflineFileSize();
	}

	@Override
	protected void onCreateTaskAddView() {
		// Posting lets handleMessage format the size and set the text, instead of touching views
		// from this step.
		sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));
		sendMessage(obtainMessage(MSG_REFRESH_OFFLINE_SIZE, null));
	}

	@Override
	protected void refreshUI(Object object) {
		initUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		//setShowGestureEnable
		String pwd= getGesturePwd();
		if (TextUtils.isEmpty(pwd)) {
			gesturePwdCheckBox.setChecked(false);
		} else {
			gesturePwdCheckBox.setChecked(true);
		}
		changeGesturePwdLayout.setVisibility(gesturePwdCheckBox.isChecked() ? View.VISIBLE :View.GONE);
		changeGesturePwdLine.setVisibility(gesturePwdCheckBox.isChecked() ? View.VISIBLE :View.GONE);
	}

	@Override
	public void showFragment() {
		// Sizes are measured again each time the fragment is shown, on a ThreadTaskObject. Each
		// size is posted as soon as it is known, so the cache value can appear before the offline
		// one.
		new ThreadTaskObject() {

			@Override
			public void run() {
				cacheSize = RemoteFileFactory.getRemoteFileManager().getCacheFileSize();
				sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));

				offlineSize = RemoteFileFactory.getRemoteFileManager().getOfflineFileSize();
				sendMessage(obtainMessage(MSG_REFRESH_OFFLINE_SIZE, null));
			}

		}.start();
		// Runs right away on the calling thread, without waiting for the worker above.
		initSwitch();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_CACHE_SIZE:
			cacheSizeTextView.setText(FileUtil.formatFileSize(cacheSize));
			break;
		case MSG_REFRESH_OFFLINE_SIZE:
			offlineSizeTextView.setText(FileUtil.formatFileSize(offlineSize));
			break;
		// The field is zeroed before both updates, so the refresh message and the direct setText
		// show a size of zero rather than the size measured before clearing.
		case MSG_CLEAR_CACHE_SUC:
			hiddenProgressDialog();
			cacheSize = 0;
			sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));
			MessageBarUtil.showAppMsg("\u6e05\u9664\u7f13\u5b58\u6210\u529f", TipType.info.getValue(), activity);
			cacheSizeTextView.setText(FileUtil.formatFileSize(cacheSize));
			break;
		case MSG_CLEAR_OFFLINE_SUC:
			hiddenProgressDialog();
			offlineSize = 0;
			sendMessage(obtainMessage(MSG_REFRESH_OFFLINE_SIZE, null));
			MessageBarUtil.showAppMsg("\u6e05\u9664\u79bb\u7ebf\u6210\u529f", TipType.info.getValue(), activity);
			offlineSizeTextView.setText(FileUtil.formatFileSize(offlineSize));
			break;
		// Posted by upgradeCheckListener.onCheckFail; it also closes a progress dialog opened by
		// updateCheck.
		case MSG_NO_NETWORK: // network error
			hiddenProgressDialog();
			MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(), activity);
			break;

		// msg.obj carries a String array holding the new version and a remark, which newVersion
		// reads.
		case MSG_HAVE_NEW_VERSION:
			hiddenProgressDialog();
			newVersion(msg);
			break;
		case MSG_NO_NEW_VERSION:
			hiddenProgressDialog();
			MessageBarUtil.showAppMsg(getString(R.string.setting_no_newversion_tip), TipType.info.getValue(), activity);
			break;
		case MSG_UPGRADE_FAILED:
			hiddenProgressDialog();
			MessageBarUtil.showAppMsg(getString(R.string.upgrade_failed), TipType.warn.getValue(), activity);
			break;
		default:
			break;
		}
	}

	/**
	 * Routes row taps by view id; only the gesture-change row starts an activity directly.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View view) {
			switch (view.getId()) {
				case R.id.rl_update_check:
					MobclickAgent.onEvent(activity, "EVENT_UpgradeCheck");
					updateCheck();
					break;
				case R.id.rl_clear_cache:
					clearCache();
					break;
				case R.id.rl_clear_offline:
					clearOffline();
					break;
				case R.id.rl_change_gesture_pwd:
					Intent intent = new Intent(getActivity(),GestureChangeActivity.class);
					getActivity().startActivity(intent);
					break;
				// logout() only shows a confirmation dialog; the actual work happens in
				// logout(Intent).
				case R.id.btn_loginout:
					MobclickAgent.onEvent(activity, "EVENT_Logout");
					logout();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Recolours a row on press and restores it on release or cancel, giving pressed feedback for
	 * the three rows.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.rl_update_check:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					updateCheckLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
					updateCheckTextView.setTextColor(Color.WHITE);
					updateCheckImageView.setBackgroundResource(R.drawable.arrow_pressed);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					updateCheckLayout.setBackgroundColor(Color.TRANSPARENT);
					updateCheckTextView.setTextColor(Color.BLACK);
					updateCheckImageView.setBackgroundResource(R.drawable.arrow);
					break;
				default:
					break;
				}
				break;
			case R.id.rl_clear_cache:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					clearCacheLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
					clearCacheTextView.setTextColor(Color.WHITE);
					clearCacheImageView.setBackgroundResource(R.drawable.arrow_pressed);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					clearCacheLayout.setBackgroundColor(Color.TRANSPARENT);
					clearCacheTextView.setTextColor(Color.BLACK);
					clearCacheImageView.setBackgroundResource(R.drawable.arrow);
					break;
				default:
					break;
				}
				break;
			case R.id.rl_clear_offline:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					clearOfflineLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
					clearOfflineTextView.setTextColor(Color.WHITE);
					clearOfflineImageView.setBackgroundResource(R.drawable.arrow_pressed);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					clearOfflineLayout.setBackgroundColor(Color.TRANSPARENT);
					clearOfflineTextView.setTextColor(Color.BLACK);
					clearOfflineImageView.setBackgroundResource(R.drawable.arrow);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the click listener on the same row
			// still receives the tap.
			return false;
		}
	};

	/**
	 * onResume calls setChecked on the gesture box, and initSwitch calls it on the Wi-Fi box, so
	 * programmatic changes fire this listener as well as user taps.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.cb_transfer_wifi:
					if (isChecked) {
						MobclickAgent.onEvent(activity, "EVENT_TransferWithWifi");
						ConfigUtil.getInstance().setUploadInWifiFlag(true);
					} else {
						ConfigUtil.getInstance().setUploadInWifiFlag(false);
					}
					break;
				case R.id.cb_enabled_jpush:
					if (isChecked) {
						// resumePush is called only when the push service reports that it is
						// stopped.
						if (JPushInterface.isPushStopped(ThinkDriveApplication.getContext())) {
							JPushInterface.resumePush(ThinkDriveApplication.getContext());
						}

					} else {
						JPushInterface.stopPush(ThinkDriveApplication.getContext());
					}
					break;
				case R.id.cb_gesture_pwd:
					Log.i("GestureDebug",isChecked + "   "+isFirstClick);

					// Trace: when onResume unchecks the box because the stored password is empty,
					// this runs with isChecked false, and the removal branch needs a non-empty
					// password, so nothing opens. When onResume checks the box because a password
					// exists, the create branch needs an empty one, so no screen opens either.
					if (isChecked) {
						String pwd=getGesturePwd();
						if(pwd==null || "".equals(pwd)){
							// If the user leaves the create screen without saving, the next
							// onResume finds the password still empty and unchecks the box again.
							Intent intent = new Intent(getActivity(), GestureCreateActivity.class);
							getActivity().startActivity(intent);
						}
					} else {
						// Unchecking opens the removal screen when a password is stored, unless
						// isFirstClick is true. The flag is static, so every instance of this
						// fragment shares it.
						if (!isFirstClick && !TextUtils.isEmpty(getGesturePwd())) {
							Intent intentRemove = new Intent(getActivity(), GestureRemoveActivity.class);
							getActivity().startActivity(intentRemove);
						}
					}
			}
		}
	};

	/**
	 * Only the left button does anything: it toggles the host menu when the activity is a
	 * BaseFragmentActivity; the other callbacks are empty.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onMessageClick(View view) {
		}

		@Override
		public void onLeftClick(View v) {
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onMiddleClick(View v) {
		}

		@Override
		public void onBackBtnClick(View view) {
		}

		@Override
		public void onRightClick(View v) {
		}
	};

	/**
	 * Builds a dialog that compares params[0], the offered version, with the installed
	 * versionName; the second array element is not read here.
	 */
	private void newVersion(Message msg) {
		final String[] params = (String[]) msg.obj;
		final PackageInfo info = PackageUtil.getPackageInfoByPackageName(activity, activity.getPackageName());
		AppealDialog.Builder builder = new AppealDialog.Builder(activity);
		builder.setMessage("   \u53d1\u73b0\u65b0\u7248\u672c!\n\n\u66f4\u65b0\u7248\u672c:  " + params[0] + "\n\u5f53\u524d\u7248\u672c:  " + info.versionName);
		builder.setNegativeButton(R.string.upgrade_ask_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Confirm hands the download off as a broadcast with upgradeUrl and the version name as
		// extras; the other button just closes the dialog.
		builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("com.thinkdrive.upgrade");
				intent.putExtra("url", upgradeUrl);
				intent.putExtra("versionName", params[0]);
				activity.sendBroadcast(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * Fills the user views from GlobleInfo.userInfo when it is present; otherwise it starts one
	 * polling thread that waits for it.
	 */
	private void initUserInfo() {
		if (GlobleInfo.userInfo != null) {
			userNameTextView.setText(GlobleInfo.userInfo.getTrueName());
			String loginAccount = UserMessageManager.getInstance().getLoginAccount();
			// Prefers the saved login account; when that is empty, shows the user id with each
			// underscore turned into a dot, e.g. "a_b_c" becomes "a.b.c".
			if(!TextUtils.isEmpty(loginAccount))
				loginAccountTextView.setText(loginAccount);
			else
				loginAccountTextView.setText(GlobleInfo.userInfo.getUserId().replaceAll("_", "."));
			userDiskUsedTextView.setText(String.format(activity.getString(R.string.menu_user_disk_used),
					FileUtil.formatFileSize(GlobleInfo.userInfo.getUsedPrivateStorage()) + "/" + FileUtil.formatFileSize(GlobleInfo.userInfo.getPrivateStorageQuota())));
			groupDiskUsedTextView.setText(String.format(activity.getString(R.string.menu_group_disk_used),
					FileUtil.formatFileSize(GlobleInfo.userInfo.getUsedGroupStorage()) + "/" + FileUtil.formatFileSize(GlobleInfo.userInfo.getGroupStorageQuota())));
			// A zero quota shows an empty bar instead of dividing by zero. Otherwise the percent
			// is used*100/quota, e.g. 250 used of 1000 gives 25. Multiplying before dividing keeps
			// a fraction like 250/1000 from truncating to 0.
			if (GlobleInfo.userInfo.getPrivateStorageQuota() == 0) {
				userDiskBar.setProgress(0);
			} else {
				userDiskBar.setProgress((int) ((GlobleInfo.userInfo.getUsedPrivateStorage() * 100) / GlobleInfo.userInfo.getPrivateStorageQuota()));
			}
			if (GlobleInfo.userInfo.getGroupStorageQuota() == 0) {
				groupDiskBar.setProgress(0);
			} else {
				groupDiskBar.setProgress((int) ((GlobleInfo.userInfo.getUsedGroupStorage() * 100) / GlobleInfo.userInfo.getGroupStorageQuota()));
			}
		} else {
			if (isWaitInitUserInfo) {
				isWaitInitUserInfo = false;

				// wait for the user info, then ask for a view refresh
				new ThreadTaskObject() {

					@Override
					public void run() {
						// Polls every 500 ms with no upper limit and ignores interrupts; the
						// thread ends only once user info is set.
						while (GlobleInfo.userInfo == null) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
						}
						// refreshUI re-runs initUserInfo, which then finds user info set and takes
						// the filling branch.
						sendMessage(obtainMessage(MSG_REFRESH_UI, null));
					}

				}.start();

			}
		}

	}

	/**
	 * Asks for confirmation, then deletes under CACHE_DIR on a worker thread and posts
	 * MSG_CLEAR_CACHE_SUC. That handler closes the progress dialog and shows a size of zero.
	 */
	private void clearCache() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.setting_clear_cache_tip);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(activity, "EVENT_ClearCache");
				showProgressDialog(null, "\u6b63\u5728\u6e05\u9664\u7f13\u5b58");
				new ThreadTaskObject(0, null) {

					public void run() {
						File file = new File(BaseConfig.CACHE_DIR);
						deleteCache(file);
						sendMessage(obtainMessage(MSG_CLEAR_CACHE_SUC, null));
					}
				}.start();

			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Recursively deletes files under a folder but keeps any that match a favourite's cached copy;
	 * folders themselves are left in place. It returns at once when the folder is missing or not a
	 * directory, or when the SD card is unavailable.
	 */
	public static void deleteCache(File file) {

		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		if (FileUtil.isSDCardAvailable()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File childFile : files) {
				if (childFile.isFile()) {
					boolean isFavoriteFile = false;
					// The favourite list is fetched again for each file; when it is null, no file
					// in that folder is deleted.
					List<RemoteFile> fileInfoList = RemoteFileFactory.getRemoteFileManager().getAllFavoriteFileInfo();
					if (fileInfoList != null) {
						for (RemoteFile fileInfo : fileInfoList) {
							// A favourite's cached copy is expected at
							// CACHE_DIR/filePath/fileName, e.g. "docs" and "a.txt" give
							// CACHE_DIR/docs/a.txt. That path is compared case-insensitively with
							// the child's absolute path.
							File favFile = new File(BaseConfig.CACHE_DIR + File.separator + fileInfo.getFilePath(), fileInfo.getFileName());
							if (favFile.getAbsolutePath().equalsIgnoreCase(childFile.getAbsolutePath())) {
								isFavoriteFile = true;
								break;
							}
						}
						if (!isFavoriteFile) {
							// 删除文件
							childFile.delete();
						}
					}
				} else {
					deleteCache(childFile);
				}
			}
		}
	}

	/**
	 * Uses the same confirm, progress and worker steps as clearCache, but on DOWNLOAD_DIR, and
	 * ends with MSG_CLEAR_OFFLINE_SUC.
	 */
	private void clearOffline() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.setting_clear_offline_tip);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(activity, "EVENT_ClearCache");
				showProgressDialog(null, "\u6b63\u5728\u6e05\u9664\u79bb\u7ebf");
				new ThreadTaskObject(0, null) {

					public void run() {
						File file = new File(BaseConfig.DOWNLOAD_DIR);
						deleteOffline(file);
						sendMessage(obtainMessage(MSG_CLEAR_OFFLINE_SUC, null));
					}
				}.start();

			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Deletes top-level files directly and passes subfolders to deleteCache, so nested files go
	 * through its favourite check. Afterwards the offline manager removes all local files through
	 * its own call. Nothing happens without an SD card.
	 */
	public static void deleteOffline(File file) {

		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		if (FileUtil.isSDCardAvailable()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File childFile : files) {
				if (childFile.isFile()) {
					childFile.delete();
				} else {
					deleteCache(childFile);
				}
			}
			FileOfflineFactory.getFileOfflineManager().removeAllLocalFile();
		}
	}

	/**
	 * Reports a failure while GlobleInfo.userInfo is null. The progress dialog opened here is closed by
	 * whichever MSG_* result handleMessage receives.
	 */
	private void updateCheck() {
		showProgressDialog(null, "\u6b63\u5728\u68c0\u67e5\u66f4\u65b0");
		if (GlobleInfo.userInfo == null) {
			sendMessage(obtainMessage(MSG_UPGRADE_FAILED, null));
			return;
		}

		// Compares against the version held in user info. The updateable and forced results lead
		// to the same prompt, no update gives a tip, and any other code gives the failure message.
		int result = UpgradeFactory.getUpgradeManager().checkUpgrade(activity, GlobleInfo.userInfo.getAndroidVersion());

		switch (result) {
		case Constant.CHECK_VALUE_UPDATEABLE: // 有新版本
		case Constant.CHECK_VALUE_FORCEUPDATE:
			upgradeUrl = GlobleInfo.userInfo.getAndroidUrl();
			// The empty second element fills the remark slot that newVersion leaves unread.
			sendMessage(obtainMessage(MSG_HAVE_NEW_VERSION, new String[] { GlobleInfo.userInfo.getAndroidVersion(), "" }));
			break;
		case Constant.CHECK_VALUE_NOUPDATE:
			sendMessage(obtainMessage(MSG_NO_NEW_VERSION, null));
			break;
		default:
			sendMessage(obtainMessage(MSG_UPGRADE_FAILED, null));
			break;
		}
	}

	private void logout() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.setting_logout_tip);
		builder.setTitle(R.string.common_tip);
		// The dialog is kept in thinkDriveDialog so this handler can dismiss it before logging
		// out.
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				thinkDriveDialog.dismiss();
				logout(null);
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		thinkDriveDialog = builder.create();
		thinkDriveDialog.show();
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.setting_layout;
	}

	private void initSwitch() {
		// setChecked fires the checkbox listener, which stores the same flag back, so the box and
		// ConfigUtil stay in step.
		if (transferWithWifiCheckBox != null) {
			boolean isUpByWifi = ConfigUtil.getInstance().getUploadInWifiFlag();
			if (isUpByWifi) {
				transferWithWifiCheckBox.setChecked(true);
			} else {
				transferWithWifiCheckBox.setChecked(false);
			}
		}

	}

	/**
	 * Holds the logout confirmation dialog from its creation until its confirm handler dismisses
	 * it.
	 */
	ThinkDriveDialog thinkDriveDialog = null;

	/**
	 * Maps listener callbacks to the same messages that updateCheck posts. A failed check clears
	 * upgradeUrl and reports a network error instead of an upgrade failure.
	 */
	private IUpgradeCheckListener upgradeCheckListener = new IUpgradeCheckListener() {

		@Override
		public void onFindNewVersion(String newVersion, String downUrl, String remark, int action) {
			upgradeUrl = downUrl;
			sendMessage(obtainMessage(MSG_HAVE_NEW_VERSION, new String[] { newVersion, remark }));
		}

		@Override
		public void onUnFindNewVersion() {
			upgradeUrl = null;
			sendMessage(obtainMessage(MSG_NO_NEW_VERSION, null));
		}

		@Override
		public void onCheckFail(String errorMsg) {
			upgradeUrl = null;
			sendMessage(obtainMessage(MSG_NO_NETWORK, null));
		}
	};

	/**
	 * 删除文件夹所有内容
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator: "/x/" plus "y" gives "/x/y", the same as "/x" with a
			// separator added.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * The order matters: transfers stop first, the logout request is sent while userInfo is still
	 * set, and only then does releaseData null userInfo and close the HTTP client, so a later
	 * request would be skipped. The calling thread is blocked for one second after transfers stop.
	 */
	private void logout(Intent intent) {
		FileTransferFactory.getFileTransferManager().stopAllTransferTask();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException exp) {
			exp.printStackTrace();
		}

		// Clearing the gesture password means the next user starts with the gesture switch off.
		resetGesturePwd();
        if (GlobleInfo.userInfo != null) {
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/userlogout.do?returnType=json");
			AsyncHttpUtil.simpleJsonRequest(url, null, DefaultResponse.class, null);
		}
		ConfigUtil.getInstance().clearLogininfo();
		releaseData();
		BaseActivity.releaseAllActivities();
		UserMessageManager.getInstance().setLoginAccount("");
		Intent loginIntent = new Intent(getActivity(), LoginApActivity.class);
		// The new-task flag lets the login screen start from this fragment's context after all
		// existing activities are released.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(loginIntent);
        MainActivity.onDestroyMainActivity();
	}

	/**
	 * Drops session state across user info, transfers, the thread pool, the HTTP client, fragment
	 * caches, singletons, DAOs and user config. It then posts an empty alias to mHandler so the
	 * push library clears this device's alias and tags.
	 */
	private void releaseData() {
		GlobleInfo.userInfo = null;
		GlobleInfo.isClosedGlobleCache = true;
		FileTransferFactory.getFileTransferManager().cancelWaitingTransfer();
		ThreadPoolFactory.getThreadPoolManager().stopAllTask();
		AsyncHttpClient.closeAsyHttpClient();
		FileTransferContentFragment.releaseCache();
		FileShareContentFragment.releaseCache();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();

		MobclickAgent.onEvent(activity, "EVENT_Logout");
		//删除JPush别名及tags
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}

	// 以下是Jpush设置别名应需要用到的内容
	private static final String TAG = "SystemSettingFragment";
	// Jpush日志的TAG
	private static final String JpushTAG = "JPush";
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Code 0 is logged as success. Code 6002, which the log treats as a timeout, is retried after
	 * 60 000 ms (1000 * 60) with the same alias, but only while the network is connected. Other
	 * codes are logged as errors.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "ancel Jpush tags and alias setting success.";
				Log.i(JpushTAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(JpushTAG, logs);
				if (JpushUtil.isConnected(ThinkDriveApplication.getContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(JpushTAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(JpushTAG, logs);
			}
		}

	};

	/**
	 * Same pattern for tags: on 6002 it re-posts MSG_SET_TAGS with the returned tag set.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Cancel Jpush tags and alias setting success.";
				Log.i(JpushTAG, logs);

				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(JpushTAG, logs);
				if (JpushUtil.isConnected(ThinkDriveApplication.getContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(JpushTAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(JpushTAG, logs);
			}
		}

	};

	/**
	 * A Handler built with no Looper binds to the looper of the thread that constructs the
	 * fragment, so delayed retries run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(JpushTAG, "Set alias in handler.");
				// releaseData posts an empty alias here with null tags; mAliasCallback then
				// decides whether to retry.
				JPushInterface.setAliasAndTags(ThinkDriveApplication.getContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:

				Log.d(JpushTAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(ThinkDriveApplication.getContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(JpushTAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
