/*
 * Favorite states coded 0 to 4 through getValue. normal, code 0, is the only not-favorited code.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 文件收藏状态（0为未收藏，其余均为收藏中的状态）
 */
public enum FavoriteStatus {
	/** 未收藏 */
	normal(0),
	/** 收藏成功 */
	suc(1),
	/** 收藏中（下载中） */
	working(2),
	/** 收藏暂停 */
	pause(3),
	/** 收藏失败 */
	fail(4);

	private int value;

	private FavoriteStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
