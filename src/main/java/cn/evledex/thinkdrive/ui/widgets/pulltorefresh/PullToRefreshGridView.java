/*
 * Pull-to-refresh container whose list is a GridView; the base class handles pulls and tips, and
 * each setter here forwards directly to the inner grid, which callers otherwise reach only through
 * the protected getter.
 */
package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的GridView，设置均转给内部的GridView<br/>
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		// Called from the base constructor, before this subclass finishes constructing, so it uses
		// only the given context.
		return new GridView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setNumColumns(int numColumns) {
		getRefreshableView().setNumColumns(numColumns);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	/**
	 * Replaces any scroll listener on the grid; pull detection in the base class uses touches, so
	 * it is unaffected.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
