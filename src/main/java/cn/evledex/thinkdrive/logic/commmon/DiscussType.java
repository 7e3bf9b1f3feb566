/*
 * Discussion action codes: 1 for publishing a topic and 2 for a reply, read through getValue.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 讨论类型
 */
public enum DiscussType {
	/** 发表主题 */
	publish(1),
	/** 回复 */
	reply(2);

	private int value;

	private DiscussType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
