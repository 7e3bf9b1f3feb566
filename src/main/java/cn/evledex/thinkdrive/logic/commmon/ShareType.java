/*
 * Share kind codes: myshare is 1 and sharetome is 2, the same value as CommonType.sharetome.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 分享类型（本地缓存标记）
 */
public enum ShareType {
	/** 我的分享 */
	myshare(1),
	/** 分享给我的 */
	sharetome(2);

	private int value;

	private ShareType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
