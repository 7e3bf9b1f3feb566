/*
 * Shows and controls automatic photo backup to the cloud disk. Two checkboxes write the
 * auto-backup and Wi-Fi-only switches to ConfigUtil, and turning auto-backup on or off starts or
 * stops PhotoMUploadService. Upload progress arrives as broadcasts with a custom action at
 * PhotoReceiver. The receiver updates the thumbnail, the remaining count and the tip text. When an
 * upload finishes, it saves the time and photo path, which onCreateInitData and isOpenBackup show
 * again later. Tapping the view button asks the backup manager for a first page of photos, and
 * handleMessage then opens the album or shows a message bar.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.PhotoBackDiskFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.DrivePhotoGroupActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoFolderListActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoBackupFragment extends BaseFragment
{
	/**
	 * What codes posted by getPhotoListCount and switched on in handleMessage: the list has items,
	 * the list is empty, or the request failed.
	 */
	private static final int MSG_GET_DATA_SUCCESS = 1;
	
	private static final int MSG_NOT_DATA_SUCCESS = 2;
	
	private static final int MSG_GET_DATA_FAIL = 3;
	
	/**
	 * Default tip set first in onCreateInitData; the later state checks there may overwrite it
	 * with a coloured resource string.
	 */
	private static final String NOTSET = "自动备份照片，再也不怕丢失照片";

	private final String TAG = "PhotoBackupfragnent";

	private TitleBarView titleBarView;

	private TextView tipText;

	private ThinkDriveDialog mThinkDriveDialog;

	private Button mOpenBackup;

	private View mNoPhotoBackup;

	private View mGoPhoto, button;

	private View isOpenBackup, mBackupIng;

	private ImageView mUploadIcon, mBackupIcon;

	private DisplayImageOptions options;

	private ImageView mUploadIsOk;

	private TextView mResidue;

	private ControlViewCountDownTimer controlViewCountDownTimer;

	private CheckBox isAuto_chbx, isWIFI_chbx;

	/**
	 * Set true by showControlViews; cleared by hideNonLockControlViews and by the countdown
	 * handler.
	 */
	private boolean isShowingControlViews;

	private PhotoReceiver mPhotoReceiver;

	private View mUploadPB;

	/**
	 * Assigned in onCreateView; getPhotoListCount calls it directly, so that method needs
	 * onCreateView to have run.
	 */
	private IPhotoBackdiskManager photoBackdiskManager = null;

	private OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener()
	{

		@Override
		public void onClickAvoidForce(View v)
		{
			// open_backup and check_photo_folder lead to the same folder list screen; only
			// open_backup also logs an analytics event.
			switch (v.getId())
			{
				case R.id.open_backup:
					MobclickAgent.onEvent(activity, "EVENT_StartBackupPic");
					Intent intent = new Intent();
					intent.setClass(activity, PhotoFolderListActivity.class);
					startActivity(intent);
					break;
				case R.id.check_photo_folder:

					Intent intent1 = new Intent();
					intent1.setClass(activity, PhotoFolderListActivity.class);
					startActivity(intent1);

					break;
				case R.id.button:
					MobclickAgent.onEvent(activity, "EVENT_ViewBackupPic");
					// Does not open the album directly; the result comes back later through
					// handleMessage.
					getPhotoListCount();
					break;
				default:
					break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			int viewId = buttonView.getId();
			switch (viewId)
			{
				case R.id.iswifi_chbx:
					if (isChecked)
					{
						MobclickAgent.onEvent(activity, "EVENT_UserWifiBackupPic");
						// The Wi-Fi-only choice is only stored here; the upload service does not
						// receive it from this screen.
						ConfigUtil.getInstance().setUploadPhotoInWifi(true);
					}
					else
					{
						ConfigUtil.getInstance().setUploadPhotoInWifi(false);
					}
					break;
				case R.id.isauto_chbx:
					if (isChecked)
					{
						ConfigUtil.getInstance().setUploadInAuTo(true);
						// Draws the "on" state before starting the service, so the last saved
						// thumbnail and time show while new uploads begin.
						isOpenBackup();
						Intent intent = new Intent(activity, PhotoMUploadService.class);
						activity.startService(intent);
					}
					else
					{
						// 显示提示框
						mThinkDriveDialog.createDialog(getString(R.string.title_prompt),
								getString(R.string.pr_pho_msg), new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// The box is already unchecked, so setChecked(false) fires
										// no second change event. The flag is saved off, the
										// service is stopped and the panel switches to the off
										// look.
										isAuto_chbx.setChecked(false);
										ConfigUtil.getInstance().setUploadInAuTo(false);
										mThinkDriveDialog.dismiss();
										Intent intent = new Intent(activity, PhotoMUploadService.class);
										activity.stopService(intent);
										nOOpenBackup();
									}
								},
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Re-checking fires this listener again with isChecked
										// true. That run saves the flag, redraws the on state and
										// starts the service again, and the next line then saves
										// the same value.
										isAuto_chbx.setChecked(true);
										ConfigUtil.getInstance().setUploadInAuTo(true);
										mThinkDriveDialog.dismiss();
									}
								});
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Display options shared by every thumbnail load: the same placeholder is used while
		// loading, for an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of 4,
		// so a 100x100 thumbnail takes 20,000 bytes in the memory cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.appshareimage_icon)
				.showImageForEmptyUri(R.drawable.appshareimage_icon)
				.showImageOnFail(R.drawable.appshareimage_icon).cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		photoBackdiskManager = PhotoBackDiskFactory.getPhotoBackManager();

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Panel choice uses the open-photo-backup flag, not the auto-upload flag that drives the
		// checkbox, so the two can differ.
		if(ConfigUtil.getInstance().getIsOpenPhotoBackup())
		{
			mNoPhotoBackup.setVisibility(View.GONE);
			isOpenBackup.setVisibility(View.VISIBLE);
		}
		else
		{
			mNoPhotoBackup.setVisibility(View.VISIBLE);
			isOpenBackup.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		mGoPhoto = findViewById(R.id.check_photo_folder);
		button = findViewById(R.id.button);

		isAuto_chbx = (CheckBox) findViewById(R.id.isauto_chbx);
		isWIFI_chbx = (CheckBox) findViewById(R.id.iswifi_chbx);

		// One dialog per view, reused for every auto-backup uncheck prompt.
		mThinkDriveDialog = new ThinkDriveDialog(activity);

		// 未开启备份
		mNoPhotoBackup = findViewById(R.id.no_photobackup_btn);
		isOpenBackup = findViewById(R.id.is_open_backup);
		mOpenBackup = (Button) findViewById(R.id.open_backup);

		mUploadIcon = (ImageView) findViewById(R.id.photo_backup_ing);
		mBackupIng = findViewById(R.id.backup_ing);
		mUploadIsOk = (ImageView) findViewById(R.id.backup_is_ok);
		mResidue = (TextView) findViewById(R.id.residue_txt);
		mUploadPB = findViewById(R.id.backup_progressBar);
		mBackupIcon = (ImageView) findViewById(R.id.upbackup_icon);

		mPhotoReceiver = new PhotoReceiver();

		// Receives progress broadcasts from the upload side. Android 13 and later needs an export
		// flag, and NOT_EXPORTED limits delivery to broadcasts from this app.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			activity.registerReceiver(mPhotoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			activity.registerReceiver(mPhotoReceiver, filter);
		}

	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{

		mGoPhoto.setOnClickListener(mOnClickListener);
		button.setOnClickListener(mOnClickListener);
		mOpenBackup.setOnClickListener(mOnClickListener);
		isWIFI_chbx.setOnCheckedChangeListener(onCheckedChangeListener);

		isAuto_chbx.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	/**
	 * Draws the "backup on" state from saved settings. The thumbnail is loaded from the last
	 * backed-up file path; with no path, the placeholder icon is used. The "recently backed up"
	 * label is followed by the saved time.
	 */
	private void isOpenBackup()
	{
		mBackupIng.setVisibility(View.VISIBLE);
		mBackupIcon.setBackgroundResource(R.drawable.upbackup_bg);

		// Needs tipText, which is assigned only in onCreateInitData, so this must not run before
		// it.
		tipText.setText(Html.fromHtml("<font color='#218e00'>" + getString(R.string.backupde_txt)
				+ "</font>"));
		mUploadIcon.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupPhotoPath()))
		{
			ImageLoader.getInstance().displayImage(
					"file:///" + ConfigUtil.getInstance().getLastBackupPhotoPath(), mUploadIcon,
					options);
		}
		else
		{
			mUploadIcon.setBackgroundResource(R.drawable.appshareimage_icon);
		}

		mResidue.setVisibility(View.VISIBLE);
		mResidue.setText(getString(R.string.recently_backup_time) + ConfigUtil.getInstance().getLastBackupTime());
	}

	/**
	 * Draws the "backup off" state. It hides the progress group, the done mark, the thumbnail and
	 * the count, and drops the thumbnail bitmap.
	 */
	private void nOOpenBackup()
	{
		mBackupIng.setVisibility(View.GONE);
		mBackupIcon.setBackgroundResource(R.drawable.no_backup_bg);

		tipText.setText(Html.fromHtml("<font color='#960000'>" + getString(R.string.nobackup_open)
				+ "</font>"));

		mUploadIsOk.setVisibility(View.GONE);
		mUploadIcon.setVisibility(View.GONE);
		mUploadIcon.setImageBitmap(null);
		mResidue.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the screen from ConfigUtil each time the view is created: the title bar, both
	 * checkboxes, the last thumbnail and the tip and time text.
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		titleBarView = (TitleBarView) findViewById(R.id.bar);
		titleBarView.setTitle(R.string.menu_photo_backup);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);

		tipText = (TextView) findViewById(R.id.tip_text);
		tipText.setText(NOTSET);

		if (ConfigUtil.getInstance().getUploadInAuTo())
		{
			isAuto_chbx.setChecked(true);
		}
		else
		{
			isAuto_chbx.setChecked(false);
			// Only the off state is drawn here. With auto-backup on, the later blocks set the
			// thumbnail and text from the saved path and time.
			nOOpenBackup();
		}

		if (ConfigUtil.getInstance().getUploadPhotoInWifi())
		{
			isWIFI_chbx.setChecked(true);
		}
		else
		{
			isWIFI_chbx.setChecked(false);
		}

		// Runs whatever the checkbox state. A saved path makes the progress group visible and
		// loads the file as the thumbnail, after clearing its background.
		if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupPhotoPath()))
		{

			mBackupIng.setVisibility(View.VISIBLE);

			mUploadIcon.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(
					"file:///" + ConfigUtil.getInstance().getLastBackupPhotoPath(), mUploadIcon,
					options);

		}
		else
		{
			mUploadIcon.setBackgroundResource(R.drawable.appshareimage_icon);
		}

		// The tip colour and the time label depend on both a saved time and the checkbox. With no
		// saved time, the label is blanked and the tip keeps the earlier text.
		if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupTime()))
		{
			if (!isAuto_chbx.isChecked())
			{
				tipText.setText(Html.fromHtml("<font color='#960000'>" + getString(R.string.nobackup_open)
						+ "</font>"));
				mResidue.setText("");
			}
			else
			{
				tipText.setText(Html.fromHtml("<font color='#218e00'>"
						+ getString(R.string.backupde_txt) + "</font>"));
				mResidue.setText(getString(R.string.recently_backup_time) + ConfigUtil.getInstance().getLastBackupTime());
			}

		}
		else
		{
			mResidue.setText("");
		}
	}

	/**
	 * Only the left button acts: it toggles the sliding menu when the host is a
	 * BaseFragmentActivity. A null or other host is ignored.
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{
		@Override
		public void onLeftClick(View v)
		{
			if (activity == null)
			{
				return;
			}
			if (activity instanceof BaseFragmentActivity)
			{
				BaseFragmentActivity fa = (BaseFragmentActivity) activity;
				fa.slidingMenuToggle();
			}
		}

		@Override
		public void onBackBtnClick(View paramView)
		{

		}

		@Override
		public void onMessageClick(View paramView)
		{

		}

		@Override
		public void onMiddleClick(View paramView)
		{

		}

		@Override
		public void onRightClick(View paramView)
		{

		}
	};

	@Override
	public void onDestroy()
	{
		
		if (mThinkDriveDialog != null)
		{
			mThinkDriveDialog = null;
		}

		// Balances the registration in onCreateFindView.
		activity.unregisterReceiver(mPhotoReceiver);

		// Removes any pending hide message so the countdown handler does not touch views after
		// destroy.
		if (controlViewCountDownTimer != null)
		{
			controlViewCountDownTimer.stop();
		}

		System.gc();
		super.onDestroy();

	}

	/**
	 * Each call restarts the 5-second countdown, so the done mark stays until 5 seconds after the
	 * last call. For example, two finish broadcasts 3 seconds apart hide it 8 seconds after the
	 * first.
	 */
	private void showControlViews()
	{
		if (controlViewCountDownTimer == null)
		{

			controlViewCountDownTimer = new ControlViewCountDownTimer();
		}
		controlViewCountDownTimer.reset();

		mUploadIsOk.setVisibility(View.VISIBLE);
		isShowingControlViews = true;
	}

	/**
	 * Cancels any pending countdown before hiding, so a stale message cannot fire later.
	 */
	private void hideControlViews()
	{
		if (controlViewCountDownTimer != null)
		{
			controlViewCountDownTimer.stop();
		}

		hideNonLockControlViews();
	}

	public void getPhotoListCount()
	{

		// Asks for page 1 with 10 items only to learn whether any backed-up photo exists. A
		// non-empty list opens the cloud album. Results go through the fragment's message queue
		// to handleMessage rather than touching views here.
		photoBackdiskManager.getRootPhotoBackDiskFileList(activity, 1, 10,
				new IGetPhotoBackDiskFileListListener()
				{

					@Override
					public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var resp)
					{
						
					}

					@Override
					public void onSuccessCallback(List<PhotoItemInfo> paramT)
					{

						// A null list posts no message, so the tap then gives no feedback.
						if (paramT != null)
						{
							if (paramT.size() > 0)
							{
								sendMessage(obtainMessage(MSG_GET_DATA_SUCCESS, null));
							}
							else
							{
								sendMessage(obtainMessage(MSG_NOT_DATA_SUCCESS, null));
							}
						}
					}

					@Override
					public void onFailCallback(int errorCode, String errorMessage)
					{
						sendMessage(obtainMessage(MSG_GET_DATA_FAIL, null));
					}

				});
	}
	
	/**
	 * Hides only the done mark; the thumbnail, tip and count stay as they are.
	 */
	private void hideNonLockControlViews()
	{
		mUploadIsOk.setVisibility(View.GONE);
		isShowingControlViews = false;
	}

	/**
	 * CountDown Handler
	 */
	class ControlViewCountDownTimer
	{

		/**
		 * Milliseconds the done mark stays visible.
		 */
		private static final int DELAY = 5000;

		/**
		 * Bound to the looper of the thread that creates the timer. The only caller path starts
		 * from the broadcast receiver, which runs on the main thread.
		 */
		private Handler handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				isShowingControlViews = false;
				hideControlViews();
				super.handleMessage(msg);
			}

		};

		public ControlViewCountDownTimer()
		{

		}

		void reset()
		{
			// Removing by what 1 and this fragment first keeps at most one pending hide message.
			handler.removeMessages(1, PhotoBackupFragment.this);
			Message msg = handler.obtainMessage();
			msg.obj = PhotoBackupFragment.this;
			msg.what = 1;
			handler.sendMessageDelayed(msg, DELAY);
		}

		void stop()
		{
			handler.removeMessages(1, PhotoBackupFragment.this);
		}
	}

	@Override
	protected void onCreateTaskAddView()
	{

	}

	@Override
	protected void onCreateTaskLoadData()
	{

	}

	@Override
	protected int getFragmentLayoutResId()
	{

		return R.layout.photobackup_frame;
	}

	/**
	 * Runs the outcome of getPhotoListCount: items open the cloud photo album, an empty list shows
	 * a warning bar, and a failure shows an error bar.
	 */
	@Override
	protected void handleMessage(Message msg)
	{

		switch (msg.what)
		{
			case MSG_GET_DATA_SUCCESS:

				startActivity(new Intent(activity, DrivePhotoGroupActivity.class));

				break;
				
			case MSG_NOT_DATA_SUCCESS:
				
				MessageBarUtil.showAppMsg("您还没备份照片", TipType.warn.getValue(), activity);
				
				break;
				
			case MSG_GET_DATA_FAIL:
				
				MessageBarUtil.showAppMsg("获取数据失败", TipType.error.getValue(), activity);
				
				break;

		}
		super.handleMessage(msg);
	}

	@Override
	protected void refreshUI(Object msg)
	{

	}

	private class PhotoReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Extras read from each broadcast: the photo being uploaded, an end marker, the count
			// left, and a no-network flag. Any of them may be absent, and each case below checks
			// its own field.
			Bundle bundle = intent.getExtras();
			String path = bundle.getString("PHOTOPATH");
			String updateExit = bundle.getString("STOPUPLOAD");
			int residue = bundle.getInt("RESIDUE");
			boolean isWifi = bundle.getBoolean("NONETWORK");
			// A non-empty path means an upload is in progress. The thumbnail, the spinner and the
			// "n photos left" text from surplus_photo are shown, and the done mark is hidden.
			if (!TextUtils.isEmpty(path))
			{

				mBackupIng.setVisibility(View.VISIBLE);
				mUploadIcon.setVisibility(View.VISIBLE);
				mUploadIcon.setBackgroundResource(0);
				ImageLoader.getInstance().displayImage("file:///" + path, mUploadIcon, options);
				tipText.setText(getString(R.string.backup_ing_txt));
				tipText.setVisibility(View.VISIBLE);
				mResidue.setText(String.format(getString(R.string.surplus_photo), residue));
				mResidue.setVisibility(View.VISIBLE);
				mUploadIsOk.setVisibility(View.GONE);
				mUploadPB.setVisibility(View.VISIBLE);
				mBackupIcon.setBackgroundResource(R.drawable.upbackup_bg);
				mUploadIcon.setImageResource(0);

			}

			// Only the exact end marker "UploadisOver" counts as finished. It starts the 5-second
			// done mark, stamps the current time and hides the spinner.
			if (!TextUtils.isEmpty(updateExit) && updateExit.equals("UploadisOver"))
			{
				showControlViews();
				tipText.setText(Html.fromHtml("<font color='#218e00'>"
						+ getString(R.string.backupde_txt) + "</font>"));
				String time = DateUtil.getDateToString(DateUtil.getDate(),
						"yyyy/MM/dd HH:mm:ss");
				mResidue.setText(getString(R.string.recently_backup_time) + time);
				mUploadPB.setVisibility(View.GONE);
				// Saves the time and path that onCreateInitData and isOpenBackup show on the next
				// visit. The path is whatever this same broadcast carried.
				ConfigUtil.getInstance().setLastBackupTime(time);
				ConfigUtil.getInstance().setLastBackupPhotoPath(path);
			}

			// Checked last, so in a broadcast that also has a path or end marker, the no-network
			// tip overwrites theirs and the count, done mark and spinner are hidden.
			if (isWifi)
			{
				tipText.setText(Html.fromHtml("<font color='#960000'>"
						+ getString(R.string.no_netword) + "</font>"));

				mResidue.setVisibility(View.GONE);
				mUploadIsOk.setVisibility(View.GONE);
				mUploadPB.setVisibility(View.GONE);
			}

			EvtLog.d(TAG, "PhotoReceiver-->>>>>>>>>>>>>>>>>>>>>>>>>" + path);

		}
	}
}
