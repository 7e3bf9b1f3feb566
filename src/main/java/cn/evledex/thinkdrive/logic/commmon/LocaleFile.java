/*
 * Mutable holder for one row of a local file chooser. Name, size and time are kept as
 * ready-formatted strings, so nothing here parses or formats. The folder and selected flags start
 * false. Setters store values as given without checks, so a null name or size is allowed.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 本地文件列表项（选择本地文件上传时使用）
 */
public class LocaleFile {

	/** 文件名 */
	private String fileName;
	/** 格式化后的文件大小 */
	private String fileSize;
	/** 格式化后的最后修改时间 */
	private String lastModifyTime;
	/** 是否为文件夹 */
	private boolean isDirectory = false;
	/** 是否选中 */
	private boolean isSelect = false;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
