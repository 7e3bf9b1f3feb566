/*
 * Integer disk-type codes: 0 covers all disks on the client side, and 1 to 3 are the user, group
 * and enterprise disks.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 网盘类型（与服务端diskType一致）
 */
public enum DiskType {
	/** 全部网盘（仅客户端使用） */
	allDisk(0),
	/** 个人盘 */
	userDisk(1),
	/** 群组盘 */
	groupDisk(2),
	/** 企业盘 */
	enterpriseDisk(3);

	private int value;

	private DiskType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
