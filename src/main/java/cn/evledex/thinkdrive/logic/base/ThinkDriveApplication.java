/*
 * Sets up process-wide state when the app process starts. onCreate stores the application context,
 * creates the static activity list, re-points storage directories at the saved user, configures
 * the shared image loader, installs the crash handlers and opens the cache helper. Static members
 * let any code reach the context, cache and activity list without holding a reference. The
 * activity helpers depend on onCreate having created the list first; calling them earlier throws
 * NullPointerException.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.errorreport.AppUncaughtExceptionHandler;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileNameGenerator;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import gesture.CacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThinkDriveApplication extends Application {

    private static final String TAG = "ThinkDriveApplication";

    /**
     * Assigned in onCreate, so it is null until the framework has run that method.
     */
    public static Context CONTEXT = null;
    public static CacheHelper aCache; // Cache 缓存引用

    private static ThinkDriveApplication mInstance;

    private static List<Activity> oList;

    /**
     * The framework constructs the application once per process, so recording it here makes
     * mInstance available even before onCreate.
     */
    public ThinkDriveApplication() {
        mInstance = this;
    }

    public static ThinkDriveApplication instance() {
        if (mInstance == null) {
            mInstance = new ThinkDriveApplication();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CONTEXT = getApplicationContext();
        oList = new ArrayList<Activity>();
        String loginName = ConfigUtil.getInstance().getUserName();
        // Directories are reset only when a user name was saved; otherwise they are left as
        // BaseConfig has them.
        if (loginName != null) {
            BaseConfig.resetDirs(loginName);
        }
        // Runs after resetDirs, so IMAGE_CACHE_DIR is read after any per-user reset; it must also
        // run before any ImageLoader display call.
        initImageLoader(this);
        Thread.setDefaultUncaughtExceptionHandler(SingletonFactory.getInstance(AppUncaughtExceptionHandler.class));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        aCache = CacheHelper.get(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Default options for every image request that passes none of its own: keep results in memory
     * and on disk, and rotate according to EXIF orientation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private void initImageLoader(Context context) {
        String cacheDir = BaseConfig.IMAGE_CACHE_DIR;

        // Thread priority is NORM_PRIORITY - 2, which is 3; five loader threads take the newest
        // request first (LIFO). The LRU memory cache is capped at DEFAULT_CACHE_SIZE and keeps one
        // size per image, and the unlimited disk cache names its files with DiskFileNameGenerator.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2)
                .memoryCache(new LruMemoryCache(BaseConfig.DEFAULT_CACHE_SIZE))
                .memoryCacheSize(BaseConfig.DEFAULT_CACHE_SIZE)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(5)
                .diskCache(new UnlimitedDiscCache(new File(cacheDir), null, new DiskFileNameGenerator()))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 添加Activity到容器中
     */
    public static void addActivity_(Activity activity) {
        // The contains check keeps each activity at most once, so adding the same one again does
        // nothing.
        if (!oList.contains(activity)) {
            oList.add(activity);
        }
    }

    /**
     * 从容器中移除Activity并finish
     */
    public static void removeActivity_(Activity activity) {
        // Only a tracked activity is finished; an untracked one is left running.
        if (oList.contains(activity)) {
            oList.remove(activity);
            activity.finish();
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public static void removeALLActivity_() {
        for (Activity activity : oList) {
            activity.finish();
        }
        // Cleared after the loop, so the list is empty once every tracked activity has been asked
        // to finish.
        oList.clear();
    }

    public static Context getContext() {
        return mInstance;
    }
}
