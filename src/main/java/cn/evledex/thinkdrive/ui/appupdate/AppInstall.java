/*
 * Downloads an update package when an in-app broadcast asks for one, then hands the file to the
 * system installer. A singleton holds the application context and a receiver; registerReceiver
 * must run before broadcasts arrive, and unregisterReceiver only after it. Each broadcast starts a
 * task that runs download, which streams the file to the upgrade path and reports through an
 * observer: start, then downloading with a 0–100 percent, then finish with the file or error.
 * NotifyObserver turns these calls into one updating notification plus an optional progress
 * callback, and finally opens the installer.
 */
package cn.evledex.thinkdrive.ui.appupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级安装<br/>
 * 收到升级广播后下载安装包到升级目录，通知栏显示进度，下载完成后打开系统安装界面
 */
public class AppInstall {
	/** 升级广播 */
	public static final String ACTION_UPGRADE = "cn.evledex.thinkdrive.broadcast.upgrade";
	/** 广播中进度回调的键 */
	private static final String EXTRA_CALLBACK = "cn.evledex.framework.appupdate.ActivityCallBack";
	/** 通知渠道及ID */
	private static final String CHANNEL_ID = "upgrade";
	/**
	 * A single fixed id, so progress updates and the failure notice replace the same notification.
	 */
	private static final int NOTIFICATION_ID = 1001;

	private static AppInstall instance = null;

	private Context context;

	private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String url = intent.getStringExtra("downloadUrl");
			final String appName = intent.getStringExtra("appName");
			// Missing extras give a null url and name and the default download icon. A missing
			// callback is null and is checked before use.
			final int iconResId = intent.getIntExtra("res_icon", android.R.drawable.stat_sys_download);
			final ActivityCallBack callBack = intent.getParcelableExtra(EXTRA_CALLBACK);
			// Broadcast receivers run on the main thread, so the network download is moved to a
			// separate task.
			new ThreadTaskObject() {
				@Override
				public void run() {
					download(new NotifyObserver(url, appName, iconResId, callBack));
				}
			}.start();
		}
	};

	private AppInstall(Context context) {
		// Keeps the application context so the singleton holds no activity. The context passed to
		// later getInstance calls is ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized AppInstall getInstance(Context context) {
		if (instance == null) {
			instance = new AppInstall(context);
		}
		return instance;
	}

	/**
	 * 注册升级广播
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_UPGRADE);
		// From API 33 the receiver is registered as not exported; earlier versions restrict
		// senders with BaseConfig.BROADCAST_PERMISSION instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(upgradeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(upgradeReceiver, filter, BaseConfig.BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * 注销升级广播
	 */
	public void unregisterReceiver() {
		context.unregisterReceiver(upgradeReceiver);
	}

	/**
	 * 下载安装包，过程回调observer，在工作线程中执行
	 */
	private void download(AUpdateObserver observer) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			observer.noMiniSD();
			return;
		}
		File file = new File(BaseConfig.UPGRADE_DIR, BaseConfig.UPGRADE_APK_NAME);
		// An existing file is reused only if the observer allows it, and NotifyObserver always
		// asks to download again.
		if (file.exists() && !observer.isRedownloadIfExists()) {
			observer.finish(file);
			return;
		}
		observer.start();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(observer.getDownloadUrl()).openConnection();
			// getContentLength returns -1 when the server sends no length, and progress then stays
			// at 0 until finish.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The percent comes from bytes: 4,096 of 8,192 done gives 50. Multiplying in long
				// keeps large files from overflowing int.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				// Only a change in whole percent reaches the observer, so at most 101 updates are
				// posted however many reads occur.
				if (progress != lastProgress) {
					lastProgress = progress;
					observer.downloading(progress);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// Called inside the try, so an exception from starting the installer is also reported
			// as error(0).
			observer.finish(file);
		} catch (Exception e) {
			e.printStackTrace();
			observer.error(0);
		} finally {
			// On the success path these closes repeat earlier calls, and any close error is
			// ignored.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 在通知栏显示下载进度，完成后打开安装界面
	 */
	private class NotifyObserver extends AUpdateObserver {
		private String url;
		private ActivityCallBack callBack;
		private NotificationManager notificationManager;
		private Notification.Builder builder;

		NotifyObserver(String url, String appName, int iconResId, ActivityCallBack callBack) {
			this.url = url;
			this.callBack = callBack;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationManager.createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, "应用升级", NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(iconResId).setContentTitle(appName).setTicker(appName);
		}

		@Override
		protected boolean isRedownloadIfExists() {
			// 已有的安装包可能是旧版本
			return true;
		}

		@Override
		protected String getDownloadUrl() {
			return url;
		}

		@Override
		protected void start() {
			downloading(0);
		}

		@Override
		protected void downloading(int progress) {
			// setOngoing keeps the notification from being swiped away while downloading.
			builder.setContentText(progress + "%").setProgress(100, progress, false).setOngoing(true);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
			if (callBack != null) {
				callBack.update(progress, 100);
			}
		}

		@Override
		protected void finish(File file) {
			notificationManager.cancel(NOTIFICATION_ID);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileOpenUtil.getUri(context, file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because the application context, not an activity, starts the
			// installer. The read grant lets the installer open the URI from FileOpenUtil.getUri.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		}

		@Override
		protected void noMiniSD() {
			error(0);
		}

		@Override
		protected void error(int errorType) {
			// setProgress(0, 0, false) hides the bar, and ongoing is cleared so the user can
			// dismiss the notice.
			builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
	}
}
