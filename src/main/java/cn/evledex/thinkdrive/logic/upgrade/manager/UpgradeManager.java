/*
 * Checks a server for a newer build, migrates local data the first time a newer package runs for a
 * user, and compares dotted version strings. upgradeCheck sends the installed version code,
 * product id and channel to the configured upgrade server and reports through the listener.
 * initUpgradeData and upgradeVersion share the last seen version code kept in ConfigUtil, and both
 * first reset the user's directories from the phone number. checkUpgrade compares the installed
 * version name with a given one through checkVersion.
 */
package cn.evledex.thinkdrive.logic.upgrade.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.request.UpgradeCheckReq;
import cn.evledex.thinkdrive.logic.model.response.UpgradeCheckRsp;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpgradeManager implements IUpgradeManager {

    @Override
    // 升级检测
    public void upgradeCheck(final Context context, final IUpgradeCheckListener upgradeCheckListener) {

        String productId = MetaDataUtil.getProductId(context);// 产品ID

        // 请求参数
        UpgradeCheckReq upgradeCheckReq = new UpgradeCheckReq();
        upgradeCheckReq.setProductId(productId);
        upgradeCheckReq.setVersionNo(PackageUtil.getVersionCode(context));
        upgradeCheckReq.setOSType(1);
        upgradeCheckReq.setChannelName(MetaDataUtil.getUmengChannel(context)); // 获取渠道号

        // 不需要升级检测时直接通知未发现新版本
        if (!MetaDataUtil.IsUpgrade(context)) {
            if (null != upgradeCheckListener) {
                upgradeCheckListener.onUnFindNewVersion();
            }
            return;
        }
        AsyncHttpUtil.simpleJsonRequest(MetaDataUtil.getUpgradeServer(context), upgradeCheckReq, UpgradeCheckRsp.class,
                new ISimpleJsonRequestListener<UpgradeCheckRsp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // The server's error code and message are dropped; the listener always
                        // gets the same failure text.
                        if (null != upgradeCheckListener) {
                            upgradeCheckListener.onCheckFail("升级检测失败!");
                        }
                    }

                    @Override
                    public void onSuccess(UpgradeCheckRsp upgradeCheckRsp) {

                        int currentVersionNo = PackageUtil.getVersionCode(context);
                        UpgradeCheckRsp.Var var = upgradeCheckRsp.getVar();
                        // A new version needs a Var, a URL and a latest version code strictly
                        // above the installed one; e.g. installed 80 with latest 81 is reported,
                        // while latest 80 is not.
                        if (var == null || var.getUrl() == null || var.getLatestVersionNo() <= currentVersionNo) {
                            if (null != upgradeCheckListener) {
                                upgradeCheckListener.onUnFindNewVersion();
                            }

                        } else {
                            if (null != upgradeCheckListener) {
                                upgradeCheckListener.onFindNewVersion(var.getLatestVersionName(), var.getUrl(),
                                        var.getDesc(), var.getUpgradeLevel());
                            }
                        }
                    }
                });

    }

    @Override
    public void upgradeVersion(Context context, String phoneNum) {
        BaseConfig.resetDirs(phoneNum);
        // Only a negative stored version is replaced, with the installed version code; a later
        // initUpgradeData then finds the package not newer and skips migration.
        if (ConfigUtil.getInstance().getLatestVersionNo() < 0) {
            PackageInfo packageInfo = PackageUtil.getPackageInfoByPackageName(context, context.getPackageName());
            ConfigUtil.getInstance().setLatestVersionNo(packageInfo.versionCode);// 保存最新版本号
        }
    }

    /**
     * @param phoneNum current user
     * @return void
     * @Description: 升级:初始化相关数据信息
     */
    @Override
    public void initUpgradeData(final Context context, String phoneNum) {
        PackageInfo packageInfo = PackageUtil.getPackageInfoByPackageName(context, context.getPackageName());
        EvtLog.w("initUpgrade", "当前用户为" + phoneNum);
        // A null or empty phone number, or missing package info, ends the call before any
        // directory or stored version is touched.
        if (phoneNum == null || "".equals(phoneNum)) {
            return;
        }

        if (packageInfo == null) {
            return;
        }

        // 如果登陆账号切换过，需要确保目录存在
        BaseConfig.resetDirs(phoneNum);
        // 获取数据库版本号
        int dbv = ConfigUtil.getInstance().getLatestVersionNo();
        // 本地包的版本号
        int pkgv = packageInfo.versionCode;
        EvtLog.w("initUpgrade", "版本号" + pkgv + "===" + dbv);
        // Migration runs once per new build: e.g. stored 80 with package 80 returns here, while
        // package 81 continues.
        if (pkgv <= dbv) {// 包版本不高于已记录版本，无需升级
            return;
        }
        ConfigUtil.getInstance().setNeedGuide(true);// 需要显示引导页
        if (pkgv > dbv) {
            // 版本号小于等于74的都清除掉用户数据
            if (dbv <= 74) {
                removeUserDatas();
                ConfigUtil.getInstance().setLatestVersionNo(pkgv);// 重新保存要跟新的包版本号
                dbv = pkgv;
            }
        }

        // 对原db数据进行升级
        String dbPath = BaseConfig.DATABASE_PATH;
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {// 旧数据库不存在，不用升级，直接使用新的
            return;
        }

        // The database is copied beside itself with a _bak suffix before it is opened; if the copy
        // fails the method returns without saving the version here, so the next call retries.
        if (!backupDb(dbPath)) {// 备份数据库。失败后不在升级
            return;
        }
        // Getting the database through the manager for this path opens it; the stored version is
        // written only if this returns without throwing.
        DaoManagerFactory.getDatabaseManagerInstance(dbPath).getDatabase();

        ConfigUtil.getInstance().setLatestVersionNo(packageInfo.versionCode);// 保存当前包版本号
    }

    /**
     * Deletes each subdirectory of the current user's home directory but keeps plain files in it,
     * then creates the directory if it is missing.
     */
    private void removeUserDatas() {
        File homeDir = new File(BaseConfig.CURRENT_USER_HOME_DIR);
        if ((null != homeDir) && homeDir.exists()) {
            File[] subDirs = homeDir.listFiles();
            if (subDirs != null) {
                for (File subDir : subDirs) {
                    if (subDir.isDirectory()) {
                        FileUtil.deleteDirRecursive(subDir);
                    }
                }
            }

        }
        homeDir.mkdirs();
    }

    /**
     * Copies the file at path to path plus _bak, and returns false instead of throwing when the
     * copy fails.
     */
    private boolean backupDb(String path) {
        File srcFile = new File(path);
        File descFile = new File(path + "_bak");
        try {
            FileUtil.copyFile(srcFile, descFile);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    private boolean resumeDb(String path) {
        File descFile = new File(path);
        File srcFile = new File(path + "_bak");
        try {
            FileUtil.copyFile(srcFile, descFile);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private boolean upgradeExcute(SQLiteDatabase database, List<String> sqlList) {
        if (sqlList == null) {
            return true;
        }
        for (String sql : sqlList) {
            try {
                database.execSQL(sql);
            } catch (SQLException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int checkUpgrade(Context context, String version) {
        // An empty version or missing package info returns 0 without any comparison.
        if (version == null || "".equals(version)) {
            return 0;
        }

        String current = null;
        PackageInfo pkg = PackageUtil.getPackageInfoByPackageName(context, context.getPackageName());
        if (pkg != null) {
            current = pkg.versionName;
            EvtLog.w("initUpgrade", "版本号" + version + "===" + current);
        } else {
            return 0;
        }

        // Arguments go current first: the installed versionName, then the version to test.
        return checkVersion(current, version);

    }

    /**
     * 版本比较
     *
     * @param current
     * @param newVersion
     * @return small -> big : 54 - > 56 <br/>
     *         54 error, equal or older <br/>
     *         55 small steps change <br/>
     *         56 big steps change <br/>
     * @see int
     */
    public static int checkVersion(String current, String newVersion) {
        if (current == null || newVersion == null) {
            return Constant.CHECK_VALUE_NOUPDATE;
        }

        String[] cal_A = null;
        String[] cal_B = null;

        cal_A = current.split("\\.");
        cal_B = newVersion.split("\\.");

        // minLenth ends up as the longer length, and a component missing from the shorter string
        // counts as 0, so 1.2 against 1.2.0 compares equal and returns CHECK_VALUE_NOUPDATE.
        int minLenth = 0;
        if (cal_A.length > cal_B.length) {
            minLenth = cal_A.length;
        } else {
            minLenth = cal_B.length;
        }
        for (int i = 0; i < minLenth; i++) {
            int a = 0;
            int b = 0;
            // Here a comes from newVersion and b from current; any non-numeric component ends the
            // comparison with CHECK_VALUE_NOUPDATE.
            try {
                if (i < cal_B.length) {
                    a = Integer.parseInt(cal_B[i]);
                }
                if (i < cal_A.length) {
                    b = Integer.parseInt(cal_A[i]);
                }
            } catch (Exception e) {
                return Constant.CHECK_VALUE_NOUPDATE;
            }
            if (a > b) {
                // The first differing component decides: a newer first or second component gives
                // CHECK_VALUE_FORCEUPDATE and a newer later one gives CHECK_VALUE_UPDATEABLE; e.g.
                // 1.2.3 to 1.3.0 forces an update, while 1.2.3 to 1.2.10 is updateable.
                if (i < 2) {
                    return Constant.CHECK_VALUE_FORCEUPDATE;
                } else {
                    return Constant.CHECK_VALUE_UPDATEABLE;
                }
            } else if (a < b) {
                // An older component stops the loop at once, so 2.0 against a newVersion of 1.9 is
                // no update even though 9 exceeds 0.
                return Constant.CHECK_VALUE_NOUPDATE;
            }
        }
        return Constant.CHECK_VALUE_NOUPDATE;
    }

    @Override
    public void upgradeCheck(Context context, int productId, IUpgradeCheckListener listener) {

    }

}
