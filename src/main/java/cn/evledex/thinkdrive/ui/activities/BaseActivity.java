/*
 * Base for screens that gives each one a fixed start-up sequence, a shared UI-thread message
 * handler and a process-wide registry of live activities. Static state, namely the density scale
 * and the activity list, is shared by all subclasses, so dip2Px and getTopActivity work from
 * anywhere once a screen exists. Subclasses post work back to the UI thread through sendMessage or
 * getBaseHandler.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类<br/>
 * onCreate中依次：设置布局、onCreateFindView、onCreateAddListener、onCreateInitData，
 * 然后显示等待框并在工作线程中执行onCreateTaskLoadData，完成后回到UI线程关闭等待框、执行onCreateTaskAddView。<br/>
 * 消息经基类handler分发：MSG_REFRESH_UI交给refreshUI，无SD卡/无网络显示提示，其余交给handleMessage。
 */
public abstract class BaseActivity extends Activity {
	/** 刷新界面，obj传给refreshUI */
	public static final int MSG_REFRESH_UI = 2147483643;
	/** SD卡不可用 */
	public static final int MSG_NO_SDCARD = 2147483644;
	/** 网络不可用 */
	public static final int MSG_NO_NETWORK = 2147483645;

	/** 屏幕缩放因子，首个界面创建时取得 */
	public static float scale = 0;

	/** 屏幕宽高，单位：像素 */
	protected int screenWidth;
	protected int screenHeight;

	/** 已创建未销毁的界面，按创建顺序 */
	private static final List<Activity> activityList = new ArrayList<Activity>();

	/** 等待框 */
	private ThinkDriveProgressDialog progressDialog = null;
	/** 是否不显示等待框 */
	private boolean isHideProgressDialog = false;

	/**
	 * Created on the thread that builds the activity, normally the main thread, so every message
	 * and posted runnable here runs on the UI thread. Subclass message codes must differ from the
	 * three constants above; otherwise they are consumed here and never reach handleMessage.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				refreshUI(msg.obj);
				break;
			case MSG_NO_SDCARD:
				MessageBarUtil.showAppMsg("SD卡不可用，请检查存储卡", TipType.warn.getValue(), BaseActivity.this);
				break;
			case MSG_NO_NETWORK:
				MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(), BaseActivity.this);
				break;
			default:
				BaseActivity.this.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is static and kept in creation order. onDestroy removes the entry, so
		// getTopActivity returns the most recently created screen that is still alive.
		activityList.add(this);
		// 退出应用时由ThinkDriveApplication统一结束
		ThinkDriveApplication.addActivity_(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Only the first screen sets scale and later screens keep it, so dip2Px does not pick up a
		// density change after start-up.
		if (scale <= 0) {
			scale = dm.density;
		}
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 返回0的界面自行设置视图
		int layoutResId = getContentViewLayoutResId();
		if (layoutResId != 0) {
			// setContentView must run before onCreateFindView so the hooks can find views in the
			// layout.
			setContentView(layoutResId);
		}
		onCreateFindView(savedInstanceState);
		onCreateAddListener(savedInstanceState);
		onCreateInitData(savedInstanceState);
		// Shown before the worker starts and dismissed in the posted runnable, so it covers
		// exactly the load phase.
		showProgressDialog(null, getString(R.string.msg_loading));
		new ThreadTaskObject() {
			@Override
			public void run() {
				// Runs off the UI thread and must not touch views, which is why view work waits
				// for the posted runnable below.
				onCreateTaskLoadData();
				// Posting through baseHandler moves the follow-up onto the UI thread once loading
				// ends. The dialog closes before onCreateTaskAddView runs.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						hiddenProgressDialog();
						onCreateTaskAddView();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		// Dismissing here keeps a shown dialog from outliving its window when the screen closes
		// mid-load.
		hiddenProgressDialog();
		super.onDestroy();
	}

	/** 布局资源ID，0为不设置 */
	protected abstract int getContentViewLayoutResId();

	/** 查找视图 */
	protected abstract void onCreateFindView(Bundle savedInstanceState);

	/** 添加监听 */
	protected abstract void onCreateAddListener(Bundle savedInstanceState);

	/** 初始化数据 */
	protected abstract void onCreateInitData(Bundle savedInstanceState);

	/** 加载数据，在工作线程中执行 */
	protected abstract void onCreateTaskLoadData();

	/** 加载完成后添加视图，在UI线程中执行 */
	protected abstract void onCreateTaskAddView();

	/** 刷新界面，收到MSG_REFRESH_UI时调用 */
	protected abstract void refreshUI(Object obj);

	/**
	 * 处理其余消息
	 */
	protected void handleMessage(Message msg) {
	}

	public Handler getBaseHandler() {
		return baseHandler;
	}

	public Message obtainMessage(int what, Object obj) {
		return baseHandler.obtainMessage(what, obj);
	}

	public void sendMessage(Message msg) {
		baseHandler.sendMessage(msg);
	}

	public void sendMessage(Message msg, long delayMillis) {
		baseHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * 显示等待框，设置了不显示时不显示
	 * @param title 未使用
	 * @param message 提示文字
	 */
	public void showProgressDialog(String title, String message) {
		// When hidden, no dialog is created at all, so a later hiddenProgressDialog finds
		// progressDialog null and does nothing.
		if (isHideProgressDialog) {
			return;
		}
		if (progressDialog == null) {
			// Created lazily once and reused; later calls only replace the text.
			progressDialog = new ThinkDriveProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	public void hiddenProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 设置是否不显示等待框，须在onCreateFindView中设置才对加载时的等待框有效
	 */
	public void setHideProgressDialog(boolean isHide) {
		this.isHideProgressDialog = isHide;
	}

	/**
	 * dip转像素
	 */
	public static int dip2Px(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dip at scale 1.5 gives 10.5
		// + 0.5 = 11 px. Before any screen has been created, scale is 0 and every result is 0.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 结束所有界面
	 */
	public static void releaseAllActivities() {
		// Iterates a copy so the loop is unaffected if the list changes while screens finish.
		// Clearing afterwards makes getTopActivity return null at once, before their onDestroy
		// calls arrive.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 最后创建且未销毁的界面，没有时为null
	 */
	public static Activity getTopActivity() {
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}
}
