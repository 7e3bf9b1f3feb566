/*
 * Generic list adapter that stores the row data and leaves only row view creation to subclasses
 * through getItemView. The data list may be null, which counts as empty. The append helpers create
 * the list on demand and change it in place.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据集合，子类只需创建行视图<br/>
 * 增删数据不通知视图，由调用者调用notifyDataSetChanged
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	/** 数据集合，可为null */
	protected List<T> dataList;

	public AbsBaseAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	/**
	 * 创建或复用行视图
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Needs a non-null list and 0 <= position < getCount(); otherwise the List call throws.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever rows are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public List<T> getList() {
		return dataList;
	}

	public void setList(List<T> list) {
		// Stores the caller's list itself, so later changes through either reference are seen by
		// both.
		this.dataList = list;
	}

	/**
	 * 添加到列表顶部，保持list内的顺序；数据集合为null时新建
	 */
	public void appendToTopList(List<T> list) {
		if (list != null) {
			ensureList();
			// Inserting at index 0 keeps the new block's order: [c, d] plus [a, b] becomes [a, b,
			// c, d].
			dataList.addAll(0, list);
		}
	}

	/**
	 * 添加到列表底部；数据集合为null时新建
	 */
	public void appendToBottomList(List<T> list) {
		if (list != null) {
			ensureList();
			dataList.addAll(list);
		}
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	private void ensureList() {
		if (dataList == null) {
			dataList = new ArrayList<T>();
		}
	}

	/**
	 * 文件列表行的控件持有者，供子类的ViewHolder继承
	 */
	public static class BaseViewHolder extends cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseViewHolder {
	}
}
