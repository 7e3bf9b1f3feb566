/*
 * Lists photos from the cloud photo backup in pages of 40 and caches the fully uploaded ones in a
 * local database for offline viewing. With a network, startRefreshing drives the refresh listener,
 * which calls send with a page number; the manager's callback filters the page, queues handler
 * messages that clear, cache and toggle load-more, and passes the page to refreshUI through the
 * base activity. Without a network, cached rows are copied from the DAO into strPathList instead.
 * mCurrPage and isRequestFinish are shared by the listener, the callbacks and the polling loop in
 * send.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoItemInfoDao;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.PhotoBackDiskFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.adapter.PhotoBaseAdapter;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.IPullToRefresh;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh2.PullToRefreshListView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the lint warning raised by the non-static anonymous Handler declared
 * below.
 */
@SuppressLint("HandlerLeak")
public class DrivePhotoGroupActivity extends BaseActivity {
	
	private static final String TAG = "DrivePhotoGroupActivity";
	
	/**
	 * Page size sent with every request; a reply of at least this many items is taken to mean
	 * another page may follow.
	 */
	private static final int LIST_PAGE_COUNT = 40;
	
	private PhotoBaseAdapter mDrivePhotoBaseAdatper;
	
	private TitleBarView titleBarView;
	private PullToRefreshListView mDrivePhotoFolderList;
	private TextView noDataTxt;

	private final int RSUI1 = 1;
	private final int RSUI2 = 2;
	private final int RSUI3 = 3;
	private final int RSUI4 = 4;
	private final int RSUI5 = 5;
	private final int RSUI6 = 6;
	private final int RSUI7 = 7;
	
	private PhotoItemInfoDao mPhotoItemInfoDao = null;
	
	/**
	 * One-based page number: onRefresh resets it to 1, onLoadMore raises it before sending, and a
	 * failed later page lowers it again.
	 */
	private int mCurrPage = 1;
	
	private IPhotoBackdiskManager photoBackdiskManager = null;
	
	protected IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	
	/**
	 * Backing list passed to the adapter's constructor; the offline branch fills it directly, and
	 * onDestroy clears it and sets it to null.
	 */
	private List<PhotoItemInfo> strPathList = new ArrayList<PhotoItemInfo>();
	
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onLeftClick(View v) {
			
		}

		@Override
		public void onRightClick(View v) {
			
		}

		@Override
		public void onMiddleClick(View v) {
			
		}

		@Override
		public void onMessageClick(View v) {
			
		}

		@Override
		public void onBackBtnClick(View v) {
			DrivePhotoGroupActivity.this.finish();
		}
	};
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; the network
	 * callbacks post here through sendMsg so that view and DAO changes happen on that thread, in
	 * the order they were sent.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// First page arrived: empty the shown list here, on the UI thread, before refreshUI adds
			// the page, and wipe the local cache so it is rebuilt from this page.
			case RSUI1:
				mDrivePhotoBaseAdatper.clear();
				mDrivePhotoBaseAdatper.updateDataListSize();
				mDrivePhotoFolderList.stopRefresh();
				mDrivePhotoFolderList.setPullLoadEnable(true);
				mPhotoItemInfoDao.deleteAllPhotoItemInfo();
				break;
			// A later page arrived or failed; only the load-more spinner is stopped and the list
			// stays as it is.
			case RSUI2:
				mDrivePhotoFolderList.stopLoadMore();
				break;
			// Empty first page or failed first page: hide the list and show the no-data text.
			case RSUI3:
				mDrivePhotoFolderList.setVisibility(View.GONE);
				noDataTxt.setVisibility(View.VISIBLE);
				break;
			// RSUI4 and RSUI5 switch load-more off or on depending on whether the last reply
			// filled a whole page.
			case RSUI4:
				mDrivePhotoFolderList.setPullLoadEnable(false);
				break;
			case RSUI5:
				mDrivePhotoFolderList.setPullLoadEnable(true);
				break;
			// Caches one fully uploaded item; a failed insert is printed and skipped, so the
			// remaining items are still stored.
			case RSUI6:
				try {
					mPhotoItemInfoDao.insert((PhotoItemInfo) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RSUI7:
				mDrivePhotoBaseAdatper.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mDrivePhotoFolderList = (PullToRefreshListView) findViewById(R.id.dirve_folder_list);
		noDataTxt = (TextView) findViewById(R.id.no_data);
		// Html.fromHtml turns the &nbsp; entities into non-breaking spaces that indent the
		// message.
		noDataTxt.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.no_datas)));
		// The pull gesture is switched off; the only refresh is the one started by startRefreshing
		// in onCreateTaskLoadData.
		mDrivePhotoFolderList.setPullRefreshEnable(false);
		titleBarView = (TitleBarView) findViewById(R.id.bar_title);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		// The DAO is created here so it exists before onCreateTaskLoadData reads it offline and
		// before the handler deletes from it or inserts into it.
		checkUploadPhotoDao();
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		
		titleBarView.setTitle(getString(R.string.photo_floder_name));

		// Built here because onCreateTaskAddView attaches this adapter to the list view and
		// registers its click listener.
		mDrivePhotoBaseAdatper = new PhotoBaseAdapter(this,strPathList);
	}

	@Override
	protected void onCreateTaskAddView() {
		
		mDrivePhotoFolderList.setAdapter(mDrivePhotoBaseAdatper);

		mDrivePhotoBaseAdatper.setmPhotoItemOnClickListener(new PhotoBaseAdapter.PhotoItemOnClickListener() {
			
			@Override
			public void onClick(View view, int position, PhotoItemInfo context) {
				
				// A null item does nothing, so a tap only opens the viewer when the adapter
				// supplies a PhotoItemInfo.
				if (context != null) {
					Intent intent = new Intent(DrivePhotoGroupActivity.this,PhotoGroupActivity.class);

					
					//点击某个图片，把整个列表传给图片浏览界面
					intent.putParcelableArrayListExtra("PATHLIST", (ArrayList<PhotoItemInfo>)mDrivePhotoBaseAdatper.getList());
					intent.putExtra("POSITION",position);
					intent.putExtra("PHOTONAME", context.getFileName());
					startActivity(intent);

				}

			}
		});
	
	}
	
	@Override
	protected void refreshUI(Object obj) {
		
		// obj is the page the callback built; it joins the shown list only here, on the UI thread.
		mDrivePhotoBaseAdatper.appendToBottomList((List<PhotoItemInfo>) obj);
		mDrivePhotoFolderList.setVisibility(View.VISIBLE);
		noDataTxt.setVisibility(View.GONE);

		mDrivePhotoBaseAdatper.notifyDataSetChanged();
		
	}

	/**
	 * Clears the shown list and asks the manager to close the pending file-list request before the
	 * base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		if(strPathList != null){
			strPathList.clear();
			strPathList = null;
		}
		
		if(photoBackdiskManager != null){
			photoBackdiskManager.closePhotoBackDiskFileListRequest();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.dirve_photo_folder_activity;
	}

	@Override
	protected void onCreateTaskLoadData() {
		photoBackdiskManager = PhotoBackDiskFactory.getPhotoBackManager();
		// The network is checked only once, when loading starts; the listener is registered only
		// when a connection exists.
		if(NetworkCheckUtil.isNetworkAvailable(this)){
			
			mDrivePhotoFolderList.setOnRefreshListener(new IPullToRefresh.OnRefreshListener(){

				@Override
				public void onRefresh() {
					mCurrPage = 1;
					send(mCurrPage);
				}

				@Override
				public void onLoadMore() {
					mCurrPage ++;
					send(mCurrPage);
				}
				
			});
			mDrivePhotoFolderList.startRefreshing();
		
		}else{
			mDrivePhotoFolderList.setPullLoadEnable(false);
			mDrivePhotoFolderList.isGone();
			// Offline path: load-more stays off and only items cached by earlier RSUI6 messages
			// can be shown.
			List<PhotoItemInfo> thisPhotoItems = mPhotoItemInfoDao.getAllPhotoItem(); //本地查询
			if(thisPhotoItems != null && thisPhotoItems.size()>0){
				EvtLog.d(TAG, "本地浏览过的图片Count：" + thisPhotoItems.size());
				// Each cached row is copied field by field into a new PhotoItemInfo before it
				// joins the list; with three cached rows, strPathList gains three new objects and
				// the adapter is then notified.
				for(PhotoItemInfo item : thisPhotoItems){
					PhotoItemInfo thisItem = new PhotoItemInfo();
	    			thisItem.setPicDownloadUrl(item.getPicDownloadUrl());
					thisItem.setAppFileId(item.getAppFileId());
					thisItem.setFileName(item.getFileName());
					thisItem.setFilePath(item.getFilePath());
					thisItem.setCreateDate(item.getCreateDate());
					thisItem.setCreatedByName(item.getCreatedByName());
					thisItem.setCreatedByUsn(item.getCreatedByUsn());
					thisItem.setFileCount(item.getFileCount());
					thisItem.setFileLevel(item.getFileLevel());
					thisItem.setFileSize(item.getFileSize());
					thisItem.setFileSort(item.getFileSort());
					thisItem.setFileType(item.getFileType());
					thisItem.setId(item.getId());
					thisItem.setUsn(item.getUsn());
					thisItem.setUserId(item.getUserId());
					thisItem.setModifyDate(item.getModifyDate());
					thisItem.setUploadSize(item.getUploadSize());
					thisItem.setParentId(item.getParentId());
					thisItem.setFileVersion(item.getFileVersion());
					strPathList.add(thisItem);
				}
				mDrivePhotoBaseAdatper.notifyDataSetChanged();
			}else{
				mDrivePhotoFolderList.setVisibility(View.GONE);
				noDataTxt.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Asks the backup manager for one page and then blocks the calling thread until a callback
	 * marks the request finished.
	 */
	public void send(int currPage) {
		photoBackdiskManager.getRootPhotoBackDiskFileList(this, currPage, LIST_PAGE_COUNT, new IGetPhotoBackDiskFileListListener(){

			@Override
			public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var var) {
				// This callback only marks the request finished and leaves the list and the cache
				// unchanged.
				isRequestFinish = true;
			}

			@Override
			public void onSuccessCallback(List<PhotoItemInfo> list) {
				if (mCurrPage == 1) {
					// RSUI1在主线程清空列表，本页随后由refreshUI加入
					sendMsg(RSUI1,null);
				} else {
					sendMsg(RSUI2,null);
				}
				
				List<PhotoItemInfo> pageList = new ArrayList<PhotoItemInfo>();
				// Only items whose file size equals their uploaded size are kept, so partly
				// uploaded files are neither shown nor cached; for example, a page of 40 items
				// with 3 still uploading yields 37.
				if(list != null && list.size()>0){
					EvtLog.e(TAG, list.size() + "...." + list.toString());
					for(PhotoItemInfo item : list){
						if( item.getFileSize() == item.getUploadSize()){
							 PhotoItemInfo thisItem = new PhotoItemInfo();
							 thisItem.setPicDownloadUrl(item.getPicDownloadUrl());
							 thisItem.setAppFileId(item.getAppFileId());
							 thisItem.setFileName(item.getFileName());
							 thisItem.setFilePath(item.getFilePath());
							 thisItem.setCreateDate(item.getCreateDate());
							 thisItem.setCreatedByName(item.getCreatedByName());
							 thisItem.setCreatedByUsn(item.getCreatedByUsn());
							 thisItem.setFileCount(item.getFileCount());
							 thisItem.setFileLevel(item.getFileLevel());
							 thisItem.setFileSize(item.getFileSize());
							 thisItem.setFileSort(item.getFileSort());
							 thisItem.setFileType(item.getFileType());
							 thisItem.setId(item.getId());
							 thisItem.setUsn(item.getUsn());
							 thisItem.setUserId(item.getUserId());
							 thisItem.setModifyDate(item.getModifyDate());
							 thisItem.setUploadSize(item.getUploadSize());
							 thisItem.setParentId(item.getParentId());
							 thisItem.setFileVersion(item.getFileVersion());
							
							pageList.add(thisItem);
							sendMsg(RSUI6,thisItem);
						}
					}
					EvtLog.e(TAG, "<><><<<" + pageList.size() + "...." + pageList.toString());
					// ask the base activity to add the page and refresh the UI
					sendMessage(obtainMessage(MSG_REFRESH_UI,pageList));
				}
				
				// This check also catches a first page that had items but none fully uploaded,
				// which leaves pageList empty.
				if(pageList.size() <= 0 && mCurrPage == 1){
					sendMsg(RSUI3,null);
				}
				
				// The decision uses the raw reply size before filtering, so 40 items with some
				// filtered out still enable load-more, while 25 items disable it.
				if(list != null && list.size() >= LIST_PAGE_COUNT){
					sendMsg(RSUI5,null);
				}else{
					sendMsg(RSUI4, null);
				}
				isRequestFinish = true;
			}
			
			@Override
			public void onFailCallback(int result, String resultDesc) {
				
				// A failed first page switches to the empty view; a failed later page keeps the
				// list, stops load-more and steps back, so the next load-more asks for it again.
				if (mCurrPage == 1) {
					sendMsg(RSUI3,null);
				} else {
					mCurrPage --;
					sendMsg(RSUI2,null);
				}
				
				isRequestFinish = true;
			}
		});
		
		// Polls every 500 ms until a callback sets isRequestFinish or
		// GlobleInfo.isClosedGlobleCache is raised; an interrupt is ignored and polling goes on.
		while (!isRequestFinish) {
			if (GlobleInfo.isClosedGlobleCache) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
		}
	}
	
	/**
	 * Volatile because the callbacks write this flag on one thread while the loop in send reads it
	 * on another.
	 */
	private volatile boolean isRequestFinish = false;
	
	/**
	 * Fills a message from mHandler's pool with the given code and payload and queues it to run on
	 * the main thread.
	 */
	private void sendMsg(int what,Object obj){
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 检查数据库连接初始化
	 */
	private void checkUploadPhotoDao(){
		// Fetched once from the database at BaseConfig.DATABASE_PATH; later calls keep the
		// existing DAO.
		if(mPhotoItemInfoDao == null){
			mPhotoItemInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(PhotoItemInfoDao.class, PhotoItemInfo.class);
		}
	}
	
}
