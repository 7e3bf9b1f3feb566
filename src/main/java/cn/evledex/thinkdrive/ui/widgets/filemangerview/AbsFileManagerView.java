/*
 * Shows one folder's file list at a time in a single-column pull-to-refresh grid, and keeps a
 * stack of adapters with one per opened folder so goParentFolder can pop back to the previous
 * list. initAdapter pushes the adapter last given through setAdapter. goChildFolder only records
 * the new parent and tells the listener, so the child's adapter must come through setAdapter and
 * then initAdapter. Pulling down or up starts an AsyncTask that calls the IFileManagerListener
 * before loading, in the background, and after loading, and merges the results at the top or
 * bottom of the list. isLoadingData, guarded by syncObj, lets only one load start at a time.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByDate;
import cn.evledex.thinkdrive.logic.comparator.FileCompareByName;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * 文件列表管理窗口抽象基类，与PullToRefreshGridView配合工作
 * @param <T>
 */
@SuppressLint("NewApi")
public abstract class AbsFileManagerView<T extends BaseFile> extends PullToRefreshGridView {
	private static final String TAG = "AbsFileManagerView";
	/**
	 * The only message what value the handler reacts to; any other value is ignored.
	 */
	private static final int MSG_REFRESH = 0x0101;
	public static final int SHOW_MODEL_LIST = 1;
	public static final int SHOW_MODEL_THUMB = 2;
	
	private Context context = null;
	/**
	 * Lock for the check-and-set of isLoadingData in both pull handlers, so two pulls arriving
	 * together start at most one load.
	 */
	private byte[] syncObj = new byte[1];
	/**
	 * Started tasks are kept here and in loadFooterFileDataTasks so interruptOldOpt can cancel
	 * them; both lists are created on the first pull of their kind.
	 */
	private List<LoadHeaderDataTask> loadHeaderDataTasks = null;
	private List<LoadFooterFileDataTask> loadFooterFileDataTasks = null;
	protected AbsFileManagerAdapter<T> adapter = null;
	//目录文件对象，即当前所在的父文件夹
	private T parentItem = null;
	private int showModel = AbsFileManagerView.SHOW_MODEL_LIST;
	/**
	 * Set when a pull starts and cleared by the task's onPostExecute or by initAdapter; while set,
	 * further pulls start nothing. A task cancelled by interruptOldOpt never reaches
	 * onPostExecute, so in that case only initAdapter clears it.
	 */
	private boolean isLoadingData = false;
	/**
	 * The bottom element is the first folder's adapter and the top is the current one; a size of 1
	 * means the view is at its root.
	 */
	private Stack<AbsFileManagerAdapter<T>> fileAdapters = null;
	// 图标的规格：列表图标(37,37)；缩略图图标(180,180)
	public static final int ICON_LIST_WIDTH = 37;
	public static final int ICON_LIST_HEIGHT = 37;
	public static final int ICON_THUMB_WIDTH = 180;
	public static final int ICON_THUMB_HEITH = 180;
	protected IFileManagerListener<T> listener = null;

	// 收到刷新消息时刷新视图
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				refreshView();
			}
		}
	};

	public AbsFileManagerView(Context context) {
		super(context);
		init(context);
	}

	public AbsFileManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsFileManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called from every constructor; it fixes one column and routes both pull directions to the
	 * loaders below.
	 */
	private void init(Context context) {
		this.context = context;
		//设置为单行模式,并不是多行模式
		changeModelLayout();
		//上拉下拉加载和刷新监听
		setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				pullUpToRefresh();
			}
		});
	}

	// 下拉刷新 页面从上至下的刷新
	private void pullDownToRefresh() {
		synchronized (syncObj) {
			if (!isLoadingData) {
				isLoadingData = true;
				if (loadHeaderDataTasks == null) {
					loadHeaderDataTasks = new ArrayList<LoadHeaderDataTask>();
				}
				// The task captures the adapter at pull time, so its results land in that folder's
				// list even if another folder is shown by then.
				LoadHeaderDataTask loadHeaderTask = new LoadHeaderDataTask(adapter);
				// API 10 and below use plain execute(); newer platforms run on the shared thread
				// pool so the task is not queued behind other serial AsyncTasks.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					loadHeaderTask.execute();
				} else {
					//在线程池中并行执行
					loadHeaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					EvtLog.e(TAG, "AsyncTask.THREAD_POOL_EXECUTOR");
				}
				// Recorded only so interruptOldOpt can cancel it later.
				loadHeaderDataTasks.add(loadHeaderTask);
			}
		}
	}

	// 上拉加载 页面底部加载更多
	private void pullUpToRefresh() {
		synchronized (syncObj) {
			if (!isLoadingData) {
				isLoadingData = true;
				if (loadFooterFileDataTasks == null) {
					loadFooterFileDataTasks = new ArrayList<LoadFooterFileDataTask>();
				}
				// Same steps as pullDownToRefresh, but the result is appended to the bottom of the
				// captured adapter.
				LoadFooterFileDataTask loadFileTask = new LoadFooterFileDataTask(adapter);
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					loadFileTask.execute();
				} else {
					loadFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				loadFooterFileDataTasks.add(loadFileTask);
			}
		}
	}

	/**
	 * 初始化界面显示
	 * @param context
	 * @param fileId 当前文件夹id
	 * @param list
	 * @param clazz 文件类型，用于创建父文件夹对象
	 * @param listener
	 */
	public void initAdapter(Context context,
							String fileId,
							List<T> list,
							Class<T> clazz,
							IFileManagerListener<T> listener) {
		//中止其他正在执行的异步任务，比如上拉下拉的操作
		interruptOldOpt();
		// Pending loads are cancelled first. Then the listener, parent folder and list are bound
		// to the adapter currently held, and that adapter is pushed; it must already have been set
		// through setAdapter.
		this.listener = listener;
		//父文件夹对象未初始化时，按fileId创建
		if (parentItem == null) {
			// Runs only when no parent exists: on first use, after goParentFolder at the root, or
			// after clearAdapters. After goChildFolder the clicked item is reused as the parent
			// and fileId is ignored. If T has no accessible no-arg constructor, parentItem stays
			// null and the tasks skip every listener call.
			try {
				this.parentItem = clazz.newInstance();
				parentItem.setFileId(fileId);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Without an adapter nothing is pushed, although the listener and parent have already been
		// replaced.
		if (adapter == null) {
			return;
		}
		// Needed because a cancelled task never clears the flag.
		this.isLoadingData = false; // 初始化加载某个文件夹时，都固定为可加载
		adapter.setParentItem(parentItem);
		adapter.setFileManagerView(this);
		adapter.setList(list); // setList是适配器的方法，这里传递进来了list
		// Each call pushes the current adapter, so calling twice for one folder leaves it on the
		// stack twice, and goParentFolder must then run twice to leave that folder.
		if (fileAdapters == null) {
			fileAdapters = new Stack<AbsFileManagerAdapter<T>>();
		}
		//把适配器放入栈中
		fileAdapters.push(adapter);
	}

	/**
	 * 检查某个云文件目录是否已经初始化
	 * fileId为null时匹配没有父文件夹id的适配器
	 * @param fileId
	 * @return
	 */
	public boolean isFileDirInited(String fileId) {
		if (fileAdapters != null) {
			// A null fileId matches an adapter whose parent or parent id is null; otherwise ids
			// are compared with equals. E.g. a stack with parents [null, "a"] returns true for
			// null and "a", and false for "b".
			for (AbsFileManagerAdapter<T> adapter : fileAdapters) {
				if (fileId == null && (adapter.getParentItem() == null || adapter.getParentItem().getFileId() == null)
					|| (fileId != null && adapter.getParentItem() != null
						&& fileId.equals(adapter.getParentItem().getFileId()))) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * onItemClick的实现，选择checkBox或者打开文件夹
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
     * @return
     */
	public boolean onItemClick(AdapterView<?> parent,View view, int position, long id) {
		// The adapter's item id for the position, cast to int, indexes the adapter's data rather
		// than the raw position.
		int index = (int) parent.getAdapter().getItemId(position);
		//如果显示checkBox
		if (adapter != null && adapter.isShowCheckBox()) {
			adapter.selectCheckBox(view, index);
			return true;
		}

		// 点击文件夹，打开该文件夹
		if (adapter != null && adapter.isFolder(index) && !isRefreshing()) {
			goChildFolder(index);
			return true;
		}

		if (isRefreshing()) {
			return true;
		} else {
			return false;
		}
	}


	// 进入文件夹
	protected void goChildFolder(int index) {
		if (adapter == null) {
			return;
		}
		// The stack serves as the lock, which goParentFolder also takes, so switching to a child
		// and popping do not interleave.
		synchronized (fileAdapters) {
			//获取选择的文件对象
			T item = adapter.getItem(index);
			//指定进入的父文件夹
			this.parentItem = item;

			// The listener receives the current folder id and the clicked folder id. The call is
			// skipped when the current adapter has no parent, though parentItem has already moved.
			if (null != listener
					&& null != adapter.getParentItem()) {
				//父文件夹ID和子文件夹ID
				listener.goChildFolder(adapter.getParentItem().getFileId(), item.getFileId());
			}
		}
	}

	// 返回父目录
	public boolean goParentFolder() {
		// The root adapter is never popped; at size 1 the call only clears parentItem and returns
		// false so the caller can leave the view.
		if (fileAdapters != null && fileAdapters.size() > 1) { // 必须大于一个，底下都会先后进行栈元素移除的操作！
			// Ends any visible pull indicator before the list underneath is swapped.
			onRefreshComplete();
			synchronized (fileAdapters) {
				//移出栈顶文件夹的适配器，并释放其缓存icon
				fileAdapters.pop().releaseIconCache();

				//获取栈顶文件夹适配器
				adapter = fileAdapters.lastElement();

				//获取适配器的父文件夹对象
				parentItem = adapter.getParentItem();

				//刷新view
				setAdapter(adapter);
				adapter.notifyDataSetChanged();
				invalidate();
			}

			return true;
		} else {
			//已在根目录，清空父文件夹对象
			this.parentItem = null;
			return false;
		}
	}

	public void onCheckedChanged(View buttonView, boolean isChecked) {
		// Expects an adapter to be set; the listener gets the current folder id together with the
		// checkbox event.
		if (null != listener
				&& null != adapter.getParentItem()) {
			listener.onCheckedChanged(adapter.getParentItem().getFileId(), buttonView, isChecked);
		}
	}

	/**
	 * 显示复选框
	 */
	public void showCheckBox() {
		if (adapter != null) {
			adapter.showCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏复选框
	 */
	public void hiddenCheckBox() {
		if (adapter != null) {
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 是否显示了复选框
	 * @return
	 */
	public boolean isShowedCheckBox() {
		if (adapter != null) {
			return adapter.isShowCheckBox();
		}
		return false;
	}

	/**
	 * 选择所有复选框
	 */
	public void selectAllCheckBox() {
		if (adapter != null) {
			adapter.selectAllCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same effect as hiddenCheckBox.
	 */
	public void goBackCancelAllCheckBox() {
		if (adapter != null) {
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消选择所有
	 */
	public void cancelAllCheckBox() {
		if (adapter != null) {
			adapter.clearCheckBoxDatas();
			adapter.notifyDataSetChanged();
		}
	}

	// 勾选或取消勾选checkBox
	public void selectCheckBox(View view, int position) {
		if (adapter != null) {
			adapter.selectCheckBox(view, position);
		}
	}

	// 获取已选择id
	public List<String> getCheckedDatas() {
		// Returns null when no adapter is set, so callers must check.
		if (adapter != null) {
			return adapter.getCheckBoxState();
		}
		return null;
	}

	/**
	 * 获取已缓存的适配器的深度
	 * @return
	 */
	public int getAdapterDeep() {
		// E.g. the root plus two opened subfolders gives 3.
		if (fileAdapters != null) {
			return fileAdapters.size();
		}
		return 0;
	}

	/**
	 * 获取当前文件列表的适配器
	 * @return
     */
	public AbsFileManagerAdapter getAbsFileManagerAdapter() {
		return adapter;
	}
	
	/**
	 * 清空适配器相关资源
	 */
	public void clearAdapters() {
		// Only the stack and the parent are reset; the adapter field and the grid's adapter stay
		// as they were.
		if (fileAdapters != null) {
			fileAdapters.clear();
			parentItem = null;
		}
	}

	/**
	 * 刷新当前视图
	 */
	public void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			invalidate();
		}	
	}
	
	/**
	 * 重新设置列表，排序等全部刷新
	 *
	 * @param list
	 */
	public void refreshAllView(List<T> list){
		// Replaces the whole list, then re-sorts it by the stored flag; flag values other than 0
		// and 1 keep the list's own order.
		if(adapter!=null){
			adapter.setList(list);
			// 0：按时间排序，1：按名称排序
			int diskOrderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
			if(diskOrderFlag == 0){
				orderByDate();
			}else if(diskOrderFlag == 1){
				orderByName();
			}
			adapter.notifyDataSetChanged();
			invalidate();
		}
	}

	/**
	 * 添加到列表底部
	 * @param fileAdapter
	 * @param list
     */
	public void appendToBottomList(AbsFileManagerAdapter<T> fileAdapter, List<T> list) {
		// removeRepeated first deletes current entries whose id appears in list, so a reloaded
		// file moves to the new position instead of appearing twice.
		if (fileAdapter != null) {
			fileAdapter.appendToBottomList(removeRepeated(fileAdapter, list));
		}
	}

	/**
	 * 添加到列表底部
	 * @param list
     */
	public void appendToBottomList(List<T> list) {
		if (adapter != null) {
			adapter.appendToBottomList(removeRepeated(adapter, list));
		}
	}

	/**
	 * 添加到列表顶部
	 * @param fileAdapter
	 * @param list
     */
	public void appendToTopList(AbsFileManagerAdapter<T> fileAdapter, List<T> list) {
		if (fileAdapter != null) {
			fileAdapter.appendToTopList(removeRepeated(fileAdapter, list));
		}
	}

	/**
	 * 添加到列表顶部
	 * @param list
     */
	public void appendToTopList(List<T> list) {
		if (adapter != null) {
			adapter.appendToTopList(removeRepeated(adapter, list));
		}
	}

	/**
	 * 获取当前列表
	 * @return
     */
	public List<T> getList() {
		if (adapter != null) {
			return adapter.getList();
		}
		return null;
	}

	/**
	 * 清空列表所有元素
	 */
	public void clear() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	public void onRefreshing() {
		// Clears any indicator, then starts a pull-down load; if a load is already running,
		// nothing new starts.
		onRefreshComplete();
		// 重新访问服务器获取fileaList数据
		pullDownToRefresh();
	}
	
	public int getFileNums() {
		if (adapter != null) {
			return adapter.getCount();
		} else {
			return 0;
		}
	}
	
	public String getParentFileName() {
		// Null when no parent folder is set.
		return (parentItem != null ? FileUtil.getFileNameByFilePath(parentItem.getFilePath()) : null);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a file manager adapter replaces the field; any other adapter still reaches the
		// grid, but later calls act on the old field.
		if (adapter instanceof AbsFileManagerAdapter<?>) {
			this.adapter = (AbsFileManagerAdapter<T>) adapter;
		}
		super.setAdapter(adapter);
	}
	
	/**
	 * 文件排序标识符
	 * 
	 * @param orderFlag
	 */
	public void setOrderFlag(int orderFlag) {
		// Only stored; the shown list is re-sorted at the next refreshAllView or header load.
		ConfigUtil.getInstance().setDiskOrderFlag(orderFlag);
	}
	
	/**
	 * 按文件名排序
	 */
	public void orderByName() {
		if (adapter != null && adapter.getList() != null) {
			// Sorts the adapter's list in place; callers must notify the adapter themselves.
			Collections.sort(adapter.getList(), new FileCompareByName());
		}
	}

	/**
	 * 按照更新时间排序
	 */
	public void orderByDate() {
		if (adapter != null && adapter.getList() != null) {
			try {
				// Exceptions from the date comparator are swallowed, so the list is shown in
				// whatever order the sort left.
				Collections.sort(adapter.getList(), new FileCompareByDate());
			} catch (Exception e) {

			}
		}
	}
	
	public void setScrolling(boolean scrolling) {
		if (adapter != null) {
			adapter.setScrolling(scrolling);
		}
	}

	/**
	 * 停止正在执行的异步任务
	 */
	private void interruptOldOpt() {
		// cancel(true) may interrupt a running background load, and cancelled tasks skip
		// onPostExecute, so their results are not shown.
		if (loadHeaderDataTasks != null) {
			for (LoadHeaderDataTask task : loadHeaderDataTasks) {
				task.cancel(true);
			}
			loadHeaderDataTasks.clear();
		}

		if (loadFooterFileDataTasks != null) {
			for (LoadFooterFileDataTask task : loadFooterFileDataTasks) {
				task.cancel(true);
			}
			loadFooterFileDataTasks.clear();
		}
	}

	/**
	 * 获取当前一级目录的文件夹Id
	 * @return
     */
	public String getParentFileId() {
		if (parentItem != null) {
			return parentItem.getFileId();
		} else {
			return null;
		}
	}

	/**
	 * 设置父文件夹对象
	 * @param parentItem
     */
	public void setParentItem(T parentItem) {
		this.parentItem = parentItem;
	}

	public T getParentItem() {
		return parentItem;
	}

	/**
	 * Deletes from the adapter's own list every entry whose id also occurs in list, and returns
	 * list unchanged so it can be added. E.g. adapter [A,B,C] with list [B,D] leaves the adapter
	 * with [A,C] and returns [B,D]; appending to the top then gives [B,D,A,C]. Incoming entries
	 * with a null id match nothing.
	 */
	public List<T> removeRepeated(AbsFileManagerAdapter<T> fileAdapter,
			List<T> list) {

		List<T> listDB = fileAdapter.getList();
		List<T> listRemove = new ArrayList<T>();

		if (null != listDB && null != list) {

			for (T child : list) {
				for (T childDB : listDB) {
					if (null != child.getFileId()
							&& child.getFileId().equals(childDB.getFileId())) {
						listRemove.add(childDB);
						break;
					}
				}
			}

			listDB.removeAll(listRemove); // 移除已存在的数据，防止数据重复

		}
		return list;
	}

	public int getShowModel() {
		return showModel;
	}

	/**
	 * The layout stays single-column in every mode; only the adapter's rendering changes.
	 */
	public void setShowModel(int showModel) {
		this.showModel = showModel;
		changeModelLayout();
		if (adapter != null) {
			adapter.setShowModel(showModel);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 当做页面内存处理时候，需要把图标bitmap缓存释放一下
	 */
	public void releaseIconCache() {
		if (adapter != null) {
			adapter.releaseIconCache();
		}
	}

	//设置GridView列数，固定为单列
	private void changeModelLayout() {
		// Always one column, whatever showModel is.
		int num = 1;
		setNumColumns(num);
	}
	
	/**
	 * Pull-up loader: preLoadFooterData runs on the UI thread and loadFooterDataTask in the
	 * background; then the results are appended and postLoadFooterDataTask receives the updated
	 * list.
	 */
	class LoadFooterFileDataTask extends AsyncTask<Void, Void, List<T>> {
		private AbsFileManagerAdapter<T> fileAdapter = null;

		public LoadFooterFileDataTask(AbsFileManagerAdapter<T> fileAdapter) {
			this.fileAdapter = fileAdapter;
		}

		@Override
		protected void onPreExecute() {
			if (null != listener
					&& null != fileAdapter.getParentItem()) {
				//执行加载之前的预处理 2 个参数，父文件夹ID,当前列表的集合
				listener.preLoadFooterData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			super.onPreExecute();
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			if (null != listener
					&& null != fileAdapter.getParentItem()) {
			// 回调加载刷新数据方法
				List<T> list = listener.loadFooterDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
				return list;
			}
			return null;
		}

		// 页面刷新的操作在此方法中调用
		@Override
		protected void onPostExecute(List<T> list) {
			// 添加数据，刷新视图
			appendData(list);

			if (null != listener
					&& null != fileAdapter.getParentItem()) {
				listener.postLoadFooterDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}

			// The list is merged and redrawn before the indicator closes, and isLoadingData is
			// cleared last so no new pull starts mid-update.
			refreshView();

			onRefreshComplete();
			cancel(false);
			isLoadingData = false;
		}

		// 把新拉取的云文件数据加入到列表底部
		private void appendData(List<T> list) {
			appendToBottomList(fileAdapter, list);
		}
	}

	/**
	 * 加载具体文件列表的数据
	 */
	class LoadHeaderDataTask extends AsyncTask<Void, Void, List<T>> {
		/**
		 * Unlike the footer loader, the header loader merges and sorts inside doInBackground;
		 * onPostExecute only notifies the listener and redraws.
		 */
		private AbsFileManagerAdapter<T> fileAdapter = null;

		public LoadHeaderDataTask(AbsFileManagerAdapter<T> fileAdapter) {
			this.fileAdapter = fileAdapter;
		}

		@Override
		protected void onPreExecute() {
			if (null != listener
					&& null != fileAdapter.getParentItem()) {
				// 在界面刚执行刷新操作，有查询过程时控制的进度
				listener.preLoadHeaderData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}
			super.onPreExecute();
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			if (null != listener
					&& null != fileAdapter.getParentItem()) {
				// 加载数据并添加到列表顶部
				List<T> list = listener.loadHeaderDataTask(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
				// The fresh items go to the top of the captured adapter and the list is sorted
				// before the result is returned.
				appendData(fileAdapter,list);
				return list;
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<T> list) {

			if (null != listener
					&& null != fileAdapter.getParentItem()) {
				// 加载完成后的回调
				listener.postLoadHeaderData(fileAdapter.getParentItem().getFileId(), fileAdapter.getList());
			}

			// 下拉刷新完成的提示
			onRefreshComplete();
			cancel(false);

			// 判断是否需要全局刷新
			if (GlobleInfo.isNeedAllRefresh) {
				// When the shared GlobleInfo flag is set, the current adapter's list is replaced
				// by only the loaded items and re-sorted; the flag is then cleared, so it applies
				// to one load.
				refreshAllView(list);
				GlobleInfo.isNeedAllRefresh = false;
			} else {
				refreshView();
			}
			// 是否完成此次数据加载
			isLoadingData = false;
		}
	}

	// 添加数据，并按设置排序
	public void appendData(AbsFileManagerAdapter<T> fileAdapter, List<T> list) {
		// Adds list to the top of fileAdapter after removing duplicates, then sorts by the stored
		// flag: 0 by date, 1 by name; other values keep the merged order.
		appendToTopList(fileAdapter, list);
		// 0：按时间排序，1：按名称排序
		int diskOrderFlag = ConfigUtil.getInstance().getDiskOrderFlag();
		if(diskOrderFlag == 0){
			orderByDate();
		}else if(diskOrderFlag == 1){
			orderByName();
		}
	}
}
