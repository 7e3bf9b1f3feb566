/*
 * Transfer priority codes 0 and 10. FileOpenUtil passes maxPriority's 10 to download.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 传输任务优先级
 */
public enum Priority {
	/** 普通 */
	normalPriority(0),
	/** 最高（立即执行） */
	maxPriority(10);

	private int value;

	private Priority(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
