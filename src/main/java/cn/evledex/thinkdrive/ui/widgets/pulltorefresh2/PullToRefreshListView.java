/*
 * ListView with an unselectable header showing a refresh tip and a footer acting as a load-more
 * button. State lives in volatile flags, and every change posts updateViewRunnable, which derives
 * both tips' visibility and the footer text from the flags on the UI thread. A downward pull over
 * 50 dp that starts with the first item visible calls startRefreshing; a footer tap sets the
 * loading flag and calls onLoadMore. Repeated triggers are ignored until stopRefresh or
 * stopLoadMore clears the flag.
 */
package cn.evledex.thinkdrive.ui.widgets.pulltorefresh2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带刷新头和“加载更多”尾的ListView<br/>
 * startRefreshing()或在顶部下拉松开时回调onRefresh，点击尾部回调onLoadMore。
 * 状态可在任意线程设置，头尾的显示在UI线程更新。
 */
public class PullToRefreshListView extends ListView {
	/** 触发刷新的下拉距离，单位：dip */
	private static final int PULL_DISTANCE_DIP = 50;

	private IPullToRefresh.OnRefreshListener onRefreshListener = null;
	/** 是否允许下拉刷新 */
	private boolean isPullRefreshEnable = true;
	/** 是否允许加载更多 */
	private boolean isPullLoadEnable = false;
	/** 是否正在刷新 */
	private volatile boolean isRefreshing = false;
	/** 是否正在加载更多 */
	private volatile boolean isLoadingMore = false;
	/** 是否隐藏头尾 */
	private volatile boolean isHeaderFooterGone = false;

	/** 头部提示 */
	private TextView headerTextView;
	/** 尾部提示 */
	private TextView footerTextView;

	private float downY;
	private boolean isReadyForPull;
	private int pullDistance;

	/** 按状态更新头尾 */
	private Runnable updateViewRunnable = new Runnable() {
		@Override
		public void run() {
			// The header shows only while refreshing, the footer whenever loading more is enabled;
			// once isGone sets its flag, nothing in this class clears it.
			headerTextView.setVisibility(isRefreshing && !isHeaderFooterGone ? View.VISIBLE : View.GONE);
			footerTextView.setVisibility(isPullLoadEnable && !isHeaderFooterGone ? View.VISIBLE : View.GONE);
			footerTextView.setText(isLoadingMore ? "正在加载…" : "加载更多");
		}
	};

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Set first because createTipView derives padding from it; at density 2.0 that is 100 px
		// distance and 25 px padding.
		pullDistance = (int) (PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);
		headerTextView = createTipView(context);
		headerTextView.setText("正在刷新…");
		footerTextView = createTipView(context);
		footerTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allows one load at a time, and none when loading is disabled or no listener is
				// set.
				if (isPullLoadEnable && !isLoadingMore && onRefreshListener != null) {
					isLoadingMore = true;
					updateView();
					onRefreshListener.onLoadMore();
				}
			}
		});
		// Null data and false make header and footer unselectable, so they do not count as list
		// items for clicks.
		addHeaderView(wrap(context, headerTextView), null, false);
		addFooterView(wrap(context, footerTextView), null, false);
		// Initial state: header hidden, and footer hidden because loading more starts disabled.
		updateView();
	}

	private TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		int padding = pullDistance / 4;
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/** 隐藏的提示放在容器中，容器高度随之为0 */
	private View wrap(Context context, TextView textView) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	private void updateView() {
		// Posting makes state setters callable from any thread; the view changes run later on the
		// UI thread.
		post(updateViewRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Only checks that item 0 is visible, not that it is scrolled fully to the top.
			isReadyForPull = getFirstVisiblePosition() == 0;
			break;
		case MotionEvent.ACTION_UP:
			// Example: at density 2.0 the finger must travel more than 100 px down between
			// touch-down and touch-up.
			if (isPullRefreshEnable && isReadyForPull && ev.getY() - downY > pullDistance) {
				startRefreshing();
			}
			break;
		default:
			break;
		}
		// The event always reaches ListView, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(IPullToRefresh.OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		// Read only at the next touch-up; a refresh already running is not affected.
		this.isPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		this.isPullLoadEnable = enable;
		updateView();
	}

	/**
	 * 显示刷新头并回调onRefresh，正在刷新时忽略
	 */
	public void startRefreshing() {
		if (isRefreshing) {
			return;
		}
		// Set before the callback, so a listener that calls stopRefresh at once leaves the flag
		// cleared.
		isRefreshing = true;
		updateView();
		if (onRefreshListener != null) {
			// Runs on the caller's thread, which need not be the UI thread when started from
			// elsewhere.
			onRefreshListener.onRefresh();
		}
	}

	/** 刷新结束 */
	public void stopRefresh() {
		isRefreshing = false;
		updateView();
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		isLoadingMore = false;
		updateView();
	}

	/** 隐藏刷新头和加载更多尾 */
	public void isGone() {
		isHeaderFooterGone = true;
		updateView();
	}
}
