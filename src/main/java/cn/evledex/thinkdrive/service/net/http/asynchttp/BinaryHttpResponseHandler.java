/*
 * A base handler for file transfers that holds a transfer id and file id and looks up the transfer
 * row through the file transfer manager. Its helpers write single fields of that row back. Start
 * and finish notices go through the handler's message queue and are dispatched in
 * handlerMessageCustom to empty hooks that subclasses override. A cancel is treated as a pause.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadRsp;

import java.util.Map;

/**
 * 文件传输返回handler
 * 
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	/** 传输开始 */
	protected static final int START_TRANSFER_MESSAGE = 0x7ffffffe;
	/** 传输完成 */
	protected static final int FINISH_TRANSFER_MESSAGE = 0x7ffffffd;
	/** 传输暂停 */
	protected static final int PAUSE_TRANSFER_MESSAGE = 0x7ffffffc;
	/**
	 * Unlike start and finish, this code and the pause code have no send helper in this class, but
	 * handlerMessageCustom still dispatches them.
	 */
	protected static final int SUCCESS_TRANSFER_MESSAGE = 0x7ffffffb;
	
	/** uploadrsp */
	private UploadRsp uploadRsp;
	
	/** 文件传输id */
	protected int transferId = -1;
	/** 文件id */
	protected String fileId = null;
	/** 文件版本号 */
	protected long fileVersion = 0L;
	/** 文件总大小 */
	protected long fileSize = 0L;
	/** 文件传输对象 */
	protected FileTransfer mFileTransfer = null;
	/** 文件管理类对象 */
	protected IFileTransferManager fileTransferManager = null;

	/**
	 * @param fileId 文件id
	 * @param transferId 文件传输id
	 */
	public BinaryHttpResponseHandler(String fileId, int transferId) {
		super();
		this.fileId = fileId;
		this.transferId = transferId;
		// The manager must be set before getFileTransferInfo runs, since that lookup goes through
		// it; mFileTransfer holds the row as read at construction, and the update helpers do not
		// refresh it.
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		mFileTransfer = getFileTransferInfo();
	}

	/** 发送开始传输的消息，进行文件传输对象的数据处理 */
	protected void sendStartTransferMessage() {
		sendMessage(obtainMessage(START_TRANSFER_MESSAGE, null));
	}

	/** 发送完成传输的消息，进行文件传输对象的数据处理 */
	protected void sendFinishTransferMessage() {
		sendMessage(obtainMessage(FINISH_TRANSFER_MESSAGE, null));
	}

	@Override
	protected void handlerMessageCustom(Message msg) {
		// Message codes not listed here pass through with no action.
		switch (msg.what) {
			case START_TRANSFER_MESSAGE:
				onTransferStart();
				break;
			case FINISH_TRANSFER_MESSAGE:
				onTransferFinish();
				break;
			case PAUSE_TRANSFER_MESSAGE:
				onTransferPause();
				break;
			case SUCCESS_TRANSFER_MESSAGE:
				onTransferSuccess();
				break;
		}
	}

	/**
	 * 更新文件大小
	 * 
	 * @param newFileSize
	 * @return
	 */
	protected int updateFileSize(long newFileSize) {
		int count = 0;
		// Reads the current row, edits a copy and passes both new and old to updateFileTransfer;
		// it returns 0 when no row exists for transferId and the manager's count otherwise.
		FileTransfer sourceFileTransfer = getFileTransferInfo();
		if (sourceFileTransfer != null) {
			FileTransfer fileTransfer = sourceFileTransfer.copyEntity();
			fileTransfer.setFileSize(newFileSize);
			count = fileTransferManager.updateFileTransfer(fileTransfer, sourceFileTransfer);
		}
		return count;
	}

	/**
	 * 更新已传输文件大小
	 * 
	 * @param transferedFileSize  文件传输的字节数
	 * @return
	 */
	protected int updateTransferedFileSize(long transferedFileSize) {
		// Like the status update, this goes to the manager by transferId with no lookup and no
		// copy.
		return fileTransferManager.updateTransferedFileSize(transferId, transferedFileSize);
	}

	/**
	 * 更新文件传输状态
	 * 
	 * @param transferStatus 文件传输状态
	 * @return
	 */
	protected int updateTransferStatus(int transferStatus) {
		// 只写状态列：整行读出再写回会覆盖传输线程同时写入的已传大小
		return fileTransferManager.updateTransferStatus(transferId, transferStatus);
	}
	
	/**
	 * 更新文件id
	 * @param fileId 文件id
	 * @return
	 */
	protected int updateFileId(String fileId) {
		int count = 0;
		// Follows the same read-copy-update path as updateFileSize, changing only the file id.
		FileTransfer sourceFileTransfer = getFileTransferInfo();
		if (sourceFileTransfer != null) {
			FileTransfer fileTransfer = sourceFileTransfer.copyEntity();
			fileTransfer.setFileId(fileId);
			count = fileTransferManager.updateFileTransfer(fileTransfer, sourceFileTransfer);
		}
		return count;
	}

	/** 获取数据表中的文件传输对象 */
	protected FileTransfer getFileTransferInfo() {
		FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(transferId);
		return fileTransfer;
	}

	@Override
	public void onCancel() {
		// A cancel runs the pause hook directly on the calling thread instead of queuing
		// PAUSE_TRANSFER_MESSAGE.
		onTransferPause();
	}

	/**
	 * 传输开始
	 */
	protected void onTransferStart() {
	}

	/**
	 * 传输完成
	 */
	protected void onTransferFinish() {
	}

	/**
	 * 传输暂停
	 */
	protected void onTransferPause() {
	}
	
	/**
	 * 传输成功
	 */
	protected void onTransferSuccess() {
	}

	/**
	 * 设置文件版本号
	 * 
	 * @param fileVersion
	 */
	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	/**
	 * 设置文件大小
	 * 
	 * @param fileSize
	 */
	public void setFileSize(long fileSize) {
		// fileVersion and fileSize are plain fields with no database write; updateFileSize is what
		// changes the stored row.
		this.fileSize = fileSize;
	}
	
	public long getFileSize() {
		return this.fileSize;
	}

	public String getFileId() {
		return fileId;
	}
	
	public UploadRsp getUploadRsp() {
		return uploadRsp;
	}

	public void setUploadRsp(UploadRsp uploadRsp) {
		this.uploadRsp = uploadRsp;
	}
	
	public void addHttpHeader(Map<String, String> httpHeaderParam){
		
	}
}
