/*
 * Drives one upload transfer. It measures and hashes the local file, uses the range and part
 * numbers the server reports to choose the next byte block, streams that block while saving
 * progress, and turns server replies into status changes on the stored transfer record plus
 * callbacks to the shared listener list. On success it marks the record done and removes the task,
 * then either refreshes the root file list at once (code DFS_118) or reports completion to the
 * sync service first; listeners hear the final result only when that chain ends. initUploadReq
 * should run first, since block planning and the completion report read the size and MD5 it sets.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.logic.filesync.FileSyncFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileCompleteUploadListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.response.DiskFileComletedSyncRsp;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.codec.digest.DigestUtils;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.UploadType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.UploadManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadFileRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 文件上传端回调类<br>
 * 
 * 从上传返回的字符串流中解析出对应的返回值
 * 
 *
 */
public class UploadHttpResponseHandler extends BinaryHttpResponseHandler {
	private final static String TAG = "UploadHttpResponseHandler";
	//Wifi网络下上传块大小
	private static final int BUFFER_SIZE_WIFI = 400 * 1024;
	//GPRS网络下上传块大小
	private static final int BUFFER_SIZE_GPRS = 400 * 1024;
	/**
	 * Caller-supplied list shared with other code; every notification loop locks on it and walks
	 * it from the end.
	 */
	private List<IUploadListener> uploadListeners = null;
	/**
	 * Set once the planned block reaches the end of the file in chunked mode.
	 */
	private boolean isUploadFinish = false;
	/**
	 * Hex MD5 of the whole local file, set by initUploadReq and sent with the completion report;
	 * it stays null if hashing failed.
	 */
	private String fileMD5 = null;
	/**
	 * Called, with null, only when an S_OK reply carries no appFileId.
	 */
	private IBaseListener listener = null;
	
	public UploadHttpResponseHandler(String transferId, int fileTransType ,List<IUploadListener> uploadListeners) {
		super(transferId, fileTransType);
		this.uploadListeners = uploadListeners;
	}

	/**
	 * A record already marked success is left as it is. A missing, cancelled or paused record is
	 * reported as a pause. Any other state becomes fail and is reported as a failure. The task is
	 * removed in every case.
	 */
	@Override
	public void onFailure(int errorCode, String content, Throwable error) {
		EvtLog.e(TAG, "上传失败[" + this.transferId + "]!!!!!");
		FileTransfer ft = getFileTransferInfo();
		if (ft == null || ft.getTransferStatus() != TransferStatus.success.getValue()) {// 未完成状态或进度未保存到数据库
			if (ft == null || ft.getTransferStatus() == TransferStatus.cancel.getValue() || ft.getTransferStatus() == TransferStatus.pause.getValue()) {
				//暂停传输
				if (this.uploadListeners != null) {
					synchronized(this.uploadListeners) {
						// Listeners are called from last to first.
						for (int i = this.uploadListeners.size() - 1; i >= 0; i--) {
							this.uploadListeners.get(i).onUploadPause(transferId);
						}
					}
				}
			} else {
				//传输失败
				updateTransferStatus(TransferStatus.fail.getValue());
				if (this.uploadListeners != null) {
					synchronized(this.uploadListeners) {
						for (int i = this.uploadListeners.size() - 1; i >= 0; i--) {
							this.uploadListeners.get(i).onUploadFail(transferId, errorCode, content);
						}
					}
				}
			}
		}
		onTransferFinish();
	}

	/**
	 * The record becomes success with the full size before any remote call. If the list refresh or
	 * the completion report fails afterwards, listeners get onUploadFail even though the record
	 * still says success.
	 */
	@Override
	protected void onTransferSuccess() {
		EvtLog.e(TAG, "上传成功[" + this.transferId + "]!!!!!");
		//上传成功直接更新标志，不去验证MD5
		updateTransferStatus(TransferStatus.success.getValue());
		updateTransferedFileSize(this.fileSize);
		
		onTransferFinish();
		
		//返回DFS_118时直接刷新列表，不调用同步接口
		if("DFS_118".equals(this.getUploadRsp().getCode())){
			
			// No completion report is sent for DFS_118; listeners are told of success only after
			// the refresh succeeds.
			UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(1, 1, new IGetUserDiskFileListListener() {
				
				@Override
				public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var result) {
				}
				
				@Override
				public void onSuccessCallback(List<RemoteFile> userDiskFileList) {
					if (uploadListeners != null) {
						synchronized(uploadListeners) {
							for (int i = uploadListeners.size() - 1; i >= 0; i--) {
								uploadListeners.get(i).onUploadSuccess(transferId);
							}
						}
					}
				}
				
				@Override
				public void onFailCallback(int errorcode, String errorMsg) {
					if (uploadListeners != null) {
						synchronized(uploadListeners) {
							for (int i = uploadListeners.size() - 1; i >= 0; i--) {
								uploadListeners.get(i).onUploadFail(transferId, errorcode, errorMsg);
							}
						}
					}
					
				}
			});
		}
		else{
			// Listeners hear success only after both the completion report and the later root list
			// refresh succeed.
			reportToServerSyncComplete(new IFileCompleteUploadListener() {
				
				@Override
				public void onSuccess(DiskFileComletedSyncRsp rsp) {
					UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(1, 1, new IGetUserDiskFileListListener() {
						
						@Override
						public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var result) {
						}
						
						@Override
						public void onSuccessCallback(List<RemoteFile> userDiskFileList) {
							if (uploadListeners != null) {
								synchronized(uploadListeners) {
									for (int i = uploadListeners.size() - 1; i >= 0; i--) {
										uploadListeners.get(i).onUploadSuccess(transferId);
									}
								}
							}
						}
						
						@Override
						public void onFailCallback(int errorcode, String errorMsg) {
							if (uploadListeners != null) {
								synchronized(uploadListeners) {
									for (int i = uploadListeners.size() - 1; i >= 0; i--) {
										uploadListeners.get(i).onUploadFail(transferId, errorcode, errorMsg);
									}
								}
							}
							
						}
					});
				}
				
				@Override
				public void onFailed(int errorCode, String errorMsg) {
					if (uploadListeners != null) {
						synchronized(uploadListeners) {
							for (int i = uploadListeners.size() - 1; i >= 0; i--) {
								uploadListeners.get(i).onUploadFail(transferId, errorCode, errorMsg);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Disk type, creator, parent, group and file name come from the stored transfer record. The
	 * file id and upload id come from the upload reply, and the part count and MD5 from this
	 * handler. A missing record fails at once with -1 and an empty message.
	 */
	private void reportToServerSyncComplete(IFileCompleteUploadListener listener) {
		IFileSyncManager fileSyncManager = FileSyncFactory.getFileSyncManager();
		FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(this.transferId);
		if (fileTransfer == null) {
			listener.onFailed(-1, "");
			return;
		}
		fileSyncManager.syncDiskFileCompleteUpload(fileTransfer.getDiskType(), 3, fileTransfer.getCreatorUsn(), fileTransfer.getParentId(), this.fileSize, 
				fileTransfer.getGroupId(), fileTransfer.getFileName(), this.fileMD5, "0", 0, getUploadRsp().getVar().getFileId(), getPartCount(), 
				getUploadRsp().getVar().getUploadId(), listener);
		
	}
	
	/**
	 * Ends every success, failure and pause path, so the UploadManager no longer tracks this
	 * transfer id.
	 */
	@Override
	protected void onTransferFinish() {
		UploadManager.removeUploadTask(this.transferId);
	}

	/**
	 * The status is set to cancel, not pause, and only when a record exists that has not already
	 * succeeded.
	 */
	@Override
	protected void onTransferPause() {
		EvtLog.e(TAG, "停止上传[" + this.transferId + "]!!!!!");
		
		FileTransfer ft = getFileTransferInfo();
		if (ft != null && ft.getTransferStatus() != TransferStatus.success.getValue()) {
			updateTransferStatus(TransferStatus.cancel.getValue());
			if (this.uploadListeners != null) {
				synchronized(this.uploadListeners) {
					for (int i = this.uploadListeners.size() - 1; i >= 0; i--) {
						this.uploadListeners.get(i).onUploadPause(transferId);
					}
				}
			}
		}
		onTransferFinish();
	}

	@Override
	protected void onTransferStart() {
		// The status is stored before listeners are told, so a listener that reads the record sees
		// working.
		updateTransferStatus(TransferStatus.working.getValue());
		
		if (this.uploadListeners != null) {
			synchronized(this.uploadListeners) {
				for (int i = this.uploadListeners.size() - 1; i >= 0; i--) {
					this.uploadListeners.get(i).onStartUpload(transferId);
				}
			}
		}
	}

	/**
	 * Handles the reply to a plain form upload, not to a block.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		
		// A non-200 status or an empty body is treated as a failure without parsing.
		if (statusCode != 200) {
			// http请求失败
			onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("http请求失败!"));
			return;
		}
		
		if (StringUtil.isNullOrEmpty(content)) {
			// 返回内容为空
			onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("普通上传返回空"));
			return;
		}
		Gson gson = new Gson();
		// The JSON reply is mapped onto UploadFileRsp by field name.
		UploadFileRsp response = gson.fromJson(content, UploadFileRsp.class);
		
		UploadFileRsp.UploadFileResult var = response.getVar();
		
		String summary = response.getSummary();
		// DFS_118 counts as success whether or not a result object is present.
		if("DFS_118".equals(response.getCode())){
			//上传成功
			onTransferSuccess();
			return;
		}
		String fileId = null;
		
		if(var!=null){
			fileId = var.getAppFileId();
		}
		
		// An S_OK reply without an appFileId does not finish the task or update the record; only
		// the optional listener is told.
		if("S_OK".equals(response.getCode())){
			if(StringUtil.isNullOrEmpty(fileId)){
				if(listener!=null){
					listener.onSuccess(null);
				}
			}
			else{
				onTransferSuccess();
			}
		}else{
			// The summary text from the server is carried in the failure message.
			onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("普通上传失败:" + summary));
		}
	}
	
	/**
	 * 初始化上传所需请求参数
	 * @param req
	 */
	public void initUploadReq(UploadReq req) {
		// A null request or a missing record leaves the size and MD5 unchanged.
		if (req != null) {
			FileTransfer ft = getFileTransferInfo();
			if(ft!=null) {
				File localFile = new File(ft.getLocalFileDir(), ft.getFileName());
				// The size is stored both on the handler and in the transfer record, so later
				// progress and part counts use this on-disk length.
				setFileSize(localFile.length());
				updateFileSize(localFile.length());
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(localFile);
					// The whole file is read to hash it. An IOException is ignored, which leaves
					// no MD5 on the request.
					fileMD5 = DigestUtils.md5Hex(inputStream);
					req.setFileMd5(fileMD5);
				} catch (IOException e) {
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {}
					}
				}
			}
		}
	}

	/**
	 * 获取块上传encoding的头域及字符串域定义
	 * @param var
	 * @param uploadReq
	 * @return
	 */
	public UploadData initUploadData(UploadRsp.Var var, UploadReq uploadReq) {
		
		// Plans the next block from what the server already has.
		UploadData data = new UploadData();
		
		String range = var.getRange();
		long startOffset = 0;
		// The range is a ';'-separated list of inclusive "start-end" spans, and resume starts
		// after the last one. For example, "0-1023;1024-2047" gives startOffset 2048. A null or
		// empty range starts at 0.
		if(range != null && !"".equals(range)){
			String[] ranges = range.split(";");
			String[] last = ranges[ranges.length-1].split("-");
			// When the last span has no '-', the failure is both sent and thrown, so the caller
			// stops building the request.
			if(last == null || last.length<2){
				sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("返回Range错误"));
				throw new ThinkDriveException(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "返回Range错误");				
			}
			startOffset = Long.parseLong(last[1])+1;
		}
		
		//上传完成
		if(startOffset == getFileSize()){
			onTransferSuccess();
			throw new ThinkDriveException(ThinkDriveExceptionCode.success.getErrorCode(),"");				
		}
		
		long blockSize;
		int partNum = 1;
		int count = 0;
		// A block size of -1 sends the whole remainder as one part, with the part count 0 and the
		// part number 1.
		if(AsyncHttpConst.TRANSFER_BLOACK_SIZE == -1){
			blockSize = Long.valueOf(this.getFileSize())-startOffset;
		}
		else{
			//总块数
			count = getPartCount();
			long surplus = getFileSize() % AsyncHttpConst.TRANSFER_BLOACK_SIZE;
			//上次块号
			String patNum = var.getPatNum();
			// The next part number is one past the last one reported. For example, "1;2;3" gives
			// 4.
			if(!StringUtil.isNullOrEmpty(patNum)){
				String[] patNums = patNum.split(";");
				partNum  = Integer.parseInt(patNums[patNums.length-1])+1;
			}
			EvtLog.i("TAG","块数："+count+"----块号："+partNum+"---余数："+surplus);
			//当前块大小
			blockSize = Long.valueOf(this.getFileSize())-startOffset;
			if(blockSize > AsyncHttpConst.TRANSFER_BLOACK_SIZE){
				blockSize = AsyncHttpConst.TRANSFER_BLOACK_SIZE;
			}
			else{
				//分块最后一块
				isUploadFinish = true;
			}
		}

		// The offset and length set here must match the range string built from them, because
		// writeTo sends exactly these bytes.
		data.setStartOffset(startOffset);
		data.setBlockSize(blockSize);
		data.setUploadStringParams(getUploadStringParams(var,uploadReq,blockSize,startOffset,count,partNum));
		return data;
	}

	/**
	 * Ceiling division of the file size by the block size. For example, 10,000 by 4,000 gives 2
	 * with a remainder, so 3; 8,000 gives 2; an empty file gives 0.
	 */
	public int getPartCount() {
		
		//除去最后块剩余大小
		int count = (int)(getFileSize() / AsyncHttpConst.TRANSFER_BLOACK_SIZE);
		long surplus = getFileSize() % AsyncHttpConst.TRANSFER_BLOACK_SIZE;
		// Any remainder adds one part, whether or not a full block came before it.
		if(surplus>0 && count == 0){
			count = 1;
		}
		else if(surplus>0 && count >0){
			count++;
		}
		return count;
	}
	
	/**
	 * 获取块上传encoding的字符串域定义
	 * @param var
	 * @param uploadReq
	 * @param blockSize
	 * @param startOffset
	 * @param count
	 * @param partNum
	 * @return
	 */
	private Map<String, String> getUploadStringParams(UploadRsp.Var var,
			UploadReq uploadReq, long blockSize, long startOffset, int count, int partNum) {
		// These fields describe one block of a chunked upload.
		Map<String, String> uploadStringParams = new HashMap<String, String>();
		
		// The end is inclusive. For example, offset 8,000 with a 2,000-byte block gives
		// "8000-9999".
		String range = startOffset+"-"+(startOffset + blockSize - 1);
		
		uploadStringParams.put("dfsFileId", var.getFileId());
		// fileSize comes from the request, not from the size this handler measured.
		uploadStringParams.put("fileSize", String.valueOf(uploadReq.getFileSize()));
		uploadStringParams.put("partNum", String.valueOf(partNum));
		uploadStringParams.put("partCount", String.valueOf(count));
		uploadStringParams.put("uploadId",var.getUploadId());
		uploadStringParams.put("diskType", uploadReq.getDiskType());
		uploadStringParams.put("uploadType", String.valueOf(uploadReq.getUploadType()));
		uploadStringParams.put("creatorUsn", uploadReq.getCreatorUsn());
		uploadStringParams.put("parentId", uploadReq.getParentId());
		uploadStringParams.put("groupId", uploadReq.getGroupId());
		uploadStringParams.put("fileName", uploadReq.getFileName());
		uploadStringParams.put("fileMd5", uploadReq.getFileMd5());
		uploadStringParams.put("comeFrom", "2");
		uploadStringParams.put("range", range);
		return uploadStringParams;
	}
	
	/**
	 * 获取普通上传encoding的字符串域定义
	 * @param uploadReq
	 * @return
	 */
	public Map<String, String> getUploadStringParams(UploadReq uploadReq) {
		// The plain form upload sends no part, range or upload-id fields, and the appFileId field
		// is left empty.
		Map<String, String> uploadStringParams = new HashMap<String, String>();
		uploadStringParams.put("appFileId", "");
		uploadStringParams.put("diskType", uploadReq.getDiskType());
		uploadStringParams.put("uploadType", String.valueOf(UploadType.formUpload.getValue()));
		uploadStringParams.put("creatorUsn", uploadReq.getCreatorUsn());
		uploadStringParams.put("parentId", uploadReq.getParentId());
		uploadStringParams.put("fileSize", String.valueOf(uploadReq.getFileSize()));
		uploadStringParams.put("groupId", uploadReq.getGroupId());
		uploadStringParams.put("fileName", uploadReq.getFileName());
		uploadStringParams.put("fileMd5", uploadReq.getFileMd5());
		uploadStringParams.put("comeFrom", "2");
		return uploadStringParams;
	}

	/**
	 * 块上传数据写入实现
	 * @param outputStream :should be buffered and initiated before use.<br>
	 */
	public void writeTo(OutputStream outputStream, File file,
			long startOffset, long blockSize) {
		
		//从配置中获取缓存大小
		byte[] readedBytes = null;
		// The chunk buffer size depends on the Wi-Fi setting, though both constants are currently
		// equal.
		boolean uploadInWifiFlag = ConfigUtil.getInstance().getUploadInWifiFlag();
		if(uploadInWifiFlag){
			readedBytes = new byte[BUFFER_SIZE_WIFI];
		}
		else{
			readedBytes = new byte[BUFFER_SIZE_GPRS];
		}
		
		
		RandomAccessFile saccessFile = null;
		try {
			// The file is opened read-only and moved to the block start. If this fails, the
			// failure is reported and nothing is written.
			saccessFile = new RandomAccessFile(file, "r");
			saccessFile.seek(startOffset);
		} catch (FileNotFoundException e) {
			onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
			return;
		} catch (IOException e) {
			onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
			return;
		}

		
		long total = 0;
		
		// The previously saved progress, used so that saved progress only grows.
		FileTransfer ft = getFileTransferInfo();
		if (ft != null) {
			total = ft.getTransferedSize();
		}
		
		EvtLog.d(TAG, "从"+startOffset+"位置开始上传...");
		// 写数据.
		int len = readedBytes.length;
		long readLen = 0;
		long totalSentBytes = file.length();
		// Each pass sends at most one buffer, trimmed to the bytes still owed to this block.
		while (readLen < blockSize) {
			long r = blockSize-readLen;
			if(r>readedBytes.length){
				len = readedBytes.length;
			}
			else{
				len = (int) r;
			}
			try {
				int readBytesLen = saccessFile.read(readedBytes);
				// Running out of file before the block is complete counts as an I/O failure. It is
				// reported, and the file is closed.
				if(readBytesLen < 0){
					throw new IOException("Unexpected end of file");
				}
				// A short read sends only the bytes actually read.
				if(readBytesLen < len){
					EvtLog.e(TAG, "块大小错误!");
					len = readBytesLen;
				}
				outputStream.write(readedBytes, 0, len);
			} catch (IOException e) {
				onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
				if(saccessFile != null) {
					try {
						//close file stream
						saccessFile.close();
					} catch (IOException exception) {
			            // could do nothing
					}
				}
				return;
			}
			
			readLen+=len;
			
			long totalSentBytesTemp = startOffset+readLen;
			EvtLog.d(TAG, "已上传大小【已传大小:"+ totalSentBytesTemp + "==块大小:" + blockSize + "==总大小"+totalSentBytes +"】");
			// Reaching the end of the file saves 99.9% of the size (10,000 becomes 9,990), so the
			// record shows complete only when onTransferSuccess saves the full size.
			if (totalSentBytesTemp == file.length()) {
				updateTransferedFileSize((long)(totalSentBytes*0.999));
			} else if (totalSentBytesTemp > total) {
				updateTransferedFileSize(totalSentBytesTemp);
			}
			
			if (this.uploadListeners != null) {
				synchronized(this.uploadListeners) {
					for (int i = this.uploadListeners.size() - 1; i >= 0; i--) {
						// Progress is reported as an absolute file offset out of the file length,
						// not as a position within the block.
						this.uploadListeners.get(i).onUploading(transferId, totalSentBytesTemp, totalSentBytes);
					}
				}
			}
			try {
				// Each chunk is flushed as it goes, and flush errors are ignored.
				outputStream.flush();
			} catch (IOException e) {}
			
		}
		EvtLog.d(TAG, "已上传大小"+ "readedLen:"+readLen);
		// On the normal path the file is closed after the whole block is written.
		if(saccessFile != null) {
			try {
				//close file stream
				saccessFile.close();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}

	public IBaseListener getListener() {
		return listener;
	}

	public void setListener(IBaseListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 服务端返回的消息
	 * 
	 */
	class MidRet {
		//返回码
		private String code = null;
		//业务描述
		private String summary = null;

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
	}

}
