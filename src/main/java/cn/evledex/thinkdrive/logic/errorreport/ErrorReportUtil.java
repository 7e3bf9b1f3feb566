/*
 * Fills an ErrorReportReq with the app version, device identifiers, last known location, screen
 * and OS details, product id, user name and error content. Each optional source is null-checked
 * before use, and device fields go into a nested AppClient that is attached last.
 */
package cn.evledex.thinkdrive.logic.errorreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.evledex.thinkdrive.logic.model.request.ErrorReportReq;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

/**
 * 异常处理
 */
public class ErrorReportUtil {
	public static void Report(Context context, String userName, String content) {
		// 获取应用程序的版本
		PackageInfo packageInfoByPackageName = PackageUtil.getPackageInfoByPackageName(context,
				context.getPackageName());
		Location phoneLocation = PackageUtil.getPhoneLocation(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);// 获取TelephonyManager
		ErrorReportReq req = new ErrorReportReq();
		// AppClient is an inner class, so it needs an enclosing ErrorReportReq instance. It is
		// linked to req only through setAppClient at the end.
		ErrorReportReq.AppClient appClient = (new ErrorReportReq()).new AppClient();

		// When the package lookup returns null, the version code and name stay unset.
		if (packageInfoByPackageName != null) {
			req.setAppVersion(packageInfoByPackageName.versionCode);
			req.setVersionName(packageInfoByPackageName.versionName);
		}

		if (tm != null) {
			appClient.setIMEI(tm.getDeviceId());//手机IMEI
			appClient.setPhoneNum(tm.getLine1Number());
		}

		if(phoneLocation != null) {
			// The location is written as latitude, dash, longitude. For example, 39.9 and 116.4
			// give "39.9-116.4", and a negative longitude yields a double dash.
			appClient.setLocation(phoneLocation.getLatitude() + "-" + phoneLocation.getLongitude());
		}
		req.setProductId(MetaDataUtil.getProductId(context));
		req.setAppType(1);
		req.setContent(content);
		req.setSysTime(DateUtil.getSystemDateTimeString());
		// The MAC address field is filled with the terminal sign from PackageUtil.
		appClient.setMacAddress(PackageUtil.getTerminalSign(context));
		req.setPackageName(context.getPackageName());
		appClient.setPhoneModel(Build.MODEL);
		appClient.setScreenScale(PackageUtil.getScreenScale(context));
		appClient.setScreenSize(PackageUtil.getScreenSize(context));
		appClient.setSdkVersion(Build.VERSION.SDK);// 手机系统SDK版本
		appClient.setSdkVersionName(Build.VERSION.RELEASE);// 手机系统版本
		req.setUserName(userName);
		req.setAppClient(appClient);
	}
}
