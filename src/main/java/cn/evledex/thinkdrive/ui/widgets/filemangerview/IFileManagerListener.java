package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.view.View;

import java.util.List;

/**
 * 文件列表视图的回调<br/>
 * load*Task在工作线程中调用，其余在UI线程中调用
 */
public interface IFileManagerListener<T> {
	/** 进入子文件夹 */
	void goChildFolder(String parentFileId, String childFileId);

	/** 选择框状态改变 */
	void onCheckedChanged(String fileId, View view, boolean isChecked);

	/** 下拉刷新之前 */
	void preLoadHeaderData(String parentFileId, List<T> list);

	/** 下拉刷新加载数据 */
	List<T> loadHeaderDataTask(String parentFileId, List<T> list);

	/** 下拉刷新之后 */
	void postLoadHeaderData(String parentFileId, List<T> list);

	/** 上拉加载之前 */
	void preLoadFooterData(String parentFileId, List<T> list);

	/** 上拉加载数据 */
	List<T> loadFooterDataTask(String parentFileId, List<T> list);

	/** 上拉加载之后 */
	List<T> postLoadFooterDataTask(String parentFileId, List<T> list);
}
