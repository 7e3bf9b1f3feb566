/*
 * An unchecked exception that pairs a message or a cause with an integer error code.
 */
package cn.evledex.thinkdrive.service.exception;

/**
 * 网盘业务异常，携带ThinkDriveExceptionCode中的异常码
 */
public class ThinkDriveException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** 异常码，未指定时为defaultExceptionCode */
	private int exceptionCode = ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode();

	/**
	 * No code is given here, so the field keeps its default from defaultExceptionCode.
	 */
	public ThinkDriveException(String message) {
		super(message);
	}

	public ThinkDriveException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * The message comes from the cause, as RuntimeException(Throwable) sets it to cause.toString()
	 * when the cause is not null.
	 */
	public ThinkDriveException(int exceptionCode, Throwable cause) {
		super(cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
