/*
 * One constant, code 2, equal to ShareType.sharetome's value, for comparing through getValue.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 共享空间内容类型（取值与ShareType一致）
 */
public enum CommonType {
	/** 分享给我的 */
	sharetome(2);

	private int value;

	private CommonType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
