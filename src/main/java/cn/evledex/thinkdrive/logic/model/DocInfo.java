/*
 * Plain holder for a local document's name, path and size, with a getter and setter for each and
 * no database mapping.
 */
package cn.evledex.thinkdrive.logic.model;

/**
 * 本地文档信息
 */
public class DocInfo {

	private String docName = null;
	private String docPath = null;
	/**
	 * Stays 0 until setDocSize is called.
	 */
	private long docSize = 0;

	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getDocPath() {
		return docPath;
	}
	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}
	public long getDocSize() {
		return docSize;
	}
	public void setDocSize(long docSize) {
		this.docSize = docSize;
	}
}
