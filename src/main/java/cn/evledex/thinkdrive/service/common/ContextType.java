/*
 * The two caller kinds of the share dialog, each with an int code from getValue.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 分享对话框的调用方类型
 */
public enum ContextType {
	/** 从Activity调用 */
	activity(1),
	/** 从Fragment调用 */
	fragment(2);

	private int value;

	private ContextType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
