/*
 * Plugs the app's error reporting into the service-layer uncaught exception handler by forwarding
 * every report call to ErrorReportUtil.Report.
 */
package cn.evledex.thinkdrive.logic.errorreport;

import android.content.Context;

import cn.evledex.thinkdrive.service.exception.ThinkDriveUncaughtExceptionHandler;

public class AppUncaughtExceptionHandler extends ThinkDriveUncaughtExceptionHandler {
	@Override
	public void report(Context context, String userName, String content) {
		ErrorReportUtil.Report(context, userName, content);
	}
}
