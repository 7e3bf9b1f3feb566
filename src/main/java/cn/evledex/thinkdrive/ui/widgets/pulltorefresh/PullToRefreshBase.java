/*
 * Vertical container holding a header tip, the list built by the subclass, and a footer tip.
 * dispatchTouchEvent watches touches without consuming them: at touch-down it records whether the
 * list is at its top and bottom, and at touch-up a vertical travel beyond 50 dp in an allowed mode
 * starts a refresh. startRefresh sets the flag, shows the matching tip and calls the listener;
 * until onRefreshComplete clears the flag, no other refresh starts.
 */
package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：顶部提示、列表、底部提示纵向排列<br/>
 * 列表在顶部时下拉超过一定距离后松开，调用onPullDownToRefresh；在底部时上拉则调用onPullUpToRefresh。
 * 从触发起isRefreshing()为true，直到onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** 触发刷新的拖动距离，单位：dip */
	private static final int PULL_DISTANCE_DIP = 50;

	/** 刷新方式 */
	private Mode mode = Mode.PULL_FROM_START;
	/** 是否正在刷新 */
	private boolean isRefreshing = false;
	private OnRefreshListener2<T> onRefreshListener = null;

	/** 列表 */
	private T refreshableView;
	/** 顶部提示 */
	private TextView headerTextView;
	/** 底部提示 */
	private TextView footerTextView;
	/** 最后更新时间提示 */
	private CharSequence lastUpdatedLabel = null;

	/** 按下时的Y坐标及列表是否在顶部/底部 */
	private float downY;
	/**
	 * Taken at touch-down, so the check reflects where the list was when the gesture began.
	 */
	private boolean isReadyForPullStart;
	private boolean isReadyForPullEnd;
	private int pullDistance;

	/**
	 * Exposes only the label setter, which writes this view's field and refreshes the header text
	 * at once.
	 */
	private ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			updateHeaderText();
		}
	};

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// At density 3.0, 50 dp gives 150 px.
		pullDistance = (int) (PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);
		// pullDistance must be set before the tips are made, since their padding is a quarter of
		// it.
		headerTextView = createTipView(context);
		footerTextView = createTipView(context);
		footerTextView.setText("正在加载…");
		refreshableView = createRefreshableView(context);
		addView(headerTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the list all space left by the tips, which stay GONE until
		// a refresh.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		int padding = pullDistance / 4;
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.GONE);
		return textView;
	}

	/**
	 * 创建列表
	 */
	protected abstract T createRefreshableView(Context context);

	protected T getRefreshableView() {
		return refreshableView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The action is not masked, so a second finger's down or up falls into default.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isReadyForPullStart = isReadyForPull(true);
			isReadyForPullEnd = isReadyForPull(false);
			break;
		case MotionEvent.ACTION_UP:
			// Positive means a downward drag; with pullDistance 150, moving from y=100 to y=300
			// gives 200 and refreshes from the start if the list was at the top.
			float distance = ev.getY() - downY;
			if (distance > pullDistance && isReadyForPullStart
					&& (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
				startRefresh(true);
			} else if (-distance > pullDistance && isReadyForPullEnd
					&& (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
				startRefresh(false);
			}
			break;
		default:
			break;
		}
		// The event always passes on, so the list scrolls normally while a pull is tracked.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 列表是否已在顶部（start为true）或底部，空列表两者皆是
	 */
	private boolean isReadyForPull(boolean start) {
		// 可刷新视图均为列表
		AbsListView listView = (AbsListView) refreshableView;
		// The cast requires createRefreshableView to return an AbsListView, as the grid and list
		// subclasses do.
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		if (start) {
			// Top only when item 0 is visible and has not scrolled above the top padding.
			return listView.getFirstVisiblePosition() == 0
					&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		}
		// Bottom only when the last adapter item is visible and its bottom sits above the bottom
		// padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/**
	 * 开始刷新并回调，正在刷新时忽略
	 * @param isPullDown 是否下拉
	 */
	private void startRefresh(boolean isPullDown) {
		// Later pulls and auto refresh do nothing until onRefreshComplete resets the flag.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		if (isPullDown) {
			updateHeaderText();
			headerTextView.setVisibility(View.VISIBLE);
		} else {
			footerTextView.setVisibility(View.VISIBLE);
		}
		// Flag and tip are set even without a listener, so the tip stays until onRefreshComplete.
		if (onRefreshListener != null) {
			if (isPullDown) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void updateHeaderText() {
		String text = "正在刷新…";
		// A null or empty label shows only the refreshing line; otherwise the label goes on a
		// second line.
		if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
			text += "\n" + lastUpdatedLabel;
		}
		headerTextView.setText(text);
	}

	/**
	 * 自动下拉刷新，方式不允许下拉或正在刷新时不触发
	 * @return 是否触发
	 */
	public boolean autoPullDownToRefresh() {
		if (isRefreshing || !(mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
			return false;
		}
		startRefresh(true);
		return true;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * 刷新完成，隐藏提示
	 */
	public void onRefreshComplete() {
		// Hides both tips whichever pull started the refresh.
		isRefreshing = false;
		headerTextView.setVisibility(View.GONE);
		footerTextView.setVisibility(View.GONE);
	}

	/**
	 * Mode is read only at touch-up and in autoPullDownToRefresh, so a change applies from the
	 * next gesture.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * 允许下拉刷新时为PULL_FROM_START，否则为DISABLED
	 */
	public void setPullToRefreshEnabled(boolean enable) {
		// Enabling drops any pull-from-end mode; BOTH must be set again through setMode.
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	/**
	 * 刷新方式
	 */
	public static enum Mode {
		/** 不可刷新 */
		DISABLED,
		/** 只可下拉 */
		PULL_FROM_START,
		/** 只可上拉 */
		PULL_FROM_END,
		/** 可下拉和上拉 */
		BOTH
	}

	/**
	 * 下拉、上拉的回调
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
