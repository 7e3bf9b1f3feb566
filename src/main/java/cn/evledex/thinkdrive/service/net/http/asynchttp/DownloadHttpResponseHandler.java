/*
 * Streams an HTTP response body into a local file, either writing a new file from byte zero or
 * appending to an existing partial file, and reports progress, start, pause, success and failure
 * to a shared list of download listeners. Before the request, addHttpHeader asks for the remaining
 * bytes with a Range header based on the local file's length; sendResponseMessage then copies the
 * body in buffered chunks, calling updateData after each chunk. Pausing sets a flag that the copy
 * loop checks after each write. Success, failure and pause each end in onTransferFinish, which
 * drops the task from DownloadManager.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHttpResponseHandler extends BinaryHttpResponseHandler {
	
	/**
	 * 累计开始下载的次数
	 */
	private static int downloadNums;
	
	private static final String TAG = "DownloadHttpResponseHandler";
	
	/**
	 * 下载监听器
	 */
	private List<IDownloadListener> downloadListeners = null;
	/**
	 * 下载缓存大小(Wi-Fi)
	 */
	private final static int BUFFER_SIZE_WIFI = 100 * 1024;
	
	/**
	 * 下载缓存大小(GPRS)
	 */
	private final static int BUFFER_SIZE_GPRS = 100 * 1024;
	
	private boolean isPause;

	private int errorCode;
	
	//下载任务列表
	private Map<Object,Integer> pauseMap;
	
	public DownloadHttpResponseHandler(String url, int timeoutMs, List<IDownloadListener> downloadListeners) {

		super(url, timeoutMs);

		this.downloadListeners = downloadListeners;
		pauseMap = new HashMap<Object, Integer>();

	}
	
	@Override
	protected void sendResponseMessage(HttpResponse response) {
		
		// Records 2 for this fileId when a response starts streaming; onTransferPause later
		// overwrites it with 1.
		pauseMap.put(fileId, 2);
		downloadNums ++;
		EvtLog.e(TAG, "downloadNums=="+downloadNums);
		
		InputStream is = null;
		RandomAccessFile os = null;
		OutputStream output = null;
		long compmeted = 0;
		byte[] buffer = null;
		
		if(ConfigUtil.getInstance().getUploadInWifiFlag()){
			buffer = new byte[BUFFER_SIZE_WIFI];
		}else{
			buffer = new byte[BUFFER_SIZE_WIFI];
		}
			
		HttpEntity entity = null;
		entity = response.getEntity();
		
		// 新建一个文件
		File file = new File(mFileTransfer.getLocalFileDir(), mFileTransfer.getFileName());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		
		compmeted = mFileTransfer != null ? mFileTransfer.getTransferedSize() : 0;
		EvtLog.e(TAG, "compmeted1=="+compmeted);
		
		try {
			// New-file branch: stored progress is discarded and the whole body is written from the
			// start.
			if(!file.exists()){
				compmeted = 0;
				// 创建文件输出流
				output = new FileOutputStream(file);
				is = entity.getContent();
				file.createNewFile();					
		        long totalLength = entity.getContentLength();
		        EvtLog.e(TAG, "totalLength=="+totalLength);
		        // A negative length means the entity did not report its size, so nothing is
		        // written; the empty file created above is left in place, and the next attempt
		        // sends no Range header because its length is 0.
		        if (totalLength < 0) {
					sendFailureMessage(ThinkDriveExceptionCode.invalidDownloadLength.getErrorCode(),new ThinkDriveException("下载文件长度无效"));
				} else {
					updateFileSize(totalLength);
					int len = 0;
					// The loop ends on a full count, end of stream or a pause. With a 250000-byte
					// body and reads that fill the 100 KB buffer, the reads give 102400, 204800,
					// then 250000, and the loop stops.
					while (compmeted != totalLength && len != -1) {
						len = is.read(buffer);
						if (len != -1) {
							compmeted += len;
							output.write(buffer, 0, len);
							updateData(compmeted, totalLength);
							if(isPause){
								EvtLog.e(TAG, fileId+"已经暂停1");
								break;
							}
						}
						else{
							// The stream ended early. The failure is reported, the loop exits
							// because len is -1, and the success check below fails.
							if (compmeted != totalLength) {//文件大小不一致
								sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("文件大小不一致!"));
							}
						}
					}
					if (compmeted == totalLength) {
						onTransferSuccess();//下载接口回调
					}else if(compmeted > totalLength){
						sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),new ThinkDriveException("本地文件长度超过总长度!"));
					}
					if (compmeted <= totalLength) {
						output.flush();
					}
				}
			} else {
				// Append branch: writing starts at the current end of the file, and the body is
				// taken as the continuation from that offset.
				long localLength = file.length();
				EvtLog.e(TAG, "compmeted2=="+localLength);
				os = new RandomAccessFile(file, "rw");
				os.seek(localLength);
				is = entity.getContent();
				// 文件总大小
				long rangeLength = localLength + entity.getContentLength();
				if (entity.getContentLength() < 0) {
					sendFailureMessage(ThinkDriveExceptionCode.invalidDownloadLength.getErrorCode(),new ThinkDriveException("下载文件长度无效"));
					// Returning here still runs the finally block, so the input stream and
					// RandomAccessFile are closed.
					return;
				}
				int len = 0;
				while (localLength != rangeLength) {//文件未下载完成
					len = is.read(buffer);
					if (len == -1) {
						if (localLength != rangeLength) {//文件大小不一致
							sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("文件大小不一致!"));
						}
						break;//跳出
					} else {//大于0
						// 当前已下+本次已下
						localLength += len;
						os.write(buffer, 0, len);
						updateData(localLength, rangeLength);
						if(isPause){
							EvtLog.e(TAG, fileId+"已经暂停2");
							break;
						}
					}
				}
				if(localLength == rangeLength){
					onTransferSuccess();//下载接口回调
				}else if(localLength > rangeLength){
					sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("本地文件长度超过总长度!"));
				}
			}
		} catch (IllegalStateException e) {
			sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(),e);
			e.printStackTrace();
		} catch (SocketException e) {
			sendFailureMessage(ThinkDriveExceptionCode.httpSocketException.getErrorCode(), e);
		} catch (IOException e) {
			sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(),e);
			e.printStackTrace();
		}finally {
			//关闭连接
			try {
				if (is != null) {
					is.close();
				}
				if (output != null) {
					output.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves progress through updateTransferedFileSize before notifying listeners, so stored
	 * progress is never behind what listeners were told. Listeners are called from the last index
	 * down while the list is locked.
	 */
	public void updateData(long compmeted, long totalLength){
		
		updateTransferedFileSize(compmeted);
		EvtLog.w(TAG, "下载进度:"+compmeted+"/"+totalLength);
		if (downloadListeners != null) {
			// 循环遍历监听器，要加同步锁，否则容易出现并发状况的
			synchronized (downloadListeners) {
				for (int i = downloadListeners.size() - 1; i >= 0; i--) {
					downloadListeners.get(i).onDownloading(transferId, compmeted, totalLength);
				}
			}
		}
	}
	
	@Override
	public void addHttpHeader(Map<String, String> headerMap) {
		
		long range = 0;//rang的长度
		long start = 0;
		File file = new File(mFileTransfer.getLocalFileDir(), mFileTransfer.getFileName());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// The resume offset comes from the bytes actually on disk, not from the stored progress,
		// which is only logged. For example, a 300000-byte file gives "bytes=300000-".
		range = file.length();//已下载文件长度
		start = mFileTransfer.getTransferedSize();//当前下载进度
		
		if(headerMap == null){
			headerMap = new HashMap<String,String>();
		}
		EvtLog.e(TAG, "range1==="+range);
		EvtLog.e(TAG, "range2==="+start);
		// An empty or missing file sends no Range header, so the server returns the whole body.
		if(range != 0){
			headerMap.put("Range", "bytes="+range+"-");
			EvtLog.e(TAG, "range>>>"+headerMap.get("Range"));
		}
	}

	@Override
	public void onFailure(int msgReason, String msgDesc, Throwable error) {
	
		EvtLog.e(TAG, "下载失败[transferId=="+transferId+"]!!!!!");
		FileTransfer bft = getFileTransferInfo();
		// A transfer already marked successful gets no failure callbacks.
		if(bft == null || bft.getTransferStatus() != TransferStatus.success.getValue()){
			// If the record is gone, cancelled or paused, the broken stream is reported to
			// listeners as a pause rather than a failure.
			if(bft == null || bft.getTransferStatus() == TransferStatus.cancel.getValue() || bft.getTransferStatus() == TransferStatus.pause.getValue()){
				if (downloadListeners != null) {
					// 循环遍历监听器，要加锁，否则容易出现并发状况的
					synchronized (downloadListeners) {
						for (int i = downloadListeners.size() - 1; i >= 0; i--) {
							downloadListeners.get(i).onDownloadPause(transferId);
						}
					}
				}
			}else{
				// Any other status becomes pause before onDownloadFail is sent, so the transfer
				// can be resumed later.
				updateTransferStatus(TransferStatus.pause.getValue());
				if (downloadListeners != null) {
					// 循环遍历监听器，要加锁，否则容易出现并发状况的
					synchronized (downloadListeners) {
						for (int i = downloadListeners.size() - 1; i >= 0; i--) {
							downloadListeners.get(i).onDownloadFail(transferId, msgReason, msgDesc);
						}
					}
				}
			}
		}
		onTransferFinish();
	}
	
	@Override
	protected void onTransferSuccess() {
		EvtLog.e(TAG, "下载成功["+transferId+"]!!!!!");
		updateTransferStatus(TransferStatus.success.getValue());
		FileTransfer downloadBlock = getFileTransferInfo();		
		if(downloadBlock != null){
			//已有离线记录时刷新其离线状态
			IFileOfflineManager mFileOfflineMgr = FileOfflineFactory.getFileOfflineManager();
			// The offline status is refreshed only when an offline record already exists for this
			// file.
			if (mFileOfflineMgr.findLocalFileByFileId(downloadBlock.getFileId()) != null) {
				mFileOfflineMgr.updateOfflineStatus(downloadBlock.getFileId(), 1);
			}

			long totalsize = downloadBlock.getFileSize();
			long transfersize = downloadBlock.getTransferedSize();
			// Forces the stored progress to equal the file size, so a finished record never shows
			// a partial count.
			if(totalsize != transfersize){
				updateTransferedFileSize(downloadBlock.getFileSize());
			}
		}
		// The task is removed from DownloadManager before listeners hear of success.
		onTransferFinish();
		if (downloadListeners != null) {
			// 循环遍历监听器，要加锁，否则容易出现并发状况的
			synchronized (downloadListeners) {
				for (int i = downloadListeners.size() - 1; i >= 0; i--) {
					downloadListeners.get(i).onDownloadSuccess(transferId);
				}
			}
		}
	}
	
	@Override
	protected void onTransferFinish() {
		
		DownloadManager.removeDownloadTask(transferId);
		
	}
	
	@Override
	protected void onTransferPause() {

		// The copy loop reads this flag only after its next chunk is written, so up to one more
		// buffer can reach the file after a pause.
		isPause = true;
		EvtLog.e(TAG, "停止下载["+transferId+"]!!!!!");
		FileTransfer bft = getFileTransferInfo();
		// A completed transfer is never set back to paused, but the task is still removed below.
		if(bft != null && bft.getTransferStatus() != TransferStatus.success.getValue()){
			updateTransferStatus(TransferStatus.pause.getValue());
			if (downloadListeners != null) {
				// 循环遍历监听器，要加锁，否则容易出现并发状况的
				synchronized (downloadListeners) {
					for (int i = downloadListeners.size() - 1; i >= 0; i--) {
						pauseMap.put(fileId, 1);
						downloadListeners.get(i).onDownloadPause(transferId);
					}
				}
			}
		}
		
		onTransferFinish();
		
	}
	
	@Override
	protected void onTransferStart() {

		// Clears a pause left from an earlier run so the copy loop does not stop after its first
		// chunk.
		isPause = false;
		updateTransferStatus(TransferStatus.working.getValue());
		if (downloadListeners == null) {
			return;
		}
		synchronized (downloadListeners) {
			// 循环遍历监听器，要加同步锁，否则容易出现并发状况的
			if (downloadListeners != null) {
				synchronized (downloadListeners) {
					for (int i = downloadListeners.size() - 1; i >= 0; i--) {
						downloadListeners.get(i).onStartDownload(transferId);
					}
				}
			}
		}
	}
	
	public void onFileNotExist(){
		
		EvtLog.d(TAG, "删除服务器不存在的文件!");
		// A file missing on the server is marked as finished successfully, and then its download
		// record is removed.
		onTransferSuccess();
		fileTransferManager.removeDownload(transferId, null);
	}
}
