/*
 * Base for fragments with the same staged set-up as the activity base, spread over the fragment
 * lifecycle, plus a message handler and a loading dialog. The activity field tracks attachment and
 * supplies the context for the dialog and the message tips. Views are reached through findViewById
 * on the last inflated layout.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.galdalix.skydrive.R;

/**
 * 碎片基类<br/>
 * onCreateView按getStyle的主题加载布局并执行onCreateFindView（子类在其返回后即可使用视图）；
 * onActivityCreated中依次执行onCreateAddListener、onCreateInitData，然后在工作线程中执行onCreateTaskLoadData，完成后回到UI线程执行onCreateTaskAddView。<br/>
 * 消息经基类handler分发：MSG_REFRESH_UI交给refreshUI，其余交给handleMessage。
 */
public abstract class BaseFragment extends Fragment {
	/** 刷新界面，obj传给refreshUI */
	protected static final int MSG_REFRESH_UI = 2147483643;
	/** SD卡不可用 */
	protected static final int MSG_NO_SDCARD = 2147483644;
	/** 网络不可用 */
	protected static final int MSG_NO_NETWORK = 2147483645;

	/** 所在界面，未依附或已脱离时为null */
	protected Activity activity = null;

	/** 布局根视图 */
	private View rootView = null;

	/** 等待框 */
	private ThinkDriveProgressDialog progressDialog = null;

	/**
	 * Built with the fragment, normally on the main thread. Unlike in the activity base, the SD
	 * card and network codes go to handleMessage, so an override that does not call super loses
	 * those tips.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_UI) {
				refreshUI(msg.obj);
			} else {
				BaseFragment.this.handleMessage(msg);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 指定了主题的碎片用该主题加载布局
		if (getStyle() != 0) {
			// Wrapping the activity in a ContextThemeWrapper applies getStyle's theme only to this
			// fragment's inflated views.
			inflater = inflater.cloneInContext(new ContextThemeWrapper(activity, getStyle()));
		}
		// attachToRoot is false because the FragmentManager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getFragmentLayoutResId(), container, false);
		// rootView is assigned first, so findViewById already works inside onCreateFindView.
		onCreateFindView(savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onCreateAddListener(savedInstanceState);
		onCreateInitData(savedInstanceState);
		// Captures which view this load belongs to. If the view is destroyed and recreated before
		// loading ends, rootView differs and the stale result is dropped.
		final View taskView = rootView;
		new ThreadTaskObject() {
			@Override
			public void run() {
				onCreateTaskLoadData();
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skipped when the fragment is detached or its view is gone or replaced,
						// so onCreateTaskAddView never runs against a dead view.
						if (activity != null && getView() != null && rootView == taskView) {
							onCreateTaskAddView();
						}
					}
				});
			}
		}.start();
	}

	/** 布局资源ID */
	protected abstract int getFragmentLayoutResId();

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
	 * 处理其余消息，基类对无SD卡、无网络显示提示
	 */
	protected void handleMessage(Message msg) {
		if (msg.what == MSG_NO_SDCARD) {
			// Needs an attached fragment, since activity supplies the context and the getString
			// call below uses it.
			MessageBarUtil.showAppMsg("SD卡不可用，请检查存储卡", TipType.warn.getValue(), activity);
		} else if (msg.what == MSG_NO_NETWORK) {
			MessageBarUtil.showAppMsg(activity.getString(R.string.common_network_invalid), TipType.warn.getValue(), activity);
		}
	}

	/** 布局主题，0为不指定 */
	protected int getStyle() {
		return 0;
	}

	/** 在布局中查找视图，布局未创建时为null */
	public View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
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

	/** 切换为显示时调用 */
	public void showFragment() {
	}

	/** 切换为隐藏时调用 */
	public void hiddenFragment() {
	}

	/** 重新加载列表 */
	protected void onRefreshing() {
	}

	/** 按键按下，返回是否已处理 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** 按键抬起，返回是否已处理 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** 显示同步信息 */
	protected void showSyncInfo(String syncInfo) {
	}

	/** 隐藏同步信息 */
	protected void hiddenSyncInfo() {
	}

	/**
	 * 显示等待框
	 * @param title 未使用
	 * @param message 提示文字
	 */
	public void showProgressDialog(String title, String message) {
		if (progressDialog == null) {
			// Built with the activity current at first use and reused after that.
			progressDialog = new ThinkDriveProgressDialog(activity);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/** 关闭等待框 */
	public void hiddenProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
