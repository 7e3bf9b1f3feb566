/*
 * Admits a user after login: it stores the account in shared global state, checks the disk
 * permission, resets per-account directories, asks the upgrade manager whether a newer app version
 * exists, and reports the outcome to the caller's Handler as a message whose code is one of the
 * Constant.CHECK_VALUE_* values. When an upgrade is offered, that report is deferred until the
 * user taps a dialog button. The two dialog methods read the version and download URL back from
 * GlobleInfo.userInfo, so they depend on redirectToMainPage having set it first. A null user, or a
 * refused permission with an Activity context, ends the flow with no Handler message.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.user.manager.UserPermission;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.AppealDialog;

import com.galdalix.skydrive.R;

/**
 * <p>Title: AccountUtil.java</p>
 * <p>
 * <p>Description: 获取用户信息后，进入应用，强制更新</p>
 */

public class AccountUtil {

    /**
     * handler must be non-null whenever the flow gets past the null and permission checks, since
     * every later path ends in a message to it. The branches without a dialog send that message
     * immediately.
     */
    public static void redirectToMainPage(final Context context, UserInfo userInfo, final Handler handler) {//进入首页
        if (userInfo == null) {
            MessageBarUtil.showAppMsg("账号为空", TipType.warn.getValue(), context);
            return;
        }
        // Set before the permission check, so the global user stays set even when access is then
        // refused; both dialog methods read the version and URL from here.
        GlobleInfo.userInfo = userInfo;
        GlobleInfo.isClosedGlobleCache = false;

        //权限校验
        long permission = StringUtil.isNullOrEmpty(userInfo.getPermission())
                ? 0
                : Long.parseLong(userInfo.getPermission());
        // A null or empty permission string counts as 0. A non-numeric string makes Long.parseLong
        // throw NumberFormatException. Access is refused only for an Activity context; any other
        // context skips this block and continues even without the permission.
        if (!PermissionUtil.havePermission(permission, UserPermission.PERMISSION_DISK)
                && context instanceof Activity) {
            ToastUtil.showToast(context, R.string.no_permission);
            // Broadcasts the exit action and returns without sending any Handler message.
            context.sendBroadcast(new Intent("com.thinkdrive.release_exit"));
            return;
        }
        EvtLog.w(">>>>>>", "当前用户信息:" + userInfo);

        // 重置域文件目录
        BaseConfig.resetDirs(userInfo.getLoginAccount());

        String password = ConfigUtil.getInstance().getPassword();
        ConfigUtil.getInstance().setPassword(password);
        // Any result other than the three known codes is handled like no update, so the caller
        // still receives CHECK_VALUE_NOUPDATE and proceeds.
        int msgFlag = UpgradeFactory.getUpgradeManager().checkUpgrade(context,
                userInfo.getAndroidVersion());
        // 无需更新
        if (msgFlag == Constant.CHECK_VALUE_NOUPDATE) {
            handler.obtainMessage(Constant.CHECK_VALUE_NOUPDATE, null).sendToTarget();
        }                                  // 自主更新
        else if (msgFlag == Constant.CHECK_VALUE_UPDATEABLE) {
            upgradeDialog(context, handler);
        }                               // 强制更新
        else if (msgFlag == Constant.CHECK_VALUE_FORCEUPDATE) {
            forceUpgradeDialog(context, handler);
        } else {                                                                // 其他情况,直接进入首页
            handler.obtainMessage(Constant.CHECK_VALUE_NOUPDATE, null).sendToTarget();
        }
    }

    /**
     * Optional upgrade: the later button reports CHECK_VALUE_NOUPDATE so the caller carries on as
     * normal, while the now button broadcasts the upgrade request and then reports
     * CHECK_VALUE_UPDATEABLE.
     */
    private static void upgradeDialog(final Context context, final Handler handler) {
        PackageInfo info = PackageUtil.getPackageInfoByPackageName(context,
                context.getPackageName());

        AppealDialog.Builder builder = new AppealDialog.Builder(context);
        builder.setMessage("   发现新版本!\n\n更新版本:  "
                + GlobleInfo.userInfo.getAndroidVersion()
                + "\n当前版本:  " + info.versionName);
        builder.setNegativeButton(R.string.upgrade_ask_later,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.obtainMessage(Constant.CHECK_VALUE_NOUPDATE, null).sendToTarget();
                    }
                });
        builder.setPositiveButton(R.string.upgrade_now,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The receiver of this action must read the download URL and target
                        // version under the exact extra keys "url" and "versionName".
                        Intent intent = new Intent("com.thinkdrive.upgrade");
                        intent.putExtra("url", GlobleInfo.userInfo.getAndroidUrl());
                        intent.putExtra("versionName", GlobleInfo.userInfo.getAndroidVersion());
                        context.sendBroadcast(intent);
                        handler.obtainMessage(Constant.CHECK_VALUE_UPDATEABLE, null).sendToTarget();
                    }
                });
        builder.create().show();
    }

    /**
     * Forced upgrade: the Handler gets CHECK_VALUE_FORCEUPDATE whichever button is pressed; only
     * the positive button also broadcasts the upgrade request before reporting.
     */
    private static void forceUpgradeDialog(final Context context, final Handler handler) {
        PackageInfo info = PackageUtil.getPackageInfoByPackageName(context,
                context.getPackageName());

        AppealDialog.Builder builder = new AppealDialog.Builder(context);
        builder.setMessage("   发现新版本!\n\n更新版本:  "
                + GlobleInfo.userInfo.getAndroidVersion()
                + "\n当前版本:  " + info.versionName);
        builder.setNegativeButton(R.string.upgrade_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.obtainMessage(Constant.CHECK_VALUE_FORCEUPDATE, null).sendToTarget();
                    }
                });
        builder.setPositiveButton(R.string.upgrade_now,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.thinkdrive.upgrade");
                        intent.putExtra("url", GlobleInfo.userInfo.getAndroidUrl());
                        intent.putExtra("versionName", GlobleInfo.userInfo.getAndroidVersion());
                        context.sendBroadcast(intent);
                        handler.obtainMessage(Constant.CHECK_VALUE_FORCEUPDATE, null).sendToTarget();
                    }
                });
        builder.create().show();
    }

}
