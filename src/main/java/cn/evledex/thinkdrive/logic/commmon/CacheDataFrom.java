/*
 * Source of a cached file entry, with fixed int codes 0 to 2 exposed by getValue.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 本地缓存文件的数据来源
 */
public enum CacheDataFrom {
	/** 网盘文件列表 */
	remoteFile(0),
	/** 搜索结果 */
	search(1),
	/** 分享给我的 */
	shareToMe(2);

	private int value;

	private CacheDataFrom(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
