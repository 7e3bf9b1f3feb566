/*
 * Serializable value object for one entry of the file list; the list view creates it by class name
 * through reflection, so the no-argument constructor must stay. Every field starts as null or zero
 * and changes only through its setter.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import java.io.Serializable;

/**
 * 文件列表中的文件基类<br/>
 * 列表视图按类名反射创建，须保留无参构造方法
 */
public class BaseFile implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible;
	 * change it when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** 文件ID */
	private String fileId = null;
	/** 文件路径 */
	private String filePath = null;
	/** 文件大小 */
	private long fileSize = 0L;
	/** 文件类型，取FileType的值 */
	private int fileType = 0;
	/** 创建时间 */
	private String createTime = null;
	/** 文件后缀 */
	private String fileSuffix = null;
	/** 缩略图地址 */
	private String thumbUrl = null;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Returns the raw int; it is meant to hold a FileType value, but nothing here checks that.
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Suffix and thumbnail address can be set but have no getters in this class.
	 */
	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
