/*
 * Plain holder for what a file-transfer page needs: its transfer type as an int defaulting to 0,
 * and the handler that receives the page's messages.
 */
package cn.evledex.thinkdrive.ui.filetransfer.model;

import android.os.Handler;

/**
 * 文件传输页的内容<br/>
 */
public class Content {

	/** 传输类型，取TransferType的值 */
	private int transferType = 0;

	/** 传输页的消息处理，未设置时为null */
	private Handler fileTransferHandler = null;

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public Handler getFileTransferHandler() {
		return fileTransferHandler;
	}

	public void setFileTransferHandler(Handler fileTransferHandler) {
		this.fileTransferHandler = fileTransferHandler;
	}
}
