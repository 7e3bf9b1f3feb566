/*
 * Entry kind codes through getValue: folder is 1 and file is 2.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 文件类型
 */
public enum FileType {
	/** 文件夹 */
	folder(1),
	/** 文件 */
	file(2);

	private int value;

	private FileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
