/*
 * Shows the upload and download transfer lists as two pages of a ViewPager with tab and underline
 * indicators, and passes transfer events on to those pages. In onCreateInitData, upload and
 * download listeners are added to the file transfer manager. Each of their callbacks becomes a
 * Message whose what is a FileTransferContentFragment code and whose obj is an Object array that
 * starts with the task id and the transfer type, and that Message is sent to the adapter. The
 * dropdown menu, the bottom buttons and a sync broadcast send bulk-action codes to the adapter the
 * same way. Each page's Content gets this fragment's base handler, and handleMessage toggles the
 * bottom cancel and clean buttons. onDestroy removes the listeners and receiver that
 * onCreateInitData added, so it relies on onCreateInitData having run.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.FileTransferContentFragmentAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.filetransfer.model.Title;
import cn.evledex.thinkdrive.ui.widgets.UnderlinePageIndicatorEx;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输列表管理页面...
 */
public class FileTransferFragment extends BaseFragment {

	private TitleBarView titleBarView = null;
	private IFileTransferManager fileTransferManager = null;
	/**
	 * Created anew each time the title bar's right button opens the menu, and stays null until the
	 * first open.
	 */
	private PopupWindow popupWindow = null;

	/**
	 * 对应的fragment适配器...
	 */
	private FileTransferContentFragmentAdapter mContentAdapter = null;

	private ViewPager mPager = null;

	private TabPageIndicator mTabPageIndicator = null;

	private UnderlinePageIndicatorEx mUnderlinePageIndicator = null;

	/**
	 * Built in the same order as contentList: index 0 is the upload list and index 1 is the
	 * download list.
	 */
	private List<Title> titleList = null;

	private List<Content> contentList = null;

	private ImageView meassageBtn = null;
	private Button bottomCancelAllBtn = null;
	private Button bottomCleanAllBtn = null;

	private static final int MSG_UPDATE_STATUS = 1;
	private static final int MSG_REFRESH_STATUS = 2;
	private static final int MSG_HIDDEN_DELAY = 3;
	/**
	 * Public codes that handleMessage acts on. With MSG_SHOW_MORE_BTN, obj must be a Boolean and
	 * arg1 carries a status.
	 */
	public static final int MSG_SHOW_MORE_BTN = 4;
	public static final int MSG_CANCEL_ALL_TASK = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.filetransfer_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		meassageBtn=(ImageView)findViewById(R.id.title_btn_message);
		bottomCancelAllBtn = (Button) findViewById(R.id.transfer_btn_all_cancel);
		bottomCleanAllBtn = (Button) findViewById(R.id.transfer_btn_all_clean_list);
		titleBarView.change2Model(TitleBarView.MODEL_MORE);
		meassageBtn.setVisibility(View.GONE);

	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		// Chains the listeners: the underline indicator passes page changes to the tab indicator,
		// and the tab indicator passes them to pageChangeListener, so a selection reaches the
		// adapter through both.
		mUnderlinePageIndicator.setOnPageChangeListener(mTabPageIndicator);
		mTabPageIndicator.setOnPageChangeListener(pageChangeListener);
		bottomCancelAllBtn.setOnClickListener(onClickListener);
		bottomCleanAllBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(R.string.menu_file_trnasfer);
		titleBarView.change2Model(TitleBarView.MODEL_NORMAL);
		titleBarView.hiddenMidBtn();

		fileTransferManager = FileTransferFactory.getFileTransferManager();
		// Listeners are added before the adapter is built further down, so any callback that
		// arrives in between is dropped by the null check in sendMessageToAdaper.
		fileTransferManager.addDownloadListener(downloadListener);
		fileTransferManager.addUploadListener(uploadListener);

		// 注册同步广播,收到后通知适配器
		registerReceiver();

		// 初始化本fragment中显示的所有fragment及标题
		contentList = new ArrayList<Content>();
		titleList = new ArrayList<Title>();
		Content content1 = new Content();
		content1.setTransferType(TransferType.upload.getValue());
		// Each page gets this fragment's base handler, so it can post messages back to this
		// fragment.
		content1.setFileTransferHandler(getBaseHandler());
		contentList.add(content1);
		Title title1 = new Title();
		title1.setTitleName(getResources().getString(R.string.upload_list));
		titleList.add(title1);
		Content content2 = new Content();
		content2.setTransferType(TransferType.download.getValue());
		content2.setFileTransferHandler(getBaseHandler());
		contentList.add(content2);
		Title title2 = new Title();
		title2.setTitleName(getResources().getString(R.string.download_list));
		titleList.add(title2);

		mContentAdapter = new FileTransferContentFragmentAdapter(
				getChildFragmentManager());
		mContentAdapter.setContents(contentList);
		mContentAdapter.setTitles(titleList);

		// The adapter must be set before either indicator gets the pager, because the
		// ViewPagerIndicator setViewPager methods reject a pager that has no adapter.
		mPager.setAdapter(mContentAdapter);
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);

		mUnderlinePageIndicator.setFades(false);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// 友盟数据统计
		MobclickAgent.onEvent(activity, "EVENT_UploadManager");
	}

	/**
	 * 页面切换事件,通知适配器当前选中的页面...
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (mContentAdapter != null) {
				mContentAdapter.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onBackBtnClick(View v) {

		}

		@Override
		public void onMiddleClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {
			// Opens or closes the side menu only when the host is a BaseFragmentActivity;
			// otherwise the click does nothing.
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onRightClick(View v) {
			// Works as a toggle: a second click while the menu is showing closes it, and any other
			// click inflates a new menu view.
			if (popupWindow != null && popupWindow.isShowing()) {
				hiddenPopUpWindow();
			} else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(
						R.layout.dropdown_filetransfer_layout, null);
				LinearLayout pauseLayout = (LinearLayout) contentView
						.findViewById(R.id.ll_dropdown_pause);
				LinearLayout cancelLayout = (LinearLayout) contentView
						.findViewById(R.id.ll_dropdown_cancel);
				LinearLayout retryLayout = (LinearLayout) contentView
						.findViewById(R.id.ll_dropdown_retry);

				pauseLayout.setOnClickListener(onClickListener);
				cancelLayout.setOnClickListener(onClickListener);
				retryLayout.setOnClickListener(onClickListener);

				// Dismisses any earlier popup still held in the field before the field is replaced
				// by a new instance.
				hiddenPopUpWindow();
				showPopupWindw(v, contentView);
			}
		}

		@Override
		public void onMessageClick(View v) {

		}
	};

	private void showPopupWindw(View anchor, View contentView) {
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 必须先设置setBackgroundDrawable ,再设置setOutsideTouchable，否则外面的点击不会dismiss
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置反应外部触摸属性
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否能获取焦点(设置true时消息会被Popup接收拦截)
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}

		});
		// Shifts the popup left so that its right edge lies dip2Px(25) to the right of the
		// anchor's left edge. For example, if the view width is 300 and dip2Px(25) is 50, xOffset
		// = 50 - 300 = -250, so the popup spans from anchor.left - 250 to anchor.left + 50.
		int xOffset = ViewUtil.getViewWith(contentView);
		xOffset = BaseActivity.dip2Px(25) - xOffset;
		popupWindow.showAsDropDown(anchor, xOffset, 0);
	}

	private void hiddenPopUpWindow() {
		// Does nothing before the first popup has been created. Calling dismiss on a popup that is
		// not showing has no effect.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onCreateInitData, so the manager and the activity no
		// longer keep references to this fragment after it is destroyed.
		fileTransferManager.removeDownloadListener(downloadListener);
		fileTransferManager.removeUploadListener(uploadListener);
		unRegisterReceiver();
		super.onDestroy();
	};

	/**
	 * Array layout for every callback: [id, type], then [value, total] for progress or
	 * [exceptionCode, errorString] for failure. The type at index 1 tells the adapter which list
	 * the event belongs to.
	 */
	private IDownloadListener downloadListener = new IDownloadListener() {

		@Override
		public void onStartDownload(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_START_TRANSFER,
					new Object[] { Integer.valueOf(id),
							TransferType.download.getValue() });
		}

		@Override
		public void onDownloading(int id, long value, long total) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFERING,
					new Object[] { Integer.valueOf(id),
							TransferType.download.getValue(), value, total });
		}

		@Override
		public void onDownloadSuccess(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_SUCCESS,
					new Object[] { Integer.valueOf(id),
							TransferType.download.getValue() });
		}

		@Override
		public void onDownloadFail(int id, int exceptionCode, String errorString) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_FAIL,
					new Object[] { Integer.valueOf(id),
							TransferType.download.getValue(), exceptionCode,
							errorString });
		}

		@Override
		public void onDownloadPause(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_PAUSE,
					new Object[] { Integer.valueOf(id),
							TransferType.download.getValue() });
		}
	};

	/**
	 * Mirrors downloadListener with the same message codes and array layout, but puts the upload
	 * type at index 1.
	 */
	private IUploadListener uploadListener = new IUploadListener() {

		@Override
		public void onStartUpload(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_START_TRANSFER,
					new Object[] { Integer.valueOf(id),
							TransferType.upload.getValue() });
		}

		@Override
		public void onUploading(int id, long value, long total) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFERING,
					new Object[] { Integer.valueOf(id),
							TransferType.upload.getValue(), value, total });
		}

		@Override
		public void onUploadSuccess(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_SUCCESS,
					new Object[] { Integer.valueOf(id),
							TransferType.upload.getValue() });
		}

		@Override
		public void onUploadFail(int id, int exceptionCode, String errorString) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_FAIL,
					new Object[] { Integer.valueOf(id),
							TransferType.upload.getValue(), exceptionCode,
							errorString });
		}

		@Override
		public void onUploadPause(int id) {
			sendMessageToAdaper(
					FileTransferContentFragment.MSG_TRANSFER_PAUSE,
					new Object[] { Integer.valueOf(id),
							TransferType.upload.getValue() });
		}
	};

	// 全部暂停....
	private void pauseAllTransferTask() {
		// Each bulk action closes the menu first, then sends its code with a null obj, so the
		// message applies to all tasks rather than to one id.
		hiddenPopUpWindow();
		sendMessageToAdaper(FileTransferContentFragment.MSG_PAUSE_ALL_SUCCESS, null);
	}

	// 全部取消....
	private void cancelAllTransferTask() {
		hiddenPopUpWindow();
		sendMessageToAdaper(FileTransferContentFragment.MSG_CANCEL_ALL_SUCCESS, null);
	}

	// 全部清空....
	private void cleanAllFinishTransferTask() {
		hiddenPopUpWindow();
		sendMessageToAdaper(FileTransferContentFragment.MSG_CLEAN_ALL_SUCCESS,
				null);
	}

	// 全部重试....
	private void retryAllTransferTask() {
		hiddenPopUpWindow();
		sendMessageToAdaper(FileTransferContentFragment.MSG_RETRY_ALL_SUCCESS, null);
	}

	/**
	 * Builds a new Message for each call. When the adapter does not exist yet, the event is
	 * dropped silently rather than queued.
	 */
	private void sendMessageToAdaper(int msgId, Object obj) {
		if (mContentAdapter != null) {
			Message message = new Message();
			message.what = msgId;
			message.obj = obj;
			mContentAdapter.sendMessage(message);
		}
	}

	/**
	 * 通过用户点击不同的按钮来做不同的请求...
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			// Two different views lead to cancelAllTransferTask: the dropdown's cancel item and
			// the bottom cancel button.
			switch (v.getId()) {
			case R.id.ll_dropdown_pause:// 暂停全部
				pauseAllTransferTask();
				break;
			case R.id.ll_dropdown_cancel:// 取消全部
				cancelAllTransferTask();
				break;
			case R.id.ll_dropdown_retry:// 重试
				retryAllTransferTask();
				break;
			case R.id.transfer_btn_all_clean_list:// 清空列表
				cleanAllFinishTransferTask();
				break;
			case R.id.transfer_btn_all_cancel:// 全部取消
				cancelAllTransferTask();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void refreshUI(Object o) {

	}

	@Override
	protected void handleMessage(Message msg) {
		// MSG_SHOW_MORE_BTN: when obj is true, the cancel button is shown and the top buttons are
		// turned on. When obj is false, both bottom buttons are hidden if arg1 is 1 and only the
		// clean button is shown otherwise; for example, arg1 = 2 shows the clean button. In that
		// case the top buttons are turned off.
		switch (msg.what) {
		case MSG_SHOW_MORE_BTN:
			Boolean isOneTask = (Boolean) msg.obj;
			int status = msg.arg1;
			if (isOneTask) {
				bottomCancelAllBtn.setVisibility(View.VISIBLE);
				bottomCleanAllBtn.setVisibility(View.GONE);
				sendMessageToAdaper(FileTransferContentFragment.MSG_SHOW_TOP_BUTTON,
						true);
			} else {
				if ((status == 1)) {
					bottomCancelAllBtn.setVisibility(View.GONE);
					bottomCleanAllBtn.setVisibility(View.GONE);
				} else {
					bottomCancelAllBtn.setVisibility(View.GONE);
					bottomCleanAllBtn.setVisibility(View.VISIBLE);
				}
				sendMessageToAdaper(FileTransferContentFragment.MSG_SHOW_TOP_BUTTON,
						false);
			}
			break;
		case MSG_CANCEL_ALL_TASK:
			bottomCancelAllBtn.setVisibility(View.GONE);
			bottomCleanAllBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs after the local switch, so the base class also receives every message, including
		// those already handled here.
		super.handleMessage(msg);
	}

	/**
	 * 显示时通知适配器重新加载当前page的数据...
	 */
	@Override
	public void showFragment() {
		// Does nothing before onCreateInitData has built the adapter.
		if (mContentAdapter != null) {
			mContentAdapter.reloadData();
		}
	}

	@Override
	protected int getStyle() {
		return R.style.thinkdrive_Theme_styledIndicators;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the sync action tells the pages to update their pause status. The
			// intent carries no data that is read here.
			if (intent.getAction().equals("com.thinkdrive.Synchronous")) {
				sendMessageToAdaper(FileTransferContentFragment.MSG_CHANGE_PAUSE_STATUS,
						null);
			}
		}
	};

	// 注册广播...
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.thinkdrive.Synchronous");
		// Registered on the activity rather than on the fragment, so unRegisterReceiver must
		// unregister from the same activity.
		activity.registerReceiver(broadcastReceiver, intentFilter);
	}

	// 取消注册广播...
	private void unRegisterReceiver() {
		activity.unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onCreateTaskAddView() {

	}
}
