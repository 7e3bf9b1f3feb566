/*
 * Integer codes for a file's appeal state, from a sent request through checking to a final judged
 * outcome.
 */
package cn.evledex.thinkdrive.logic.commmon;

public class AppealStatus {

	public static final int REQUEST_SENDED = 0;
	/**
	 * 申诉中
	 * */
	public static final int APPEAL_CHECKING = 1;
	/**
	 * 确认合法
	 * */
	public static final int FILE_LEGAL = 2;
	/**
	 * 确认违法
	 * */
	public static final int FILE_SEX = 3;
}
