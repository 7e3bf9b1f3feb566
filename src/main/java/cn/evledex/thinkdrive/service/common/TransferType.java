/*
 * Codes 1 to 3 for upload, download and the cache download used when a file is opened.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 传输类型
 */
public enum TransferType {
	/** 上传 */
	upload(1),
	/** 下载 */
	download(2),
	/** 打开文件时的缓存下载 */
	cache(3);

	private int value;

	private TransferType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
