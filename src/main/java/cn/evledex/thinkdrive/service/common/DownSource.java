/*
 * A single download source; FileTransferUtil puts its code into every DownloadParams it builds.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 下载来源
 */
public enum DownSource {
	/** 网盘 */
	disk(1);

	private int value;

	private DownSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
