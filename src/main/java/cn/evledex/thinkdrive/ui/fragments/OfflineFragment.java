/*
 * Lists the files that have been saved for offline use and lets the user open or delete them.
 * Offline records come from the offline manager, are converted to DiskFile entries and fill the
 * list view. msgTipLayout shows either a loading page or an empty page in place of the list. A
 * long press enters selection mode, which shows check boxes and the bottom bar; deleting removes
 * the local files and records and then rebuilds the list. The bottom bar and the Content must be
 * injected through the setters, and selection counts go to Content's handler to update the title.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.FileOffline;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ICommonBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.bottombar.OfflineBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.IFileManagerListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.OfflineListView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.OfflineListViewAdapter;

import com.galdalix.skydrive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineFragment extends BaseFragment {
	private OfflineListView offlineListView = null;
	private IFileOfflineManager fileOfflineManager = null;
	private OfflineBottomBarView offlineBottomBar = null;
	/**
	 * Set by goBackCheck to true only when a back press was consumed to leave selection mode.
	 */
	private boolean exitRet = false; // 判断是否要退出

	private LinearLayout msgTipLayout = null;

	/**
	 * Supplies the handler that updates the title with the selection count; while it is null,
	 * title messages are skipped.
	 */
	private Content content = null;

	/**
	 * Header and footer loads both re-read the whole offline record list instead of fetching a
	 * page, so a footer load returns the same entries again; the post-load callbacks switch
	 * between the list and the empty page.
	 */
	private IFileManagerListener<DiskFile> fileManagerListener = new IFileManagerListener<DiskFile>() {

		@Override
		public List<DiskFile> loadHeaderDataTask(String formFilePath,
				List<DiskFile> tempList) {
			return reloadOfflineData();
		}

		@Override
		public void preLoadFooterData(String formFilePath, List<DiskFile> tempList) {

		}

		@Override
		public void preLoadHeaderData(String formFilePath, List<DiskFile> tempList) {

		}

		@Override
		public void postLoadHeaderData(String formFilePath, List<DiskFile> tempList) {
			showTips();
		}

		@Override
		public List<DiskFile> loadFooterDataTask(String formFilePath,
				List<DiskFile> tempList) {
			return reloadOfflineData();
		}

		@Override
		public List<DiskFile> postLoadFooterDataTask(String formFilePath,
													 List<DiskFile> tempList) {
			showTips();
			return null;
		}

		@Override
		public void goChildFolder(String formFilePath, String toChildFilePath) {

		}

		@Override
		public void onCheckedChanged(String formFilePath, View currentView,
				boolean isChecked) {
			onClickCheckBox(formFilePath, currentView, isChecked);
		}
	};

	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
			// The widget index is converted to the adapter's item id, which the rest of the
			// fragment uses as the index into offlineListView.getList().
			int position = (int) parent.getAdapter().getItemId(index);
			return onListLongClick(parent, view, position, id);
		}
	};

	private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position,
										  long id) {

			// The list view gets the click first, and the item is opened only when the list view
			// returns false.
			if (offlineListView.onItemClick(parent, view, position, id) == false) {
				int pstInt = (int) parent.getAdapter().getItemId(position);
				onListItemClick(parent, view, pstInt, id);
			}
		}
	};

	private ICommonBottomBarOnClickListener bottomBarOnClickListener = new ICommonBottomBarOnClickListener() {
		@Override
		public void onDeleteClick() {
			// The checked ids are captured when delete is pressed, so confirming removes that
			// selection even if the list changes while the dialog is open.
			final List<String> fileIds = offlineListView.getCheckedDatas();
			ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
			builder.setMessage(getString(R.string.tips_isdelete_offline));
			builder.setCanceledOnTouchOutside(false);
			builder.setTitle(R.string.common_tip);
			builder.setNegativeButton(R.string.common_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.common_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Order matters: files and records are removed first, then the list is
							// rebuilt from the remaining records, then initMenuBar hides the bar
							// and check boxes and resets the title.
							deleteLocalFile(fileIds);
							loadOfflineData();
							initMenuBar();
						}
					});
			builder.create().show();
		}

		@Override
		public void onFavoriteClick() {

		}

		@Override
		public void onDownloadClick() {

		}
	};

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.offline_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		offlineListView = (OfflineListView) findViewById(R.id.offline_file_listview);
		msgTipLayout = (LinearLayout) findViewById(R.id.common_msg_tip);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		offlineListView.setOnItemClickListener(onItemClickListener);
		offlineListView.setOnItemLongClickListener(onItemLongClickListener);
		// offlineBottomBar must already be set through setBottomBarView, because it is
		// dereferenced here without a null check.
		offlineBottomBar.setBottomBarOnClickListener(bottomBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		fileOfflineManager = FileOfflineFactory.getFileOfflineManager();
		// The adapter starts with no data; initAdapter wires in fileManagerListener, which is what
		// loads pages.
		offlineListView.setAdapter(new OfflineListViewAdapter(activity, null));
		offlineListView.initAdapter(activity, null, null, DiskFile.class, fileManagerListener);
		// The loading page stays up until loadOfflineData posts MSG_REFRESH_UI, and refreshUI then
		// replaces it through showTips.
		showLoadLayout(null);
		if (offlineBottomBar != null) {
			offlineBottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void onCreateTaskLoadData() {
		loadOfflineData();
	}

	@Override
	protected void refreshUI(Object param) {
		showTips();
		offlineListView.refreshView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is consumed only while some item is checked; returning false lets the default
			// back handling run.
			return goBackCheck();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean goBackCheck() {
		int dataSize = offlineListView.getCheckedDatas().size();

		exitRet = false;
		if (dataSize > 0) {
			initMenuBar();
			exitRet = true;
			return true;
		}

		return false;
	}

	private void showLoadLayout(String tips) {
		PageLoadingView pageLoadingView = new PageLoadingView(activity);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(pageLoadingView);
	}

	private void showEmptyLayout() {
		EmptyPageView emptyPageView = new EmptyPageView(getActivity(), R.string.no_offline_record);
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(emptyPageView);
	}


	private void hiddenMsgLayout() {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	private void showTips() {
		// With zero files, the list is hidden and the empty page is shown; otherwise the list is
		// shown and the message area is cleared.
		if (offlineListView.getFileNums() == 0) {
			offlineListView.setVisibility(View.GONE);
			showEmptyLayout();
		} else {
			offlineListView.setVisibility(View.VISIBLE);
			hiddenMsgLayout();
		}
	}

	/**
	 * 初始化menu
	 */
	protected void initMenuBar() {
		// The slide-down animation and the hiding of the check boxes happen only while the bar is
		// visible, but the title reset is sent on every call.
		if (offlineBottomBar.isShown()) {
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.menu_push_to_bottom);
			offlineBottomBar.startAnimation(anim);
			offlineBottomBar.setVisibility(View.GONE);
			offlineListView.hiddenCheckBox();
		}
		if(content!=null){
			content.getFileShareHandler().sendEmptyMessage(CommonFragment.COMMON_INIT_TITLE);
		}
	}

	private void loadOfflineData() {
		List<FileOffline> offlineInfo = new ArrayList<FileOffline>();
		// The whole list is replaced: it is cleared, then filled with every record, and the
		// refresh message makes refreshUI pick the empty or list state.
		offlineInfo = fileOfflineManager.getAllOfflineFileInfo();
		List<DiskFile> fileList = fileOfflineManager
				.getDiskFiles(offlineInfo);
		offlineListView.clear();
		offlineListView.appendToTopList(fileList);
		sendMessage(obtainMessage(MSG_REFRESH_UI, null));
	}

	private List<DiskFile> reloadOfflineData() {
		List<FileOffline> offlineInfo = new ArrayList<FileOffline>();
		offlineInfo = fileOfflineManager.getAllOfflineFileInfo();
		// Returns null when the manager gives no record list, and otherwise the converted DiskFile
		// entries.
		if(offlineInfo != null)
			return fileOfflineManager.getDiskFiles(offlineInfo);
		else
			return null;
	}

	public void setBottomBarView(OfflineBottomBarView bottomBarView) {
		this.offlineBottomBar = bottomBarView;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	private void onClickCheckBox(String formFilePath, View currentView,
			boolean isChecked) {
		int dataSize = offlineListView.getCheckedDatas().size();
		// Unchecking the last box leaves selection mode just as a back press does.
		if (dataSize == 0) {
			initMenuBar();
			return;
		}
		// The title shows the number of checked items, passed as message.obj.
		if (content != null && dataSize > 0) {
			Message message = new Message();
			message.what = CommonFragment.COMMON_SET_TITLE;
			message.obj = dataSize;
			content.getFileShareHandler().sendMessage(message);
		}
	}

	protected boolean onListLongClick(AdapterView parent, View view,
			int position, long id) {
		// A long press while the bar is already showing is consumed without changing the
		// selection; otherwise it shows the check boxes, checks the pressed row and slides the bar
		// in.
		if (offlineBottomBar.isShown()) {
			return true;
		}
		offlineListView.showCheckBox();
		offlineListView.selectCheckBox(view, position);

		if (offlineBottomBar != null) {
			offlineBottomBar.setVisibility(View.VISIBLE);
		}

		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.menu_push_from_bottom);
		offlineBottomBar.startAnimation(anim);

		return true;
	}

	/**
	 * 列表点击操作
	 */
	private void onListItemClick(AdapterView<?> parent, View view,
										int position, long rowID) {
		List<DiskFile> list = offlineListView.getList();

		// Guards against a position beyond the current list, for example when the list has been
		// cleared since the click.
		if (list != null && list.size() > position) {
			final DiskFile fileInfo = list.get(position);
			// A missing offline record means the file can no longer be opened, so a warning is
			// shown instead.
			FileOffline offlineInfo = fileOfflineManager.findLocalFileByFileId(list.get(position).getFileId());
			if(offlineInfo != null) {
				String fileSuffix = FileOpenUtil.getSuffix(fileInfo.getFilePath());
				//如果是图片类型
				if (FileOpenUtil.getImageType().contains(fileSuffix)) {
					ArrayList<String> fileIds = new ArrayList<String>();
					int position2 = 0;
					//获得全部图片的fileId的list
					for(DiskFile info:list){
						fileSuffix = FileOpenUtil.getSuffix(info.getFilePath());
						if(FileOpenUtil.getImageType().contains(fileSuffix)){
							fileIds.add(info.getFileId());
							if(info.getFileId().equals(fileInfo.getFileId())){
								position2 = fileIds.size()-1;
							}
						}
					}
					FileOpenFactory.getFileOpenManager().openForOfflineImage(activity, fileIds, position2);
				}else {
					// Any file that is not an image is opened from its record's local directory
					// and file name.
					FileOpenFactory.getFileOpenManager().open(activity,
							offlineInfo.getLocalFileDir(), offlineInfo.getFileName());
				}
			} else {
				MessageBarUtil.showAppMsg("文件不存在，请刷新列表", TipType.warn.getValue(), activity);
			}
		}
	}

	/**
	 * Does nothing for a null or empty list; otherwise each id is handled on its own, so one
	 * missing record does not stop the rest.
	 */
	private void deleteLocalFile(List<String> fileIds) {
		if (fileIds != null && fileIds.size() > 0) {
			for (String fid : fileIds) {
				FileOffline offlineInfo = fileOfflineManager.findLocalFileByFileId(fid);
				// the local record may already be gone
				if (offlineInfo != null) {
					// The local path is DOWNLOAD_DIR plus the record's file path plus a separator,
					// with the file name as the child.
					String fileDir = BaseConfig.DOWNLOAD_DIR + offlineInfo.getFilePath()
							+ File.separatorChar;
					File dirFile = new File(fileDir, offlineInfo.getFileName());
					if (dirFile.exists()) {
						dirFile.delete();
					}
				}
				// The record is removed even when it was not found or no file existed on disk.
				fileOfflineManager.removeLocalFileByFileId(fid);
			}
		}
	}
}
