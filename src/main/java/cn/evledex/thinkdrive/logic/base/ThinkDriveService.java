/*
 * Long-running background service that ties app-wide events to the user session. A receiver
 * dispatches app-internal broadcasts (upgrade, logout, sync time, exit, clear or release data,
 * messages) to private handlers. Listeners on the shared transfer manager mirror download state
 * into favorite-file status and keep a cached copy of each uploaded file. A handler loop asks the
 * user manager every 60 seconds whether device data should be wiped. releaseData is the common
 * session teardown used by logout, destroy and data wipe, and destroying the service or wiping
 * data kills the whole process.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.DefaultResponse;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.activities.LoginApActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.appupdate.ActivityCallBack;
import cn.evledex.thinkdrive.ui.appupdate.AppInstall;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;

import com.galdalix.skydrive.R;

import java.io.File;
import java.io.IOException;

public class ThinkDriveService extends Service {
	private static final String TAG = "ThinkDriveService";
	/**
	 * Set to true on every onStart so other code can tell the service has been started.
	 */
	public static boolean isInitService = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		EvtLog.i(TAG, "正在启动服务...");
		// Listeners and receivers are registered first; the first device-clear check then runs
		// 60000 ms (one minute) later.
		registerTransferListener();
		registerReceiver();
		// Must be true before the runnable is posted, because the runnable checks it on each run.
		isClearDevice = true;
		handler.postDelayed(deviceClearRunnable, 60000);
		super.onCreate();
	}

	private boolean isExit = false;
	private boolean isClearDevice = false;

	@Override
	public void onStart(Intent intent, int startId) {
		if (isExit) {
			// Resetting isExit lets a later release_exit broadcast stop the service again.
			isExit = false;
		}
		super.onStart(intent, startId);
		isInitService = true;
	}

	@Override
	public void onDestroy() {
		EvtLog.e(TAG, "service has  destroied");
		// The flag is cleared first and receivers and listeners are removed before releaseData
		// stops transfers and drops caches. killProcess comes last and ends the whole app process,
		// not just this service.
		isClearDevice = false;
		unRegisterReceiver();
		unRegisterTransferListener();
		releaseData();
		BaseActivity.releaseAllActivities();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.thinkdrive.upgrade");
		filter.addAction("com.thinkdrive.logout");
		filter.addAction("com.thinkdrive.update_syndate");
		filter.addAction("com.thinkdrive.release_exit");
		filter.addAction("com.thinkdrive.download");
		filter.addAction("com.thinkdrive.cleardata");
		filter.addAction("com.thinkdrive.releasedata");
		filter.addAction("com.thinkdrive.show_msg");
		// From Android 13 (TIRAMISU) the receiver is registered as not exported, limiting it to
		// this app. Older versions instead require senders to hold BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter, BaseConfig.BROADCAST_PERMISSION, null);
		}
		// AppInstall's own receiver shares this service's lifetime and is unregistered in
		// unRegisterReceiver.
		AppInstall.getInstance(this).registerReceiver();
	}

	private void unRegisterReceiver() {
		unregisterReceiver(broadcastReceiver);
		AppInstall.getInstance(this).unregisterReceiver();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each registered action maps to exactly one handler.
			if (action.equals("com.thinkdrive.upgrade")) {
				upgrade(intent);
			} else if (action.equals("com.thinkdrive.logout")) {
				logout(intent);
			} else if (action.equals("com.thinkdrive.update_syndate")) {
				// Stores the current time as the last sync time, in the pattern yyyy/MM/dd
				// HH:mm:ss.
				ConfigUtil.getInstance().setLastSyncTime(DateUtil.getDateToString(DateUtil.getDate(), "yyyy/MM/dd HH:mm:ss"));
			} else if (action.equals("com.thinkdrive.release_exit")) {
				exit(intent);
			} else if (action.equals("com.thinkdrive.download")) {
				download(intent);
			}else if (action.equals("com.thinkdrive.cleardata")) {
				clearData();
			}else if (action.equals("com.thinkdrive.releasedata")) {
				releaseData();
			}else if (action.equals("com.thinkdrive.show_msg")) {
				// errorCode falls back to 0 when the extra is absent.
				showTipMessage(intent.getIntExtra("errorCode", 0));
			}
		}
	};

	private void upgrade(Intent intent) {
		String url = intent.getStringExtra("url");
		String versionName = intent.getStringExtra("versionName");
		// With url "a/b/td.apk", lastIndexOf gives 3, so the name becomes "td.apk". When the last
		// slash is at index 0, or there is none, the versionName extra is kept.
		if(url != null){
			// 以下载地址中的文件名作为应用名
			int pos = url.lastIndexOf("/");
			if(pos > 0){
				versionName = url.substring(pos+1);
			}
		}
		// Hands the download and install over by broadcast, carrying the package name, display
		// name, icon, URL and a callback object.
		Intent installIntent = new Intent("cn.evledex.thinkdrive.broadcast.upgrade");
		installIntent.putExtra("packageName", getPackageName());
		installIntent.putExtra("appName", versionName);
		installIntent.putExtra("res_icon", R.drawable.ic_launcher);
		installIntent.putExtra("tickText", versionName);
		installIntent.putExtra("downloadUrl", url);
		installIntent.putExtra("cn.evledex.framework.appupdate.ActivityCallBack", new ActivityCallBack());
		sendBroadcast(installIntent);
	}

	private void logout(Intent intent) {
		// The server logout request is only sent while user info is present; null is passed for
		// the listener.
		if(GlobleInfo.userInfo != null){
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/userlogout.do?returnType=json");
			AsyncHttpUtil.simpleJsonRequest(url, null,DefaultResponse.class ,null);// 服务器退出
		}
		// Local credentials are cleared, the session is torn down and activities are closed before
		// the login screen opens. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
		// Service context.
		ConfigUtil.getInstance().clearLogininfo();
		releaseData();
		BaseActivity.releaseAllActivities();
		UserMessageManager.getInstance().setLoginAccount("");
		Intent newIntent = new Intent(this, LoginApActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
		MainActivity.onDestroyMainActivity();
	}

	private void exit(Intent intent) {
		// The guard makes repeated release_exit broadcasts call stopSelf only once, until onStart
		// resets isExit.
		if (!isExit) {
			GlobleInfo.userInfo = null;
			isExit = true;
			stopSelf();
		}
	}

	private void download(Intent intent) {
		intent.getIntExtra("downloadId", -1);
	}
	
	private void releaseData() {
		//退出删除用户信息  再次登录需要初始化
		GlobleInfo.userInfo = null;
		GlobleInfo.isClosedGlobleCache = true;
		
		FileTransferFactory.getFileTransferManager().stopAllTransferTask();
		ThreadPoolFactory.getThreadPoolManager().stopAllTask();
		AsyncHttpClient.closeAsyHttpClient();
		FileTransferContentFragment.releaseCache();
		FileShareContentFragment.releaseCache();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();
	}
	//显示消息
	private void showTipMessage(int errorCode) {
		 // The success code shows nothing. Any other code shows a warning bar on the top activity,
		 // or on the main activity when no top activity is known.
		 if(ThinkDriveExceptionCode.success.getErrorCode() != errorCode)
		 {
			Activity activity = BaseActivity.getTopActivity();
			if(activity ==null)
			{
				activity = MainActivity.mainActivity;
			}
			MessageBarUtil.showAppMsg(errorCode, TipType.warn.getValue(),activity);
		 }
	}

	/**
	 * Only files whose favorite status is not normal are updated: start sets working, success sets
	 * suc, pause sets pause and fail sets fail. A missing transfer or remote-file record leaves
	 * everything unchanged.
	 */
	private IDownloadListener downloadListener = new IDownloadListener() {

		@Override
		public void onStartDownload(int downloadId) {
			IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(downloadId);
			if (fileTransfer != null) {
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileTransfer.getFileId());
				if (remoteFile != null && remoteFile.getIsFavorite() != FavoriteStatus.normal.getValue()) {
					remoteFileManager.updateFavStatus(fileTransfer.getFileId(), FavoriteStatus.working.getValue(), null);
				} 
			}
		}

		@Override
		public void onDownloading(int downloadId, long downloadLength, long totalLength) {

		}

		@Override
		public void onDownloadSuccess(int downloadId) {
			IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(downloadId);
			if (fileTransfer != null) {
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileTransfer.getFileId());
				if (remoteFile != null&& remoteFile.getIsFavorite() != FavoriteStatus.normal.getValue()) {
					remoteFileManager.updateFavStatus(fileTransfer.getFileId(), FavoriteStatus.suc.getValue(), null);
				} 
			}
		}

		@Override
		public void onDownloadPause(int downloadId) {
			IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(downloadId);
			EvtLog.e("-----", ">>>>>>>>>" + downloadId+"====="+fileTransfer);
			if (fileTransfer != null) {
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileTransfer.getFileId());
				if (remoteFile != null&& remoteFile.getIsFavorite()!= FavoriteStatus.normal.getValue()) {
					remoteFileManager.updateFavStatus(fileTransfer.getFileId(), FavoriteStatus.pause.getValue(), null);
				} 
			}
		}

		@Override
		public void onDownloadFail(int downloadId, int errorCode, String message) {
			IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(downloadId);
			if (fileTransfer != null) {
				RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileTransfer.getFileId());
				if (remoteFile != null && remoteFile.getIsFavorite() != FavoriteStatus.normal.getValue()) {
					remoteFileManager.updateFavStatus(fileTransfer.getFileId(), FavoriteStatus.fail.getValue(), null);
				} 
			}
		}

	};
	
	private IUploadListener uploadListener = new IUploadListener() {
		@Override
		public void onStartUpload(int uploadId) {
		}

		@Override
		public void onUploading(int uploadId, long uploadedLength, long totalLength) {
		}

		@Override
		public void onUploadSuccess(int uploadId) {
			IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
			
			// 上传完成后把文件留一份到缓存目录
			FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(uploadId);
			// Only normal-type transfers are copied. With local dir "/sd/a", file "x.txt" and
			// remote path "/docs", the source is "/sd/a/x.txt" and the cache copy is CACHE_DIR +
			// "/docs/x.txt". A missing source is skipped, and an IOException is only printed.
			if(fileTransfer.getTransferFileType() == TransferFileType.normal.getValue()){
				String sourceFilePath = fileTransfer.getLocalFileDir() + File.separatorChar + fileTransfer.getFileName();
				File sourceFile = new File(sourceFilePath);
				String cacheFilePath = BaseConfig.CACHE_DIR + fileTransfer.getRemotePath() + File.separatorChar + sourceFile.getName();
				File cacheFile = new File(cacheFilePath);
				try {
					if(sourceFile.exists()){
						FileUtil.copyFile(sourceFile, cacheFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onUploadPause(int uploadId) {
		}

		@Override
		public void onUploadFail(int uploadId, int errorCode, String message) {
		}
	};

	private void registerTransferListener() {
		// The same listener instances are added here and removed in unRegisterTransferListener, so
		// removal matches registration.
		FileTransferFactory.getFileTransferManager().addUploadListener(uploadListener);
		FileTransferFactory.getFileTransferManager().addDownloadListener(downloadListener);
	}

	private void unRegisterTransferListener() {
		FileTransferFactory.getFileTransferManager().removeUploadListener(uploadListener);
		FileTransferFactory.getFileTransferManager().removeDownloadListener(downloadListener);
	}	
	
	/**
	 * Used only to schedule deviceClearRunnable; its message handling is empty. The no-argument
	 * Handler binds to the main looper, because service fields are initialised on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};	
	
	
	private Runnable deviceClearRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (!isClearDevice) {
				handler.removeCallbacks(deviceClearRunnable);
			}
			// The wipe check runs only while a logged-in user with a user id is present; a success
			// callback from the user manager triggers clearData.
			if(GlobleInfo.userInfo != null && GlobleInfo.userInfo.getUserId()!= null){
				UserFactory.getUserManager().clearDeviceData(ThinkDriveService.this,GlobleInfo.userInfo.getLoginAccount(), new IBaseListener() {				
					@Override
					public void onSuccess(Object obj) {
						clearData();
					}
					
					@Override
					public void onFailed(int errorCode, String errorMsg) {
					}
				});
			}
			// Re-posts itself, so the check repeats every 60000 ms.
			handler.postDelayed(deviceClearRunnable, 60000);
		}
	};
	private void clearData(){
		java.io.File file = new File(BaseConfig.CURRENT_USER_HOME_DIR);
		// Nothing happens unless the current user's home directory exists. Otherwise the directory
		// is deleted recursively, stored name, password and last login time are blanked, the
		// session is released and activities are closed. The process is then killed, so no code
		// after this runs.
		if(file.exists()){
		    FileUtil.deleteDirRecursive(file);
		    ConfigUtil.getInstance().setUserName("");
			ConfigUtil.getInstance().setPassword("");
			ConfigUtil.getInstance().setLastLoginTime("");
			releaseData();
			BaseActivity.releaseAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
