/*
 * Single sort order whose getValue returns the lowercase text "desc".
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 排序方式
 */
public enum SortType {
	/** 降序 */
	desc("desc");

	private String value;

	private SortType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
