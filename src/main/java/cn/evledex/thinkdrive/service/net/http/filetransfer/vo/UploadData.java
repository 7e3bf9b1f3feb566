/*
 * Describes one block of a chunked upload: where it starts in the file, how long it is, and the
 * string form fields sent with it. Offsets and sizes start at 0 and are not checked here.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import java.util.Map;

/**
 * 一次块上传的数据：起始点、块大小及表单字符串域
 */
public class UploadData {
	/** 块起始点 */
	private long startOffset = 0;
	/** 块大小 */
	private long blockSize = 0;
	/** 表单字符串域 */
	private Map<String, String> uploadStringParams = null;

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}

	public Map<String, String> getUploadStringParams() {
		return uploadStringParams;
	}

	public void setUploadStringParams(Map<String, String> uploadStringParams) {
		// Keeps the caller's map reference rather than a copy, so later changes to that map affect
		// this block's fields.
		this.uploadStringParams = uploadStringParams;
	}
}
