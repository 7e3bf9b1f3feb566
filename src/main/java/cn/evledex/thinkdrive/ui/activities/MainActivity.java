/*
 * Main screen that hosts a disk content fragment and a side menu fragment. onCreate restores or
 * auto-logs-in the user, records the screen density, builds the popup options menu, commits both
 * fragments, registers itself as the static main instance, requests the holiday skin and starts
 * the file transfer service. The back key goes first to the current fragment, then to a
 * double-press exit check or to opening the side menu. Upgrade-check callbacks are posted through
 * baseHandler so the dialog is built in handleMessage, while the holiday skin response is compared
 * with saved JSON before the image is downloaded into the memory cache.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.holidays.HolidayUpgradeFactory;
import cn.evledex.thinkdrive.logic.holidays.interfaces.IHolidayUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.model.HolidaySkinBean;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferService;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.fragments.MenuFragment;
import cn.evledex.thinkdrive.ui.fragments.MyDiskFragment;
import cn.evledex.thinkdrive.ui.utils.ImageLoader;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog.Builder;

import com.galdalix.skydrive.R;
import com.google.gson.Gson;

import java.io.IOException;

/**
 *      应用主界面
 */
public class MainActivity extends BaseFragmentActivity{

	// 日志标签
	private static final String TAG = "MainActivity";

	/** 当前显示的碎片 */
	private Fragment mContent = null;

	/** 我的云盘碎片 */
	private Fragment myDiskFragment = null;

	/** 软件退出计时器 */
	private long timeStemp = 0;

	/** 选项菜单 */
	private PopupWindow menuPopupWindow = null;

	/** 菜单布局 */
	private View menuView = null;

	/**
	 * Read from the "msg_code" extra in onResume; 0 means the intent carries no action to route.
	 */
	private int msg_code = 0;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to that same instance,
	 * so onDestroyMainActivity can finish the live screen from static code.
	 */
	public static MainActivity mainActivity;

	/** 侧滑碎片 */
	private MenuFragment menuFragment = null;

	/**
	 * Holds the intent from onNewIntent until the next onResume handles it and sets it back to
	 * null, so each delivered intent acts once.
	 */
	private Intent onHomeIntent=null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onHomeIntent=intent;
	}

	/**
	 * Does not call super, so no state is saved and fragments are always rebuilt fresh in
	 * onCreate.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {}// 防止系统自动保存当前的Activity状态
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		// 初始化碎片
		myDiskFragment = new MyDiskFragment();
		// The disk fragment is the first content, so switchContent compares later switches against
		// this instance.
		mContent = myDiskFragment;
		menuFragment = new MenuFragment();

		// 自动登录
		if(GlobleInfo.userInfo==null){
			String account = ConfigUtil.getInstance().getUserName();
			// Loads the stored record for the saved account first so GlobleInfo.userInfo is usable
			// at once; a successful auto-login replaces it, and a failure leaves the stored record
			// in place.
			GlobleInfo.userInfo = UserFactory.getUserManager().findUserInfoByAccount(account);

			// 自动登录服务
			UserFactory.getUserManager().autoLogin(new ILoginListener() {
				@Override
				public void onLoginSuccess(UserInfo userInfo) {
					GlobleInfo.userInfo = userInfo;
				}

				@Override
				public void onLoginFail(int retCode, String err) {
				}
			});
		}

		// 获取当前屏幕的像素密度
		if (BaseActivity.scale <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();// 获取当前屏幕的像素密度
			// The density is stored in a static field shared with BaseActivity and is only
			// measured while it is not yet positive.
			BaseActivity.scale = dm.density; // 获取当前屏幕的缩放因子
		}
		// 创建选项菜单
		createMenuPopupWindw();

		// 切换碎片内容
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		// Both transactions replace whatever the containers hold, so the content frame starts with
		// the disk fragment and the menu frame with the menu fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

		// 设置当前类为主界面
		mainActivity = this;

		// 假日皮肤
		HolidayUpgradeFactory.getHolidayUpgradeManager().getHolidayResult(this,holidayUpgradeCheckListener);

		//开启上传下载服务
		Intent intentSubmit = new Intent(this, FileTransferService.class);
		// Runs on every onCreate; starting an already running service only delivers another start
		// command.
		startService(intentSubmit);
	}

	@Override
	public void onResume() {
		// The intent delivered by onNewIntent is handled here because the fragments are in place
		// by the time the screen resumes: 0x2c switches the disk fragment to view 1 and 0x2d opens
		// its share view.
		if(onHomeIntent!=null){
			msg_code = onHomeIntent.getIntExtra("msg_code", 0);
			if (msg_code != 0) {
				switch(msg_code){
				case 0x2c: //进入我的文件
					((MyDiskFragment)myDiskFragment).switchDisk(1); //切换到云盘
					break;
				case 0x2d: //切换共享界面
					((MyDiskFragment)myDiskFragment).switchShareFragment();
					break;
				}
			}
			// Cleared so later resumes without a new intent do not repeat the switch.
			onHomeIntent=null;
		}
		super.onResume();
	}

	/**
	 * 切换云盘界面
	 */
	public void switchDisk(int currentDiskView) {
		((MyDiskFragment) myDiskFragment).switchDisk(currentDiskView);
	}

	/**
	 * Forwards to the disk fragment, which shows or hides its mask view according to the flag.
	 */
	public void showHideMashView(boolean isCanSlideMenu) {
		((MyDiskFragment) myDiskFragment).showHideMaskView(isCanSlideMenu);
	}

	/**
	 * 切换碎片
	 */
	public void switchContent(Fragment fragment, boolean toggle) {
		// 如果切换为云盘
		if(fragment instanceof MyDiskFragment){
			// Any MyDiskFragment argument is swapped for the kept instance, so only one disk
			// fragment is ever added and its state survives switches.
			fragment = myDiskFragment;
		}

		// 更新碎片
		if (mContent != fragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// A fragment is added the first time and only shown afterwards; the old content is
			// hidden, not removed, so switching back keeps its state.
			if (!fragment.isAdded()) {
				transaction.hide(mContent).add(R.id.content_frame, fragment).commit();
			} else {
				transaction.hide(mContent).show(fragment).commit();
			}

			// 执行碎片和当前显示碎片的方法
			if(fragment instanceof BaseFragment){
				((BaseFragment) fragment).showFragment();
				((BaseFragment)mContent).hiddenFragment();
			}

			// Updated only after the hooks, so hiddenFragment is called on the fragment being left
			// and showFragment on the new one.
			mContent = fragment;
			if(toggle){
				// When toggle is true the sliding menu is toggled after the switch, for example to
				// close it after choosing an entry.
				slidingMenuToggle();
			}
		}
	}

	/**
	 * 结束掉MainActivity
	 */
	public static void onDestroyMainActivity(){
		if(mainActivity!=null){
			mainActivity.finish();
		}
	}

	@Override
	public void onDestroy() {
		// A newer MainActivity may already have replaced the static reference; only this
		// instance's own reference is cleared.
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 捕获键码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果当前显示的是BaseFragment, 则把返回键事件传给当前显示碎片.
		if (mContent instanceof BaseFragment && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The current fragment gets the back press first, for example to go up a folder.
			boolean isConsume = ((BaseFragment) mContent).onKeyDown(keyCode, event);
			if(!isConsume){
				// 判断是否为云盘碎片或侧滑菜单正在显示
				if((mContent instanceof MyDiskFragment) || isMenuShowing()){
					// On the disk fragment or with the menu open, an unconsumed back press goes to
					// the double-press exit check; on other fragments it returns false.
					return exitCheck();
				}else {
					return false;
				}
			}else {
				return isConsume;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 捕获键码
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			// On release, an unconsumed back press on a fragment other than the disk fragment
			// opens the side menu and is consumed; with the menu already showing it is also
			// consumed; on the disk fragment it falls to super.
			boolean isConsume = ((BaseFragment)mContent).onKeyUp(keyCode, event);
			if(!isConsume){
				if (mContent instanceof MyDiskFragment || isMenuShowing()) {
					if(isMenuShowing()){
						return true;
					}
				}else {
					showMenu();
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 打开菜单时显示选项菜单
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The first call only builds the popup without showing it; later calls show it at the
		// bottom. Returning false keeps the system menu from opening.
		if(menuPopupWindow == null){
			createMenuPopupWindw();
		}else{
			showPopupWindw();
		}
		return false;
	}

	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is added so the menu key triggers onMenuOpened, which shows the custom
		// popup instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 选项菜单选择监听事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.options_menu_exit:
			ToastUtil.showToast(this, "退出");
			break;
		}
		return true;
	}

	/**
	 * 创建选项菜单
	 */
	private void createMenuPopupWindw() {
		menuView = View.inflate(this, R.layout.options_menu_layout, null);

		menuPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// A background drawable is set so taps outside the popup and the back key can dismiss it.
		menuPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击返回键或者点击屏幕其它空白区域让选项菜单消失
		menuPopupWindow.setOutsideTouchable(true); // 设置点击屏幕其它位置可以消失
		menuPopupWindow.setFocusable(true);

		menuPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// The whole menu view acts as the exit entry: a tap opens a confirm dialog whose positive
		// button broadcasts "com.thinkdrive.release_exit" and finishes this screen.
		menuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Builder builder = new ThinkDriveDialog.Builder(MainActivity.this);
				builder.setMessage(R.string.exit_tip);
				builder.setCanceledOnTouchOutside(false);
				builder.setTitle(R.string.common_exit);
				builder.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出程序
						Intent intent = new Intent("com.thinkdrive.release_exit");
						sendBroadcast(intent);
						finish();
					}
				});
				builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				builder.create().show();
				// The popup is dismissed right after the dialog is shown so only the dialog stays
				// on screen.
				hiddenPopUpWindow();
			}
		});
	}

	/**
	 * 显示
	 */
	private void showPopupWindw() {
		View parent = findViewById(R.id.content_frame);
		// Without the content frame there is no anchor view, so the popup is not shown.
		if(parent == null)
			return;
		menuPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 隐藏
	 */
	private void hiddenPopUpWindow() {
		if (menuPopupWindow != null) {
			menuPopupWindow.dismiss();
		}
	}

	/**
	 * 用户退出检测
	 */
	private boolean exitCheck() {
		// Worked example: timeStemp starts at 0, so the first press gives a difference far above
		// 2000 ms, stores the current time and shows the hint; a second press 1500 ms later gives
		// 1500 < 2000 and closes all activities, while one 3000 ms later restarts the window.
		timeStemp = System.currentTimeMillis() - timeStemp;
		if (timeStemp < 2 * 1000) {
			ThinkDriveApplication.removeALLActivity_();
		} else {
			timeStemp = System.currentTimeMillis();
			ToastUtil.showToast(MainActivity.this, R.string.exit_click);
		}
		return true;
	}

	/******************************************* 检测新版本更新 ********************************************/

	private Handler baseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Forwards to the activity's handleMessage on the thread that created the handler, the
			// main thread here.
			MainActivity.this.handleMessage(msg);
		}
	};

	/**
	 * 获取一个消息
	 * 
	 * @param what 消息类型
	 * @param obj 所带参数
	 * @return 消息对象
	 */
	private Message obtainMessage(int what, Object obj){
		Message message;
		// Uses the handler's message pool when present, otherwise a pooled Message is filled in by
		// hand.
		if(baseHandler != null){
			message = baseHandler.obtainMessage(what, obj);
		}else{
			message = Message.obtain();
			message.what = what;
			message.obj = obj;
		}
		return message;
	}

	/**
	 * 向MainActivity的baseHandler发送一个消息
	 * 
	 * @param message 需要发送的消息
	 */
	private void sendMessage(Message message){
		// With no handler the message is handled at once on the caller's thread.
		if(baseHandler != null)
			baseHandler.sendMessage(message);
		else
			handleMessage(message);
	}

	/** 有新版本 */
	private static final int MSG_HAVE_NEW_VERSION = 1;

	/** 版本更新检测无结果 */
	private static final int MSG_NO_UPGRADE = 2;

	/** 升级检测监听器 */
	@SuppressWarnings("unused")
	private IUpgradeCheckListener upgradeCheckListener = new IUpgradeCheckListener(){
		@Override
		public void onFindNewVersion(String newVersion, String url, String describe, int cood) {
			// 提示有新版本更新
			sendMessage(obtainMessage(MainActivity.MSG_HAVE_NEW_VERSION, new String[]{url, newVersion, describe}));
		}

		@Override
		public void onUnFindNewVersion() {
			// MSG_NO_UPGRADE has no case in handleMessage, so a failed check or no new version
			// shows nothing.
			sendMessage(obtainMessage(MainActivity.MSG_NO_UPGRADE, null));
		}

		@Override
		public void onCheckFail(String errMsg) {
			sendMessage(obtainMessage(MainActivity.MSG_NO_UPGRADE, null));
		}
	};

	/** 接受消息 */
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MainActivity.MSG_HAVE_NEW_VERSION:
			final String[] objs = (String[]) msg.obj;
			LinearLayout upgradeDescView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.upgrade_desc_layout, null);

			TextView uTitle = (TextView) upgradeDescView.findViewById(R.id.upgrade_title);

			TextView uContent = (TextView) upgradeDescView.findViewById(R.id.upgrade_content);

			// The version name from index 1 is formatted into the title string.
			uTitle.setText(String.format(getString(R.string.upgrade_have_new_version), objs[1]));

			uContent.setText(objs[2]);

			// An empty or null description hides the content view and pads the title with the
			// eight and ten dp dimensions so the dialog keeps its spacing.
			if(objs[2] == null || objs[2].length() == 0){
				uContent.setVisibility(View.GONE);
				int scale8 = this.getResources().getDimensionPixelSize(R.dimen.eight_dp);
				int scale10 = this.getResources().getDimensionPixelSize(R.dimen.ten_dp);
				uTitle.setPadding(scale8, scale10, 0, scale10);
			}

			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(this);
			builder.setCanceledOnTouchOutside(false);
			builder.setView(upgradeDescView);
			builder.setTitle(R.string.common_tip);
			builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 更新版本
					Intent intent = new Intent("com.thinkdrive.upgrade");
					// The receiver of "com.thinkdrive.upgrade" gets the download URL and the
					// version name from the extras.
					intent.putExtra("url", objs[0]);
					intent.putExtra("versionName", objs[1]);
					sendBroadcast(intent);
				}
			});

			builder.setNegativeButton(R.string.upgrade_ask_later, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});

			builder.create().show();
			break;
		}
	}

	/********************************* 检测假日风格资源文件 *******************************************/

	/**
	 * 假日风格返回标识
	 */
	private IHolidayUpgradeCheckListener holidayUpgradeCheckListener = new IHolidayUpgradeCheckListener(){
		@Override
		public void onResponse(String data) {
			// The response JSON is parsed into a skin bean; a null summary means no decision, so
			// the saved data is left unchanged.
			HolidaySkinBean holidayBean = new Gson().fromJson(data, HolidaySkinBean.class);
			String sum = holidayBean.getSummary() == null ? null : holidayBean.getSummary().trim();
			if(sum != null){ //判断是否有资源
				// Summary "1" means a skin is available; it is compared with the saved JSON from
				// UserMessageManager, and with no saved bean the skin is always downloaded.
				if(sum.equals("1")){
					String holidayJson = UserMessageManager.getInstance().getHolidayJson();
					HolidaySkinBean holidayBean2 = new Gson().fromJson(holidayJson, HolidaySkinBean.class);
					if(holidayBean2 != null){
						int cood = holidayBean.getVar().getId();
						int cood2 = holidayBean2.getVar().getId();
						Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache("holidaysKin");
						// Worked example: a new id 5 against a saved id 4 downloads again; equal
						// ids download only when the memory cache has no "holidaysKin" bitmap.
						if(cood > cood2){
							//保存下载皮肤资源
							saveHolidayBitmap(data,holidayBean);
						}else{
							//通过Map 中是否有资源来判断内存中是否有资源
							if(bitmap == null){
								//保存下载皮肤资源
								saveHolidayBitmap(data,holidayBean);
							}
						}
					}else{
						//保存下载皮肤资源
						saveHolidayBitmap(data,holidayBean);
					}
				}else{
					//标识不为‘1’时清空保存的假日皮肤数据
					UserMessageManager.getInstance().saveHolidayJson("");
				}
			}
		}

		@Override
		public void onFail(String errMsg) {
			EvtLog.e(TAG,errMsg);
		}
	};

	/**
	 * 保存假日皮肤资源加载到内存
	 */
	private void saveHolidayBitmap(String holidayJson,HolidaySkinBean holidaySkinBean) {
		// The JSON is saved before the download, so later id comparisons use this skin even if the
		// image fetch fails.
		UserMessageManager.getInstance().saveHolidayJson(holidayJson);
		String url = ThinkDriveHttpApiUtil.getFullUrl(holidaySkinBean.getVar().getImageUrl());
		EvtLog.e(TAG, "url=="+url);
		Bitmap mBitmap = null;
		try {
			// Fetches the image from the full URL and caches it under "holidaysKin", the key
			// onResponse checks; on IOException the error is logged and nothing is cached.
			mBitmap = ImageLoader.getBitmap(url);
			ImageLoader.getInstance().addBitmapToMemoryCache("holidaysKin",mBitmap);
		} catch (IOException e) {
			e.printStackTrace();
			EvtLog.e(TAG,e.toString());
		}

	}

}
