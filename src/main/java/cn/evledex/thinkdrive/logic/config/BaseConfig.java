/*
 * Holds app-wide constants, mutable per-user storage paths under external storage, broadcast
 * action names and a cached IP address. At class load every user path is built from CURRENT_USER,
 * which is "default" plus a tag taken from the API root URL. resetDirs rebuilds the same chain for
 * another user, so code reading these static fields sees the new paths only after that call.
 * initDir creates just the app root, and the IP accessors keep a memory copy alongside
 * UserMessageManager.
 */
package cn.evledex.thinkdrive.logic.config;

import android.os.Environment;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

import java.io.File;

/**
 * 基础配置
 * 
 */
public class BaseConfig {

	private static final boolean DEBUG = false;

	/**
	 * Values are in milliseconds: 5 * 1000 = 5000, and the background interval below is 30 * 60 *
	 * 1000 = 1,800,000.
	 */
	public static final long DISK_TAB_SWITCH_REFRESH_TIME_INTERVAL = 5 * 1000;// 文件列表刷新时间间隔 5秒

	public static final long DISK_LIST_REFRESH_TIME_INTERVAL = 5 * 1000;// 文件列表刷新时间间隔 5秒
	public static final long DISK_LIST_BACKGROUND_FRESH_TIME_INTERVAL = 30 *  60 * 1000;// 文件列表刷新时间间隔 30分钟

	public static String CHARSET_NETWORK = "UTF-8";

	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();
	/**
	 * This root is built from the absolute path, while SDCARD_DIR uses getPath. The other
	 * directory fields hang off it and end with a slash, so names can be appended directly.
	 */
	public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cmss_SkyDrive/";// 应用固定存放路径
	
	public static final String UPGRADE_DIR = APP_ROOT_DIR + "upgrade/";// 应用升级位置
	public static final String UPGRADE_APK_NAME = "cmss_SkyDrive.apk";// 应用升级版本名称
	public static final String THUMB_DIR_NAME = ".thumbnails";// 缩略图目录名
	public static final int PIC_THUMB_WIDTH = 220;
	public static String SHARE_DIR = "share/";// 共享目录

	private static final String USER_ENVIRONMENT = ThinkDriveHttpApiUtil
			.getApiRootUrl(ThinkDriveApplication.getContext()).replaceAll("/", "")
			.replaceAll(":", "");

	public static String CURRENT_USER = "default" + USER_ENVIRONMENT;
	public static String CURRENT_USER_HOME_DIR = APP_ROOT_DIR + CURRENT_USER + "/";// 用户根目录

	public static String USER_HOLIDAY_DIR = CURRENT_USER_HOME_DIR + "holiday/";// 节日设置目录
	public static String USER_CONFIG_DIR = CURRENT_USER_HOME_DIR + "config/";// config目录
	public static String USER_INFO_MESSAGE = CURRENT_USER_HOME_DIR + "userinfo/";// 用户信息目录

	public static String DATABASE_DIR = CURRENT_USER_HOME_DIR + "db/";// 数据库目录
	public static String DATABASE_PATH = DATABASE_DIR + "database.db";// 数据库路径
	
	public static String RECORD_DIR = CURRENT_USER_HOME_DIR + "record/";// 录音目录
	public static String CAMERA_DIR = CURRENT_USER_HOME_DIR + "camera/";// 拍照目录
	
	public static String CACHE_DIR = CURRENT_USER_HOME_DIR + "cache/";// 缓存位置
	public static String DOWNLOAD_DIR = CURRENT_USER_HOME_DIR + "download/";// 下载位置
	
	// 文件缓存目录
	public static String CACHE_DIR2 = CACHE_DIR + "cache/";
	// 图片缓存目录 Cache/imagesCache
	public static String IMAGE_CACHE_DIR = CACHE_DIR  + "imagesCache/";
	// 缩略图
	public static String THUMB_DIR = CURRENT_USER_HOME_DIR + "thumb/";
	
	//应用支持的最大缓存大小 3M
	public static int DEFAULT_CACHE_SIZE = 3 * 1024 * 1024;

	//传输文件分块大小  1M (单位：Byte)
	public static long TRANSFER_BLOACK_SIZE = 1 * 1024 * 1024;

	/**
	 * 重置用户目录
	 * 
	 */
	public static void resetDirs(String tempUser) {
		// Order matters here: CURRENT_USER_HOME_DIR must be rebuilt before the directories below,
		// and CACHE_DIR before CACHE_DIR2 and IMAGE_CACHE_DIR, because each is concatenated from
		// the updated value.
		CURRENT_USER = tempUser + USER_ENVIRONMENT;
		CURRENT_USER_HOME_DIR = APP_ROOT_DIR + CURRENT_USER + "/";

		USER_HOLIDAY_DIR = CURRENT_USER_HOME_DIR + "holiday/";
		USER_CONFIG_DIR = CURRENT_USER_HOME_DIR + "config/";
		USER_INFO_MESSAGE = CURRENT_USER_HOME_DIR + "userinfo/";
		DATABASE_DIR = CURRENT_USER_HOME_DIR + "db/";
		DATABASE_PATH = DATABASE_DIR + "database.db";
		CACHE_DIR = CURRENT_USER_HOME_DIR + "cache/";
		DOWNLOAD_DIR = CURRENT_USER_HOME_DIR + "download/";

		// 文件缓存目录
		CACHE_DIR2 = CACHE_DIR + "cache/";
		// After a reset SHARE_DIR becomes a path under the user home, unlike its initial value
		// "share/".
		SHARE_DIR = CURRENT_USER_HOME_DIR + "share/";
		THUMB_DIR = CURRENT_USER_HOME_DIR + "thumb/";
		CAMERA_DIR = CURRENT_USER_HOME_DIR + "camera/";
		RECORD_DIR = CURRENT_USER_HOME_DIR + "record/";
		
		// 图片缓存目录 Cache/imagesCache
		IMAGE_CACHE_DIR = CACHE_DIR  + "imagesCache/";

		// initDir makes only APP_ROOT_DIR, not the per-user directories computed above.
		initDir();
	}

	/**
	 * 初始化目录
	 * 
	 */
	public static void initDir() {
		File appFileDir = new File(APP_ROOT_DIR);
		// mkdirs also builds any missing parent directories.
		if (!appFileDir.exists()) {
			appFileDir.mkdirs();
		}
	}

	/**
	 * 广播显示提示信息
	 */
	public static final String BROADCAST_SHOW_MESSAGE = "com.thinkdrive.show_msg";


	/**
	 * 广播文件同步
	 */
	public static final String BROADCAST_SYN_FILE = "com.thinkdrive.Synchronous";


	/**
	 * 广播基础刷新
	 */
	public static final String BROADCAST_BASE_RFRESH = "com.thinkdrive.baserfresh";

	/**
	 * 广播更新同步时间
	 */
	public static final String BROADCAST_UPDATE_SYN_DATE = "com.thinkdrive.update_syndate";
	
	/**
	 * 广播下载
	 */
	public static final String BROADCAST_DOWNLOAD = "com.thinkdrive.download";



	/**
	 * 广播清空数据
	 */
	public static final String BROADCAST_CLEAR_DATA = "com.thinkdrive.cleardata";

	/**
	 * 广播释放数据
	 */
	public static final String BROADCAST_RELEASE_DATA = "com.thinkdrive.releasedata";

	/**
	 * 广播释放数据后退出
	 */
	public static final String BROADCAST_RELEASE_EXIT = "com.thinkdrive.release_exit";

	/**
	 * 广播升级
	 */
	public static final String BROADCAST_UPGRADE = "com.thinkdrive.upgrade";

	/**
	 * 广播注销
	 */
	public static final String BROADCAST_LOGOUT = "com.thinkdrive.logout";

	/**
	 * 应用内广播的发送权限（签名级），Android 13以下注册广播时使用
	 */
	public static final String BROADCAST_PERMISSION = "com.galdalix.skydrive.permission.BROADCAST";

	/**
	 * 用户信息
	 */
	public static final String USER_INFO = "com.thinkdrive.userinfo";

	private static String ipAddress;
	
	/**
	 * 从内存中获得
	 * 
	 */
	public static String getIPAddress() {
		// Loads lazily: a null cache reads from UserMessageManager, and if that also returns null,
		// the lookup repeats on the next call.
		if (ipAddress == null) {
			ipAddress = UserMessageManager.getInstance().getIPAddress();
		}
		return ipAddress;
	}

	/**
	 * 设置到内存中
	 *
	 */
	public static void setIPAddress(String ipAddress) {
		// Sets the memory copy and the stored copy together, so later getIPAddress calls return
		// this value without asking UserMessageManager.
		BaseConfig.ipAddress = ipAddress;
		UserMessageManager.getInstance().setIPAddress(ipAddress);
	}
}
