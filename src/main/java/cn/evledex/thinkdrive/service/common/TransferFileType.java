/*
 * Codes 1 to 3 identify normal, other and photo-backup transfers, and getValue gives the int form.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 传输文件类型（上传时作为model传给服务端）
 */
public enum TransferFileType {
	/** 普通文件 */
	normal(1),
	/** 其他 */
	others(2),
	/** 相册备份 */
	picBack(3);

	private int value;

	private TransferFileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
