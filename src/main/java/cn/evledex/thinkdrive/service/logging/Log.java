/*
 * Sends warn, error and fatal messages to EvtLog under the tag "LOG" as message.toString(), so a
 * null message throws NullPointerException. warn goes out at warn level; error and fatal go out at
 * error level. The trace, info and debug methods do nothing, and the Throwable argument is not
 * used. Every isXEnabled check returns true.
 */
package cn.evledex.thinkdrive.service.logging;

import cn.evledex.thinkdrive.service.utils.EvtLog;

/**
 * 
 * 
 * 模拟log4j类
 *
 */
public class Log {

	private static final String TAG = "LOG";

	public void warn(Object message) {
		EvtLog.w(TAG, message.toString());

	}

	public void warn(Object message, Throwable t) {
		EvtLog.w(TAG, message.toString());
	}

	public void trace(Object message) {

	}

	public void trace(Object message, Throwable t) {

	}

	public void info(Object message) {

	}
	
	
	public void info(Object message, Throwable t) {

	}

	public void fatal(Object message) {
		EvtLog.e(TAG, message.toString());

	}

	public void fatal(Object message, Throwable t) {
		EvtLog.e(TAG, message.toString());

	}

	public void error(Object message) {
		EvtLog.e(TAG, message.toString());
	}

	public void error(Object message, Throwable t) {
		EvtLog.e(TAG, message.toString());

	}

	
	public void debug(Object message) {

	}
	
	public void debug(Object message, Throwable t) {

	}

	/**
	 * Returns true even though debug does nothing, so callers that check this first still build
	 * their messages.
	 */
	public boolean isDebugEnabled() {
		return true;
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public boolean isFatalEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isTraceEnabled() {
		return true;
	}

	public boolean isWarnEnabled() {
		return true;
	}

	 
}
