/*
 * Each disk kind carries its Chinese name as a string, returned by getValue.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 网盘名称
 */
public enum DiskName {
	/** 个人盘 */
	userDisk("个人盘"),
	/** 群组盘 */
	groupDisk("群组盘"),
	/** 企业盘 */
	enterpriseDisk("企业盘");

	private String value;

	private DiskName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
