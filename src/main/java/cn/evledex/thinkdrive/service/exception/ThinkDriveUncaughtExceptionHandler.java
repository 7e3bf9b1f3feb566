/*
 * Turns any uncaught throwable into its full stack-trace text and logs it. It then passes that
 * text, with the current user name, to the subclass's report method. Finally it forwards the same
 * throwable to the default handler that was in place when this object was created.
 */
package cn.evledex.thinkdrive.service.exception;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理<br/>
 * 取得异常堆栈交给子类上报，然后交回系统原来的处理器
 */
public abstract class ThinkDriveUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ThinkDriveUncaughtExceptionHandler";

	/** 系统默认的处理器 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	/**
	 * 上报异常信息
	 *
	 * @param context
	 * @param userName 当前登录用户
	 * @param content  异常堆栈
	 */
	public abstract void report(Context context, String userName, String content);

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String content = writer.toString();
		EvtLog.e(TAG, content);
		report(ThinkDriveApplication.CONTEXT, ConfigUtil.getInstance().getUserName(), content);
		// If there was no earlier default handler, the method returns after reporting and nothing
		// else handles the throwable.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
