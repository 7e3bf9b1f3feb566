package cn.evledex.thinkdrive.ui.widgets.pulltorefresh2;

/**
 * 下拉刷新列表的接口<br/>
 */
public interface IPullToRefresh {

	/**
	 * 刷新、加载更多的回调
	 */
	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}
}
