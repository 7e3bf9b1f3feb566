/*
 * Android service that watches photo folders and backs up new photos automatically. Each start
 * intent carries a list of folder paths. A background thread creates a PhotoFolderListener for
 * each path not yet watched and then starts all listeners. Listeners post message 1 with a file
 * path to mHandler, which checks the Wi-Fi-only setting and then uploads the file to the user
 * disk, recording the path and time of the last backup. mListSDCard and mWatchedPaths are changed
 * only under the mListSDCard lock, and onDestroy stops and clears both.
 */
package cn.evledex.thinkdrive.logic.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class PhotoBackupServer extends Service{
	
	private final String TAG = PhotoBackupServer.class.getSimpleName();
	
	/**
	 * Holds the id returned by the latest upload call; it is overwritten for every new photo.
	 */
	private int transferId = -1;
	private IFileTransferManager fileTransferManager;
	private Handler mHandler;
	private String dataPath; 
	private PhotoFolderListener mPhotoFolderListener;
	/**
	 * All folder listeners. The monitor of this list also guards mWatchedPaths.
	 */
	private List<PhotoFolderListener> mListSDCard = new ArrayList<PhotoFolderListener>();
	/**
	 * Paths that already have a listener, so repeated start intents do not create a second watcher
	 * for the same folder.
	 */
	private List<String> mWatchedPaths = new ArrayList<String>();

	private List<String> pathList = new ArrayList<String>();
	private YetUploadPhotoInfoDao mYetUploadPhotoDo = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A null intent keeps the previous list. Otherwise pathList is cleared and takes the intent's
	 * PHOTOPATHLIST only if that list is non-empty, so an empty extra leaves pathList empty.
	 */
	private void loadArray(Intent intent) {
		if (intent == null) {
			return;
		}
		pathList.clear();
		ArrayList<String> alistpath = (ArrayList<String>) intent.getExtras().getSerializable("PHOTOPATHLIST");
		if (alistpath.size() > 0) {
			pathList = alistpath;
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate() {
		super.onCreate();
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		// The Handler is created inside onCreate, so it binds to the main thread's looper, and
		// handleMessage, and therefore each upload, runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					dataPath = (String)msg.obj;
					// Empty paths are skipped. With Wi-Fi-only enabled, an available non-Wi-Fi
					// network drops the event, while having no network at all still falls through
					// to the upload.
					if (!TextUtils.isEmpty(dataPath)) {
						// 仅WiFi上传时，非WiFi网络下不备份
						if(ConfigUtil.getInstance().getUploadPhotoInWifi() && NetworkCheckUtil.isNetworkAvailable(PhotoBackupServer.this) &&
								!NetworkCheckUtil.checkWifiNetwork(PhotoBackupServer.this)){
							return;
						}
						checkUploadPhotoDao();
						upLoader(dataPath);
					}
				}
			}
		};
	}

	private void upLoader(String uplodaFilePath) {
		
		File file =  new File(uplodaFilePath);
		// The upload parameters use the file's parent folder and name, the user disk, the
		// photo-backup transfer type and the device model.
		UploadParams uploadParams = FileTransferUtil.getUploadParams(null, null, null, file.getParent(), null, 
				file.getName(), null, DiskType.userDisk.getValue(), TransferFileType.picBack.getValue(), Build.MODEL);

		transferId = fileTransferManager.upload(PhotoBackupServer.this,uploadParams);
		
		// The last backup path and time are recorded right after upload returns, without waiting
		// for any upload result callback.
		ConfigUtil.getInstance().setLastBackupPhotoPath(uplodaFilePath);
		ConfigUtil.getInstance().setLastBackupTime(DateUtil.getDateToString(DateUtil.getDate(), "yyyy/MM/dd HH:mm:ss"));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		loadArray(intent);
		EvtLog.d(TAG, pathList.toString());
		// Listeners are built off the main thread. Each start adds listeners for the paths not
		// yet watched, then starts every listener in the list.
		final List<String> paths = new ArrayList<String>(pathList);
		Thread t = new Thread() {
			@Override
			public void run() {
				synchronized (mListSDCard) {
					if (paths.size() != 0) {
						for (int i = 0; i < paths.size(); i++) {
							if (mWatchedPaths.contains(paths.get(i))) {
								continue;
							}
							mWatchedPaths.add(paths.get(i));
							mPhotoFolderListener = new PhotoFolderListener(paths.get(i), mHandler);
							mListSDCard.add(mPhotoFolderListener);
						}
					}
					// Every listener in the list is started again on each start, including
					// listeners added by earlier starts.
					for (int i = 0; i < mListSDCard.size(); i++) {
						mListSDCard.get(i).startWatching();
					}
				}
			}
		};
		t.start();
	}
	@Override
	public void onDestroy() {
		// Takes the same lock as the start thread so that stopping and clearing never interleave
		// with adding listeners. Clearing mWatchedPaths lets a later start watch the same folders
		// again.
		synchronized (mListSDCard) {
			for (int i = 0; i < mListSDCard.size(); i++) {
				mListSDCard.get(i).stopWatching();
			}
			mListSDCard.clear();
			mWatchedPaths.clear();
		}
		if(mHandler != null){
			mHandler = null;
		}
		if(mYetUploadPhotoDo != null){
			mYetUploadPhotoDo = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Creates the DAO on first use only.
	 */
	private void checkUploadPhotoDao(){
		if(mYetUploadPhotoDo == null){
			mYetUploadPhotoDo =  DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(YetUploadPhotoInfoDao.class,YetUploadPhotoInfo.class);
		}
	}
}
