/*
 * File states coded 1 to 5 through getValue. remove and remove1 are separate codes, 2 and 3.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 文件状态（与服务端status一致）
 */
public enum FileStatus {
	/** 正常 */
	normal(1),
	/** 删除 */
	remove(2),
	/** 删除（回收站） */
	remove1(3),
	/** 彻底删除 */
	completelyRemove(4),
	/** 涉嫌违规 */
	sex(5);

	private int value;

	private FileStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
