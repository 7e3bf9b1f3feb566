package cn.evledex.thinkdrive.service.common;

/**
 * 传输状态
 */
public enum TransferStatus {
	/** 等待 */
	ready(0),
	/** 传输中 */
	working(1),
	/** 暂停 */
	pause(2),
	/** 取消 */
	cancel(3),
	/** 成功 */
	success(4),
	/** 失败 */
	fail(5);

	private int value;

	private TransferStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
