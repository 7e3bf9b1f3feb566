/*
 * Upload mode codes 1 and 3; there is no 2, so code that maps ints back to modes must not assume
 * consecutive values.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 上传方式
 */
public enum UploadType {
	/** 普通表单上传 */
	formUpload(1),
	/** 分块（断点续传）上传 */
	fastUpload(3);

	private int value;

	private UploadType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
