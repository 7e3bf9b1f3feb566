/*
 * Tip severities coded 1 to 3 through getValue: info, warn and error.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 提示信息类型
 */
public enum TipType {
	/** 提示 */
	info(1),
	/** 警告 */
	warn(2),
	/** 错误 */
	error(3);

	private int value;

	private TipType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
