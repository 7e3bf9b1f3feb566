/*
 * Plain mutable holder for one picture in the image browser (id, name, path, status, display
 * mode); nothing here checks or links the values.
 */
package cn.evledex.thinkdrive.ui.widgets.dragimageview;

/**
 * 图片浏览中的一张图片
 */
public class ImageItem {
	/** 文件id */
	private String fileId;
	/** 文件名 */
	private String fileName;
	/** 文件路径 */
	private String filePath;
	/** 文件状态 */
	private int fileStatus;
	/** 显示模式 */
	private int mode;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}

	/**
	 * Mode and status are raw ints, and nothing in this class limits their range.
	 */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
