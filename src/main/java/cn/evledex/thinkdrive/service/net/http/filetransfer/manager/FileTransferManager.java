/*
 * Keeps one database row per file transfer and turns download and upload requests into
 * FileTransferTask objects queued on DownloadManager or UploadManager. Requests go through the
 * synchronized private download and upload methods. These find or insert the row, settle transfers
 * that are already complete, and build a task only when no live task exists for that id. Control
 * methods such as reDownload, resumeUpload and removeDownload first ask stopDownload or stopUpload
 * to halt a live task, then do their real work in the stop callback; with no live task they act
 * directly. The DAO is created lazily, and the two listener lists are passed into every response
 * handler built here.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.service.codec.digest.DigestUtils;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.common.UploadType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadHttpResponseHandler;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadHttpResponseHandler;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao.FileTransferDao;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IReDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IReUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IRemoveDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IRemoveUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.DownloadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件传输任务管理器(其中包括上传下载：
 * 下载文件部分 {@link #download} 为触发下载的方法；除此外，还有其手动开始，暂停等等一系列控制方法；
 * 上传文件部分 {@link #upload} 为触发上传的方法；除此外，还有其手动开始，暂停等等一系列控制方法)
 * 
 * 说明:
 * 1)取消下载包括：取消下载与删除下载任务两种，具体区别在于：
 		取消下载：只停止下载，不删除下载记录;
 		删除下载：删除下载记录，并且将文件在存储目录中也删除
    对应的功能方法为：取消下载-> {@link #stopDownload} ; 删除下载->{@link #removeDownload}
    上传不涉及本地文件的删除
 * 2)除此之外，还有重新下载(重头开始下载 {@link #reDownload})，/同理于上传
 * 	   对应恢复上传(暂停后，接着上一次上传中途进行上传 {@link #resumeUpload})的下载恢复方法 {@link #resumeDownload}
 */
public class FileTransferManager implements IFileTransferManager {
	private static final String TAG = "FileTransferManager";
	/** 操作文件传输的信息数据库对象 */
	private FileTransferDao fileTransferDao = null;
	/**
	 * Download listeners, also passed into each DownloadHttpResponseHandler.
	 * Collections.synchronizedList makes single calls atomic, but iteration and check-then-add
	 * must hold the list's own lock, as every loop over it in this class does.
	 */
	private List<IDownloadListener> downloadListeners = null;
	/**
	 * Upload listeners, passed into each UploadHttpResponseHandler and held under the same locking
	 * rule as downloadListeners.
	 */
	private List<IUploadListener> uploadListeners = null;
	public FileTransferManager() {
		downloadListeners = Collections.synchronizedList(new ArrayList<IDownloadListener>());
		uploadListeners = Collections.synchronizedList(new ArrayList<IUploadListener>());
	}
	/**
	 * The field starts null, so every method that touches fileTransferDao calls this first,
	 * directly or through findTransferInfoById.
	 */
	private void checkFileTransferInfoDao() {
		if (fileTransferDao == null) {
			fileTransferDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).
					getDataHelper(FileTransferDao.class, FileTransfer.class);
		}
	}
	@Override
	public int download(Context context, String url, String localFileDir, String fileName) {
		// The file name doubles as the display name. The next overload adds normal priority, no
		// DownloadParams and a non-cache transfer.
		return download(context, url, localFileDir, fileName, fileName);
	}
	@Override
	public int download(Context context, String url, String localFileDir,
			String fileName, String displayName) {
		// A null DownloadParams means the row is keyed by the MD5 hex of url, so url must be
		// non-null here or the private download returns -1.
		return download(context, url, localFileDir, fileName, displayName, null, 
				Priority.normalPriority.getValue(), false);
	}
	@Override
	public int download(Context context, DownloadParams downloadParams) {
		// Returns -1 before reaching the private download. The DownloadParams overloads pass a
		// null url, so the row key comes from getFileId().
		if (downloadParams == null) {
			EvtLog.w(TAG, "缺少必要参数");
			return -1;
		}
		return download(context, null, downloadParams.getLocalFileDir(), 
				downloadParams.getFileName(), downloadParams.getDisplayName(), 
				downloadParams, Priority.normalPriority.getValue(), false);
	}
	
	@Override
	public int download(Context context, DownloadParams downloadParams, boolean isCacheFile) {
		if (downloadParams == null) {
			EvtLog.w(TAG, "缺少必要参数");
			return -1;
		}
		// isCacheFile switches both the row lookup and any new row to TransferType.cache instead
		// of download.
		return download(context, null, downloadParams.getLocalFileDir(), 
				downloadParams.getFileName(), downloadParams.getDisplayName(), 
				downloadParams, Priority.normalPriority.getValue(), isCacheFile);
	}
	
	@Override
	public int download(Context context, DownloadParams downloadParams,
			int priority, boolean isCacheFile) {
		if (downloadParams == null) {
			EvtLog.w(TAG, "缺少必要参数");
			return -1;
		}
		// priority is stored on the task. The maximum priority is also the only one that lets a
		// hidden row stay hidden (see the show-state step in the private download).
		return download(context, null, downloadParams.getLocalFileDir(), 
				downloadParams.getFileName(), downloadParams.getDisplayName(), 
				downloadParams, priority, isCacheFile);
	}
	
	@Override
	public void reDownload(Context context, final int transferId, final IReDownloadListener reDownloadListener) {
		reDownload(context, transferId, reDownloadListener, Priority.normalPriority.getValue());
	}
	@Override
	public void reDownload(final Context context, final int transferId, 
			final IReDownloadListener reDownloadListener, final int priority) {
		// A live task is stopped first. stopDownload calls back before it returns, so
		// reDownloadProcess runs on this thread inside the callback. Because stopDownload marks a
		// live task as pause, reDownloadProcess then keeps its partial file.
		if (isDownloading(transferId)) {
			stopDownload(transferId, new IStopDownloadListener() {
				
				@Override
				public void onStopDownloaded(int transferId) {
					// Reached when stopDownload found no task for this id in DownloadManager.
					reDownloadProcess(context, transferId, priority);
					if (reDownloadListener != null) {
						reDownloadListener.onReDownloadSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadSuccess(int transferId) {
					reDownloadProcess(context, transferId, priority);
					if (reDownloadListener != null) {
						reDownloadListener.onReDownloadSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadFail(int transferId) {
					if (reDownloadListener != null) {
						EvtLog.e(TAG, "停止当前正在下载取消任务失败!");
						reDownloadListener.onReDownloadFail(ThinkDriveExceptionCode.defaultExceptionCode.
								getErrorCode(), "停止当前正在下载取消失败!");
					}
				}
			});
		} else {
			// -1 from reDownloadProcess is reported as a failure. Any other value is the record id.
			if (reDownloadProcess(context, transferId, priority) != -1) {
				if (reDownloadListener != null) {
					reDownloadListener.onReDownloadSuccess(transferId);
				}
			} else {
				if (reDownloadListener != null) {
					EvtLog.e(TAG, "重新下载失败!");
					reDownloadListener.onReDownloadFail(ThinkDriveExceptionCode.defaultExceptionCode.
							getErrorCode(), "重新下载失败!");
				}
			}
		}
	}
	@Override
	public void resumeDownload(Context context, final int transferId, 
			final IResumeDownloadListener resumeDownloadListener) {
		resumeDownload(context, transferId, resumeDownloadListener, 
				Priority.normalPriority.getValue());
	}
	@Override
	public void resumeDownload(final Context context, final int transferId, 
			final IResumeDownloadListener resumeDownloadListener, final int priority) {
		// Same stop-then-act pattern as reDownload, but resumeDownloadProgress keeps the
		// transferred bytes whenever the local file still exists.
		if (isDownloading(transferId)) {
			stopDownload(transferId, new IStopDownloadListener() {
				@Override
				public void onStopDownloaded(int transferId) {
					resumeDownloadProgress(context, transferId, priority);
					if (resumeDownloadListener != null) {
						resumeDownloadListener.onResumeDownloadSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadSuccess(int transferId) {
					resumeDownloadProgress(context, transferId, priority);
					if (resumeDownloadListener != null) {
						resumeDownloadListener.onResumeDownloadSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadFail(int transferId) { 
					if (resumeDownloadListener != null) {
						EvtLog.e(TAG, "停止当前正在下载取消任务失败!");
						resumeDownloadListener.onResumeDownloadFail("停止当前正在下载取消任务失败!");
					}
				}
			});
		} else {
			// -1 means the row is missing or the private download refused the request, for example
			// because the row is already marked success.
			if(resumeDownloadProgress(context, transferId, priority) != -1) {
				if (resumeDownloadListener != null) {
					resumeDownloadListener.onResumeDownloadSuccess(transferId);
				}
			} else  {
				if (resumeDownloadListener != null) {
					EvtLog.e(TAG, "恢复下载失败!");
					resumeDownloadListener.onResumeDownloadFail("恢复下载失败!");
				}
			}
		}
	}
	@Override
	public void stopDownload(int transferId, IStopDownloadListener stopDownloadListener) {
		FileTransferTask downloadTask = DownloadManager.findDownloadTask(transferId);
		if (downloadTask != null) {
			// A live download is marked pause before cancel(), so later reads of the row see
			// pause. With no live task, only a row still marked working is changed to cancel, so a
			// row left in working without a task stops showing as working.
			updateTransferStatus(transferId, TransferStatus.pause.getValue());
			downloadTask.cancel();
			if (stopDownloadListener != null) {
				stopDownloadListener.onStopDownloadSuccess(transferId);
			}
		} else {
			FileTransfer fileTransfer = findTransferInfoById(transferId);
			if (fileTransfer != null) {
				if (fileTransfer.getTransferStatus() == TransferStatus.working.getValue()) {
					updateTransferStatus(transferId, TransferStatus.cancel.getValue());
				}
			}
			if (stopDownloadListener != null) {
				// onStopDownloaded, not onStopDownloadSuccess, tells the caller that nothing was
				// running.
				stopDownloadListener.onStopDownloaded(transferId);
			}
		}
	}
	@Override
	public void removeDownload(final int transferId, final IRemoveDownloadListener removeDownloadListener) {
		// removeDownload also deletes the local file through removeFileTreansferRecord. The delete
		// runs inside the stop callback, so a live task is cancelled before its row and file go
		// away.
		if (isDownloading(transferId)) {
			stopDownload(transferId, new IStopDownloadListener() {
				@Override
				public void onStopDownloaded(int transferId) {
					removeFileTreansferRecord(transferId);
					if (removeDownloadListener != null) {
						removeDownloadListener.onRemoveSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadSuccess(int transferId) {
					removeFileTreansferRecord(transferId);
					if (removeDownloadListener != null) {
						removeDownloadListener.onRemoveSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadFail(int transferId) {
					if (removeDownloadListener != null) {
						EvtLog.e(TAG, "停止下载失败!");
						removeDownloadListener.onRemoveFail(transferId, "停止下载失败!");
					}
				}
			});
		} else {
			removeFileTreansferRecord(transferId);
			if (removeDownloadListener != null) {
				removeDownloadListener.onRemoveSuccess(transferId);
			}
		}
	}
	@Override
	public void removeFinishDownload(int transferId, IRemoveDownloadListener removeDownloadListener) {
		// findTransferInfoById also initialises fileTransferDao, which the delete below needs.
		// Unlike removeDownload, the local file is kept and no live task is stopped. Success is
		// reported even when no row existed.
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			fileTransferDao.deleteFileTransferRecord(transferId);
		}
		if (removeDownloadListener != null) {
			removeDownloadListener.onRemoveSuccess(transferId);
		}
	}
	@Override
	public void addDownloadListener(IDownloadListener downloadListener) {
		// Holding the list lock makes the contains check and the add one step, so the same
		// listener is never registered twice.
		synchronized (downloadListeners) {
			if (!downloadListeners.contains(downloadListener)) {
				EvtLog.e("qqqqqqqq", "" + downloadListeners.size());
				downloadListeners.add(downloadListener);
			}
		}
	}
	@Override
	public void removeDownloadListener(IDownloadListener downloadListener) {
		synchronized (downloadListeners) {
			downloadListeners.remove(downloadListener);
		}
	}
	@Override
	public int upload(Context context, String url, String localFileDir,
			String fileName) {
		// A null UploadParams keys the row by the MD5 hex of url plus the absolute file path, so
		// url must be non-null.
		return upload(context, url, localFileDir, fileName, null);
	}
	@Override
	public int upload(Context context, UploadParams uploadParams) {
		// Passes a null url, so the private upload looks the row up by local dir, remote dir and
		// file name.
		return upload(context, null, uploadParams.getLocalFileDir(), 
				uploadParams.getFileName(), uploadParams);
	}
	@Override
	public void reUpload(final Context appContext, final int transferId, 
			final IReUploadListener reUploadListener) {
		// Stop-then-act as in reDownload. reUploadProcess rewinds the row with no pause check, so
		// an upload restarted here always starts again from zero bytes.
		if (isUploading(transferId)) {
			stopUpload(transferId, new IStopUploadListener() {
				
				@Override
				public void onStopUploaded(int transferId) {
					reUploadProcess(appContext, transferId);
					if (reUploadListener != null) {
						reUploadListener.onReUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadSuccess(int transferId) {
					reUploadProcess(appContext, transferId );
					if (reUploadListener != null) {
						reUploadListener.onReUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadFail(int transferId, String msg) {
					if (reUploadListener != null) {
						EvtLog.e(TAG, "停止上传失败!");
						reUploadListener.onReUploadFail(transferId, "停止上传失败!");
					}
				}
			});
		} else {
			if (reUploadProcess(appContext, transferId) != -1) {
				if (reUploadListener != null) {
					reUploadListener.onReUploadSuccess(transferId);
				}
			} else {
				if (reUploadListener != null) {
					EvtLog.e(TAG, "重新上传失败!");
					reUploadListener.onReUploadFail(transferId, "重新上传失败!");
				}
			}
		}
	}
	@Override
	public void resumeUpload(final Context appContext, final int transferId, 
			final IResumeUploadListener resumeUploadListener) {
		// resumeUploadProcess removes the row and returns -1 when the local file no longer exists.
		if (isUploading(transferId)) {
			stopUpload(transferId, new IStopUploadListener() {
				@Override
				public void onStopUploaded(int transferId) {
					resumeUploadProcess(appContext, transferId);
					if (resumeUploadListener != null) {
						resumeUploadListener.onResumeUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadSuccess(int transferId) {
					resumeUploadProcess(appContext, transferId);
					if (resumeUploadListener != null) {
						resumeUploadListener.onResumeUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadFail(int transferId, String msg) {
					if (resumeUploadListener != null) {
						EvtLog.e(TAG, "停止上传失败!");
						resumeUploadListener.onResumeUploadFail(transferId, "停止上传失败!");
					}
				}
			});
		} else {
			if(resumeUploadProcess(appContext, transferId) != -1) {
				if (resumeUploadListener != null) {
					resumeUploadListener.onResumeUploadSuccess(transferId);
				}
			} else  {
				if (resumeUploadListener != null) {
					EvtLog.e(TAG, "恢复上传失败!");
					resumeUploadListener.onResumeUploadFail(transferId, "恢复上传失败!");
				}
			}
		}
	}
	@Override
	public void stopUpload(int transferId, IStopUploadListener stopUploadListener) {
		// Both branches write cancel for uploads, whereas stopDownload writes pause for a live
		// download.
		FileTransferTask fileTransferTask = UploadManager.findUploadTask(transferId);
		if (fileTransferTask != null) {
			updateTransferStatus(transferId, TransferStatus.cancel.getValue());
			fileTransferTask.cancel();
			if (stopUploadListener != null) {
				stopUploadListener.onStopUploadSuccess(transferId);
			}
		} else {
			FileTransfer fileTransfer = findTransferInfoById(transferId);
			if (fileTransfer != null) {
				if (fileTransfer.getTransferStatus() == TransferStatus.working.getValue()) {
					updateTransferStatus(transferId, TransferStatus.cancel.getValue());
				}
			}
			if (stopUploadListener != null) {
				stopUploadListener.onStopUploaded(transferId);
			}
		}
	}

	@Override
	public void removeUpload(int transferId, final IRemoveUploadListener removeUploadListener) {
		if (isUploading(transferId)) {
			stopUpload(transferId, new IStopUploadListener() {

				@Override
				public void onStopUploaded(int transferId) {
					removeFileTreansferRecord(transferId);
					if (removeUploadListener != null) {
						removeUploadListener.onRemoveUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadSuccess(int transferId) {
					removeFileTreansferRecord(transferId);
					if (removeUploadListener != null) {
						removeUploadListener.onRemoveUploadSuccess(transferId);
					}
				}
				@Override
				public void onStopUploadFail(int transferId, String msg) {
					if (removeUploadListener != null) {
						EvtLog.e(TAG, "删除上传记录失败!");
						removeUploadListener.onRemoveUploadFail(transferId, "删除上传记录失败!");
					}
				}
			});
			// By this point stopUpload has already fired its callback and deleted the row. Every
			// registered upload listener then gets a transfercancel failure for this id, a notice
			// the branch without a live task does not send.
			synchronized (uploadListeners) {
				for (IUploadListener listener : uploadListeners) {
					listener.onUploadFail(transferId, 
							ThinkDriveExceptionCode.transfercancel.getErrorCode(), "取消上传");
				}
			}
		} else {
			removeFileTreansferRecord(transferId);
			if (removeUploadListener != null) {
				removeUploadListener.onRemoveUploadSuccess(transferId);
			}
		}
	}
	@Override
	public void removeFinishUpload(int transferId, IRemoveUploadListener removeUploadListener) {
		// Deletes only the row, after findTransferInfoById has initialised the DAO. Success is
		// reported even when no row existed.
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			fileTransferDao.deleteFileTransferRecord(transferId);
		}
		if (removeUploadListener != null) {
			removeUploadListener.onRemoveUploadSuccess(transferId);
		}
	}
	@Override
	public void addUploadListener(IUploadListener uploadListener) {
		synchronized (uploadListeners) {
			if (!uploadListeners.contains(uploadListener)) {
				uploadListeners.add(uploadListener);
			}
		}
	}
	@Override
	public void removeUploadListener(IUploadListener uploadListener) {
		synchronized (uploadListeners) {
			uploadListeners.remove(uploadListener);
		}
	}
	@Override
	public FileTransfer findTransferInfoById(int transferId) {
		// Returns null when no row has this id; the callers in this class check for null before
		// using it.
		checkFileTransferInfoDao();
		return fileTransferDao.findTransferInfoById(transferId);
	}
	@Override
	public FileTransfer findTrnsferInfoByFileIdAndType(String fileId, int transferType) {
		checkFileTransferInfoDao();
		// The private download uses this with the same fileId under both the cache and the
		// download type, so the two kinds of row are found separately.
		return fileTransferDao.findTrnsferInfoByFileIdAndType(fileId, transferType);
	}
	
	/**
	 * 根据指定条件更新数据库中文件传输信息
	 * 
	 * @param transfer      文件传输信息附带修改条件
	 * @param newTransfer   文件传输信息附带更新值
	 * @return 被更新文件传输信息的条数，出错时为0
	 * 
	 */
	@Override
	public int updateFileTransfer(FileTransfer transfer, FileTransfer newTransfer) {
		checkFileTransferInfoDao();
		try {
			return fileTransferDao.update(transfer, newTransfer);
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public int updateTransferedFileSize(int transferId, long transferedFileSize) {
		checkFileTransferInfoDao();
		try {
			// Database errors are logged and turned into 0, the same value as "no row updated", so
			// callers cannot tell the two apart.
			return fileTransferDao.updateTransferedFileSize(transferId, transferedFileSize);
		} catch (Exception e) {
			EvtLog.e(TAG, e.toString());
			return 0;
		}
	}
	
	@Override
	public int updateTransferStatus(int transferId, int transferStatus) {
		checkFileTransferInfoDao();
		try {
			return fileTransferDao.updateTransferStatus(transferId, transferStatus);
		} catch (Exception e) {
			EvtLog.e(TAG, e.toString());
			return 0;
		}
	}
	@Override
	public int updateShowState(int id, boolean isHidden) {
		checkFileTransferInfoDao();
		try {
			// The private download calls this for every download it queues, with true only for a
			// hidden row requested at maxPriority.
			return fileTransferDao.updateShowState(id, isHidden);
		} catch (Exception e) {
			return 0;
		}
	}
	@Override
	public List<FileTransfer> findUnFinishTransfer(int transferType) {
		checkFileTransferInfoDao();
		// Callers below treat a null result as "no records" and skip their loops.
		return fileTransferDao.findUnFinishTransfer(transferType);
	}
	@Override
	public List<FileTransfer> findFinishTransfer(int transferType) {
		checkFileTransferInfoDao();
		return fileTransferDao.findFinishTransfer(transferType);
	}

	
	@Override
	public void stopAllTransferTask() {
		// Stops tasks in both managers without changing any stored status, unlike
		// pauseAllTransferTask.
		DownloadManager.stopAllDownloadTask();
		UploadManager.stopAllUploadTask();
	}
	@Override
	public void pauseAllTransferTask(final Context context, int transferType) {
		// Only rows that have a live task are re-marked: downloads to pause, uploads to cancel.
		// Rows not held by a manager keep their stored status. Statuses are written before the
		// managers stop their tasks.
		List<FileTransfer> unFinishTransfers = findUnFinishTransfer(transferType);
		if (transferType == TransferType.download.getValue()) {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					FileTransferTask fileTransferTask = DownloadManager.findDownloadTask(transferId);
					if (fileTransferTask != null) {
						updateTransferStatus(transferId, TransferStatus.pause.getValue());
					}
				}
			}
			DownloadManager.stopAllDownloadTask();
		} else {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					FileTransferTask fileTransferTask = UploadManager.findUploadTask(transferId);
					if (fileTransferTask != null) {
						updateTransferStatus(transferId, TransferStatus.cancel.getValue());
					}
				}
			}
			UploadManager.stopAllUploadTask();
		}
	}
	@Override
	public void cancelAllTransferTask(Context context, int transferType) {
		// Goes through removeDownload, so each unfinished download also loses its local file,
		// while each upload loses only its row.
		List<FileTransfer> unFinishTransfers = findUnFinishTransfer(transferType);
		if (transferType == TransferType.download.getValue()) {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					removeDownload(transferId, null);
				}
			}
		} else {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					removeUpload(transferId, null);
				}
			}
		}
	}
	@Override
	public void cleanAllFinishTransferTask(Context context, int transferTyp) {
		// The removeFinish methods delete rows only, so downloaded files stay on disk.
		List<FileTransfer> finishTransfers = findFinishTransfer(transferTyp);
		if (transferTyp == TransferType.download.getValue()) {
			if (finishTransfers != null) {
				for (FileTransfer fileTransfer : finishTransfers) {
					int transferId = fileTransfer.getId();
					removeFinishDownload(transferId, null);
				}
			}
		} else {
			if (finishTransfers != null) {
				for (FileTransfer fileTransfer : finishTransfers) {
					int transferId = fileTransfer.getId();
					removeFinishUpload(transferId, null);
				}
			}
		}
	}
	@Override
	public void retryAllTransferTask(final Context context, int transferType) {
		// Downloads restart through reDownload, where paused rows keep their bytes and other rows
		// start over. Uploads go through resumeUpload, which keeps their progress.
		List<FileTransfer> unFinishTransfers = findUnFinishTransfer(transferType);
		if (transferType == TransferType.download.getValue()) {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					reDownload(context, transferId, null);
				}
			}
		} else {
			if (unFinishTransfers != null) {
				for (FileTransfer fileTransfer : unFinishTransfers) {
					int transferId = fileTransfer.getId();
					resumeUpload(context, transferId, null);
				}
			}
		}
	}
	
	/**
	 * 下载文件
	 * 
	 * @param context 上下文环境
	 * @param url 下载url
	 * @param localFileDir	下载至本地的目录
	 * @param fileName 文件名称(区分于显示名)
	 * @param displayName 显示名称(区分于文件名)<br>
	 * @param downloadParams 下载除普通文件以外文件时所需要的参数集合，若下载一般非云盘上文件时，值可为null<br>
	 * @param priority 下载任务优先级<br>
	 * @param isCache 是否是缓存文件下载</br>
	 * @return 返回下载记录数据库中的自增长id，-1代表添加任务失败
	 */
	private synchronized int download(Context context, String url, String localFileDir, 
			String fileName, String displayName, DownloadParams downloadParams, 
			int priority, boolean isCache) {
		EvtLog.d(TAG, "准备下载...【"+fileName+"】");
		// 获取下载记录
		FileTransfer fileTransfer= null;
		String fileTransferFileId = null; // 此次下载任务对应的文件ID
		
		// Row key: downloadParams.getFileId() when params are given, otherwise the MD5 hex of url.
		// isCache picks TransferType.cache instead of download, so a cached copy and a normal
		// download of the same file keep separate rows.
		if (downloadParams != null) {
			if (isCache) {
				fileTransferFileId = downloadParams.getFileId();
				fileTransfer = findTrnsferInfoByFileIdAndType(
						fileTransferFileId, TransferType.cache.getValue());
			} else {
				fileTransferFileId = downloadParams.getFileId();
				fileTransfer = findTrnsferInfoByFileIdAndType(
						fileTransferFileId, TransferType.download.getValue());
			}
		} else {
			if (url == null) { // 需要url
				EvtLog.e(TAG, "缺少参数!");
				return -1;
			}
			if (isCache) {
				fileTransferFileId = DigestUtils.md5Hex(url);
				fileTransfer = findTrnsferInfoByFileIdAndType(fileTransferFileId, 
						TransferType.cache.getValue());
			} else {
				fileTransferFileId = DigestUtils.md5Hex(url);
				fileTransfer = findTrnsferInfoByFileIdAndType(fileTransferFileId, 
						TransferType.download.getValue());
			}
		}
		
		if (fileTransfer == null) {
			// No row yet: one is inserted with status ready and both sizes 0 by the
			// fifteen-argument addTransferRecord, then read back so the rest of the method works
			// on the stored row.
			int id = -1;
			if (downloadParams != null) {
				if (isCache) {
					id = addTransferRecord(url, fileTransferFileId, downloadParams.getParentId(), 
							downloadParams.getGroupId(), downloadParams.getRemoteDir(), 
							localFileDir, fileName, displayName, 0, 
							downloadParams.getTransferFileType(), TransferType.cache.getValue(), 
							downloadParams.getDiskType(), downloadParams.getDownloadSource(), 
							downloadParams.getCreatorUsn(), (int) downloadParams.getFileVersion());
				} else {
					id = addTransferRecord(url, fileTransferFileId, downloadParams.getParentId(), 
							downloadParams.getGroupId(), downloadParams.getRemoteDir(), 
							localFileDir, fileName, displayName, 0, 
							downloadParams.getTransferFileType(), TransferType.download.getValue(), 
							downloadParams.getDiskType(), downloadParams.getDownloadSource(), 
							downloadParams.getCreatorUsn(), (int) downloadParams.getFileVersion());
				}
			} else {
				if (isCache) {
					// Plain URL downloads get file type others, disk allDisk, download source -1,
					// no creator and version 0.
					id = addTransferRecord(url, fileTransferFileId, null, null, null, 
							localFileDir, fileName, displayName, 0, 
							TransferFileType.others.getValue(), TransferType.cache.getValue(), 
							DiskType.allDisk.getValue(), -1, null, 0);
				}else {
					id = addTransferRecord(url, fileTransferFileId, null, null, null, 
							localFileDir, fileName, displayName, 0, 
							TransferFileType.others.getValue(), TransferType.download.getValue(), 
							DiskType.allDisk.getValue(), -1, null, 0);
				}
			}
			// addTransferRecord returns -1 when the insert throws.
			if (id == -1) {
				EvtLog.e(TAG, "添加下载任务失败!");
				return id;
			}
			fileTransfer = findTransferInfoById(id);
		} else {
			// The stored row is reused only if file name, directory and (with params) version all
			// match, and either nothing was transferred yet or the partial file still exists.
			// Example: a row with the same name, directory and version, 1024 bytes transferred and
			// its file deleted fails the last test, so judgeFlag is true.
			File file = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
			boolean judgeFlag = !(fileTransfer.getFileName().equals(fileName) 
					&& localFileDir.equals(fileTransfer.getLocalFileDir())
					&& (downloadParams == null || fileTransfer.getVersion() == 
					downloadParams.getFileVersion()) && 
					(fileTransfer.getTransferedSize() == 0 || file.exists()) );
			if (judgeFlag) { // 数据库与所传参数部分不符,先删除该任务再重新下载
				// The row is deleted but any file is kept, then the whole method runs again. With
				// the row gone, the lookup misses and a fresh row is inserted, so the recursion
				// normally goes one level deep. The method is synchronized, and the recursive call
				// re-enters the same lock.
				removeDownloadwithNotDeleteFile(fileTransfer.getId(), null);
				return download(context, url, localFileDir, fileName, displayName, 
						downloadParams, priority, isCache);
			}
		}

		DownloadReq downloadReq = null;
		int id = fileTransfer.getId();
		// 任务完成
		if (fileTransfer.getTransferStatus() == TransferStatus.success.getValue()) {
			// A row already marked success is not downloaded again. A toast is posted 3000 ms
			// later and -1 is returned, the same value callers get for a failure. new Handler()
			// binds to the calling thread's Looper, so this path needs a thread that has one.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToast(ThinkDriveApplication.getContext(), "文件已成功下载");				
				}
			}, 3000);
			return -1;
		}
		// 下载完成
		if (fileTransfer != null 
				&& fileTransfer.getTransferedSize() == fileTransfer.getFileSize()
				&& fileTransfer.getFileSize() != 0) {
			// Reached when all bytes are present but the status is not yet success, e.g. fileSize
			// 2048 and transferred 2048. The row is marked success and every download listener is
			// told, without queuing a task. fileSize 0 is excluded because new rows start with
			// both sizes at 0.
			updateTransferStatus(id, TransferStatus.success.getValue());
			synchronized (downloadListeners) {
				for (IDownloadListener downloadListener : downloadListeners) {
					downloadListener.onDownloadSuccess(id);
				}			
			}
			return id;
		}
		// 未在下载中
		if (!isDownloading(id)) {
			// Built only when DownloadManager has no task for this id. Otherwise the live task is
			// left alone and the id is returned.
			DownloadHttpResponseHandler downloadHttpResponseHandler = new DownloadHttpResponseHandler(
					fileTransfer.getFileId(), fileTransfer.getId(), downloadListeners);
		
			// 请求参数
			if (downloadParams != null) {
				// Only downloads with DownloadParams build a DownloadReq and are set to ready
				// here. URL downloads keep downloadReq null and carry only the url in the
				// RequestHolder.
				updateTransferStatus(id, TransferStatus.ready.getValue());
				List<DownloadReq.FileItem> fileList = new ArrayList<DownloadReq.FileItem>();
				DownloadReq fi = new DownloadReq();
				// FileItem is an inner class, so it is created through an enclosing DownloadReq
				// instance. That instance is not used further; the request itself is built next.
				DownloadReq.FileItem fileItem = fi.new FileItem();
				fileItem.setAppFileId(fileTransfer.getFileId());
				fileItem.setFileVersion(fileTransfer.getVersion());
				fileList.add(fileItem);
				
				downloadReq = new DownloadReq();
				downloadReq.setCreatorUsn(fileTransfer.getCreatorUsn());
				// Disk type and download source are sent as strings of the stored int values.
				downloadReq.setDiskType(String.valueOf(fileTransfer.getDiskType()));
				downloadReq.setDownSource(String.valueOf(fileTransfer.getDownloadSource()));
				downloadReq.setFileIdList(fileList);
				
				// 群文件与企业文件需要groupId
				if (fileTransfer.getDiskType() == DiskType.groupDisk.getValue() || 
						fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue()) {
					downloadReq.setGroupId(fileTransfer.getGroupId());
				}
			}
			// A hidden row stays hidden only when requested at maxPriority. At any other priority
			// the row is set visible, so re-requesting a hidden row at normal priority unhides it.
			if (priority == Priority.maxPriority.getValue() && 
					fileTransfer.getIsHidden() == 1) {
				updateShowState(id, true);
			} else {
				updateShowState(id, false); 
			}
			// 请求参数
			DownloadRequestParams downloadRequestParams = new DownloadRequestParams();
			downloadRequestParams.setDownloadReq(downloadReq);
			downloadRequestParams.setResponseHandler(downloadHttpResponseHandler);
			// 请求持有者
			RequestHolder requestHolder = new RequestHolder();
			requestHolder.setUrl(url);
			requestHolder.setDownloadParams(downloadRequestParams);
			
			// The task carries the context, request, row id, starting status ready, type (cache or
			// download) and priority, then is handed to DownloadManager.addDownloadTask.
			FileTransferTask fileTransferTask = new FileTransferTask();
			fileTransferTask.setContext(context);
			fileTransferTask.setRequestHolder(requestHolder);
			fileTransferTask.setTransferId(id);
			fileTransferTask.setTransferStatus(TransferStatus.ready.getValue());
			if (isCache) {
				fileTransferTask.setTransferType(TransferType.cache.getValue());
			} else {
				fileTransferTask.setTransferType(TransferType.download.getValue());
			}
			fileTransferTask.setPriority(priority);
			DownloadManager.addDownloadTask(fileTransferTask);
		}
		
		// The same id is returned after queuing and when a task for this id was already live.
		return id;
	}
	
	/**
	 * 上传文件
	 * 
	 * @param context 上下文环境
	 * @param url 上传url
	 * @param localFileDir  本地文件路径
	 * @param fileName 文件名
	 * @param uploadParams	上传参数
	 * @return 返回上传记录数据库中的自增长id，-1代表添加任务失败
	 */
	private synchronized int upload(Context context, String url, String localFileDir, 
			String fileName, UploadParams uploadParams) {
		EvtLog.e(TAG, "准备上传...");
		// The local file is checked first. Listeners get transfer id -1 because no row exists yet
		// at this point.
		File file = new File(localFileDir, fileName);
		// 判断本地文件是否存在
		if (!file.exists()) {
			synchronized (uploadListeners) {
				for (IUploadListener uploadListener : uploadListeners) {
					uploadListener.onUploadFail(-1, 
							ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), 
							"本地文件不存在!");
				}			
			}
			EvtLog.e(TAG, "本地文件不存在!");
			return -1;
		}
		// 上传文件不能大于max
		long max = 500 * 1024 * 1024 * 1024L;
		if (file.length() > max) {
			if (uploadListeners != null) {	
				synchronized (uploadListeners) {
					for (IUploadListener uploadListener : uploadListeners) {
						uploadListener.onUploadFail(-1, 
								ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), 
								"上传文件大小超过" + FileUtil.formatFileSize(max) + "!");
					}			
				}
			}
			ToastUtil.showToast(context, "上传文件大小超过" + FileUtil.formatFileSize(max) + "!");
			EvtLog.w(TAG, "上传文件大小超过规定值!");
			return -1;
		}
		
		// 查找已有的上传记录
		String fileTransferFileId = null;
		FileTransfer fileTransfer = null;
		if (uploadParams != null) {
			// With UploadParams the row is found by local dir, remote dir and file name, and a new
			// row gets a null fileId. Without them the row is keyed by the MD5 hex of url plus the
			// absolute path.
			fileTransfer = findUploadInfo(localFileDir, uploadParams.getRemoteDir(), fileName);
		} else {
			if (url == null) { // 需要url
				EvtLog.e(TAG, "缺少参数!");
				return -1;
			}
			fileTransferFileId = DigestUtils.md5Hex(url + file.getAbsolutePath());
			fileTransfer = findTrnsferInfoByFileIdAndType(
					fileTransferFileId, TransferType.upload.getValue());
		}
		if (fileTransfer == null) {
			int id = -1;
			if (uploadParams != null) {
				// fileSize is written as 0 for new upload rows too, so the completion check below
				// cannot match until something else stores a non-zero size.
				id = addTransferRecord(url, null, uploadParams.getParentId(), 
						uploadParams.getGroupId(), uploadParams.getRemoteDir(), localFileDir, 
						fileName, fileName, 0, uploadParams.getTransferFileType(), 
						TransferType.upload.getValue(), uploadParams.getDiskType(), -1, 
						uploadParams.getCreatorUsn(), (int) uploadParams.getFileVersion());
			} else {
				id = addTransferRecord(url, fileTransferFileId, null, null, null, 
						localFileDir, fileName, fileName, 0, TransferFileType.others.getValue(), 
						TransferType.upload.getValue(), DiskType.allDisk.getValue(), -1, null, 0);
			}
			if (id == -1) {
				EvtLog.e(TAG, "添加下载任务失败!");
				return id;
			}
			fileTransfer = findTransferInfoById(id);
		}
		int id = fileTransfer.getId();
		// A finished upload is not reused. Its row is removed (the local file is kept for uploads)
		// and upload runs again, which now inserts a new row, so the same file can be sent again.
		if (fileTransfer.getTransferStatus() == TransferStatus.success.getValue()) {
			removeUpload(id, null);
			return upload(context, url, localFileDir, fileName, uploadParams);
		}
		// 完成状态
		if (fileTransfer != null 
				&& fileTransfer.getTransferedSize() == fileTransfer.getFileSize()
				&& fileTransfer.getFileSize() != 0) {
			// Sizes match and are non-zero: the row is marked success and every upload listener is
			// told, without building a task.
			updateTransferStatus(id, TransferStatus.success.getValue());
			synchronized (uploadListeners) {
				for (IUploadListener uploadListener : uploadListeners) {
					uploadListener.onUploadSuccess(id);
				}		
			}
			return id;
		}
		// 未在上传中
		if (!isUploading(id)) {
			// Unlike download, the status is set to ready for URL uploads too, before the task is
			// built.
			updateTransferStatus(id, TransferStatus.ready.getValue());
			UploadHttpResponseHandler uploadHttpResponseHandler = new UploadHttpResponseHandler(
					fileTransfer.getFileId(), fileTransfer.getId(), uploadListeners);
			// 请求参数
			UploadReq uploadReq = null;
			if (uploadParams != null) {
				uploadReq = new UploadReq();
				uploadReq.setAppFileId(fileTransfer.getFileId());
				uploadReq.setCreatorUsn(fileTransfer.getCreatorUsn());
				uploadReq.setDiskType(String.valueOf(fileTransfer.getDiskType()));
				uploadReq.setFileSize(file.length());
				uploadReq.setParentId(fileTransfer.getParentId());
				uploadReq.setUploadType((fileTransfer.getFileId() == null ? UploadType.fastUpload 
						: UploadType.fastUpload).getValue());
				uploadReq.setFileName(fileTransfer.getFileName());
				uploadReq.setModel(fileTransfer.getTransferFileType());
				
				if (uploadParams.getDeviceId() == null) {
					// When UploadParams has no device id, PackageUtil.getTerminalSign(context) is
					// used instead.
					uploadReq.setDeviceId(PackageUtil.getTerminalSign(context));
				} else {
					uploadReq.setDeviceId(uploadParams.getDeviceId());
				}
				// 群文件与企业文件需要groupId
				if (fileTransfer.getDiskType() == DiskType.groupDisk.getValue() || 
						fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue()) {
					uploadReq.setGroupId(fileTransfer.getGroupId());
				}
			}
			// 请求参数
			UploadRequestParams uploadRequestParams = new UploadRequestParams();
			uploadRequestParams.setUploadReq(uploadReq);
			// The absolute path of the file checked above is always set, whether or not uploadReq
			// is null.
			uploadRequestParams.setFilePath(file.getAbsolutePath());
			uploadRequestParams.setResponseHandler(uploadHttpResponseHandler);
			// 请求持有者
			RequestHolder requestHolder = new RequestHolder();
			requestHolder.setUrl(url);
			requestHolder.setUploadParams(uploadRequestParams);
			// 任务
			FileTransferTask fileTransferTask = new FileTransferTask();
			fileTransferTask.setContext(context);
			fileTransferTask.setRequestHolder(requestHolder);
			fileTransferTask.setTransferId(id);
			fileTransferTask.setTransferStatus(TransferStatus.ready.getValue());
			fileTransferTask.setTransferType(TransferType.upload.getValue());
			// Upload tasks get no priority, unlike download tasks.
			UploadManager.addUploadTask(fileTransferTask);
		}
		
		return id;
	}
	
	
	
	/**
	 * Same as the fifteen-argument overload, except that the initial status is the caller's
	 * transferStatus instead of ready.
	 */
	public int addTransferRecord(String url, String fileId, String parentId, 
			String groupId, String remotePath, String localFileDir, String fileName, String displayName, 
			long fileSize, int transferFileType, int transferType, int diskType, 
			int downloadSource, String creatorUsn, int version, int transferStatus) {
		checkFileTransferInfoDao();
		FileTransfer fileTransfer = new FileTransfer();
		fileTransfer.setCreateTime(DateUtil.getDate().getTime());
		fileTransfer.setDisplayName(displayName);
		fileTransfer.setFileId(fileId);
		fileTransfer.setFileName(fileName);
		fileTransfer.setFileSize(fileSize);
		fileTransfer.setLocalFileDir(localFileDir);
		fileTransfer.setTransferedSize(0);
		fileTransfer.setTransferFileType(transferFileType);
		fileTransfer.setTransferStatus(transferStatus);
		fileTransfer.setTransferType(transferType);
		fileTransfer.setUrl(url);
		fileTransfer.setDiskType(diskType);
		fileTransfer.setDownloadSource(downloadSource);
		fileTransfer.setGroupId(groupId);
		fileTransfer.setModifyTime(DateUtil.getDate().getTime());
		fileTransfer.setParentId(parentId);
		fileTransfer.setRemotePath(remotePath);
		fileTransfer.setCreatorUsn(creatorUsn);
		fileTransfer.setVersion(version);
		// Only upload rows are set visible here; other types keep whatever value a new
		// FileTransfer starts with.
		if(transferType == TransferType.upload.getValue()) {
			fileTransfer.setIsHidden(0); /** 默认直接设置成显示 */
		}
		// insert yields a long row id, which is narrowed to int. An exception maps to -1, the
		// failure value that download and upload check.
		long id = -1;
		try {
			id = fileTransferDao.insert(fileTransfer);
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return (int) id;
	}
	
	/**
	 * Used by the private download and upload for new rows: status ready, transferred size 0, and
	 * create and modify times both taken from DateUtil.getDate().
	 */
	public int addTransferRecord(String url, String fileId, String parentId, 
			String groupId, String remotePath, String localFileDir, String fileName, String displayName, 
			long fileSize, int transferFileType, int transferType, int diskType, 
			int downloadSource, String creatorUsn, int version) {
		checkFileTransferInfoDao();
		FileTransfer fileTransfer = new FileTransfer();
		fileTransfer.setCreateTime(DateUtil.getDate().getTime());
		fileTransfer.setDisplayName(displayName);
		fileTransfer.setFileId(fileId);
		fileTransfer.setFileName(fileName);
		fileTransfer.setFileSize(fileSize);
		fileTransfer.setLocalFileDir(localFileDir);
		fileTransfer.setTransferedSize(0);
		fileTransfer.setTransferFileType(transferFileType);
		fileTransfer.setTransferStatus(TransferStatus.ready.getValue());
		fileTransfer.setTransferType(transferType);
		fileTransfer.setUrl(url);
		fileTransfer.setDiskType(diskType);
		fileTransfer.setDownloadSource(downloadSource);
		fileTransfer.setGroupId(groupId);
		fileTransfer.setModifyTime(DateUtil.getDate().getTime());
		fileTransfer.setParentId(parentId);
		fileTransfer.setRemotePath(remotePath);
		fileTransfer.setCreatorUsn(creatorUsn);
		fileTransfer.setVersion(version);
		if(transferType == TransferType.upload.getValue()) {
			fileTransfer.setIsHidden(0); /** 默认直接设置成显示 */
		}
		long id = -1;
		try {
			id = fileTransferDao.insert(fileTransfer);
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return (int) id;
	}
	
	/**
	 * Rewinds a row in place: transferred size 0, status ready and a fresh modify time; upload
	 * rows also lose their fileId. The row must exist, and every caller looks it up first. Returns
	 * the DAO's update result.
	 */
	private int resetTransferRecord(int transferId) {
		checkFileTransferInfoDao();
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		fileTransfer.setModifyTime(DateUtil.getDate().getTime());
		fileTransfer.setTransferedSize(0);
		fileTransfer.setTransferStatus(TransferStatus.ready.getValue());
		if (fileTransfer.getTransferType() == TransferType.upload.getValue()) {
			fileTransfer.setFileId(null);
		}
		return fileTransferDao.updateTransferInfo(transferId, fileTransfer);
	}
	
	/**
	 * 查找上传信息
	 * 
	 * @param localFileDir 本地文件路径
	 * @param remoteDir 目标路径
	 * @param fileName 文件名
	 * @return 文件传输对象
	 */
	private FileTransfer findUploadInfo(String localFileDir, String remoteDir, String fileName) {
		checkFileTransferInfoDao();
		return fileTransferDao.findUploadInfo(localFileDir, remoteDir, fileName);
	}
	
	/**
	 * 通过id判断当前文件传输类型是否在下载列表中，
	 * 即判断当前文件是否正在下载中
	 * @param transferId 文件传输id
	 * @return 是否正在下载中
	 */
	private boolean isDownloading(int transferId) {
		// Asks only DownloadManager whether a task for this id is live; the stored status is not
		// consulted.
		return DownloadManager.isDownloading(transferId);
	}
	
	/**
	 * 通过id判断当前文件传输类型是否在上传列表中，
	 * 即判断当前文件是否正在上传中
	 * @param transferId 文件传输id
	 * @return 是否正在上传中
	 */
	private boolean isUploading(int transferId) {
		return UploadManager.isUploading(transferId);
	}
	
	/**
	 * 重新下载：非暂停状态时删除已经存在的文件并重置数据库中的下载记录，然后恢复下载
	 * 
	 * @param context     context参数
	 * @param transferId 文件传输类id
	 * @param priority   下载任务优先级
	 * @return 下载记录id，-1代表失败
	 */
	private int reDownloadProcess(Context context, int transferId, int priority) {
		// A paused row keeps its partial file and progress. Every other status deletes the file at
		// localFileDir/fileName and rewinds the row before resuming. Example: a cancelled row at
		// 40 of 100 bytes starts again from 0, while the same row in pause keeps its 40 bytes.
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			if (fileTransfer.getTransferStatus() != TransferStatus.pause.getValue()) {
				File downloadingFile = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
				downloadingFile.delete();
				resetTransferRecord(transferId); // 重新恢复记录
			}
			return resumeDownloadProgress(context, transferId, priority);
		}
		return -1;
	}
	private int reUploadProcess(Context context, int transferId) {
		// There is no pause check here, so uploads are always rewound before they resume.
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			resetTransferRecord(transferId); // 重新恢复记录
			return resumeUploadProcess(context, transferId);
		}
		return -1;
	}
	
	
	
	/**
	 * 对于下载进行恢复,
	 * 根据文件传输数据库表中文件传输id来恢复,执行恢复行为，
	 * 
	 * @param context 上下文环境
	 * @param transferId   恢复的文件传输id(数据库中的自增id,即传入的id值为当前文件传输记录的记录id)
	 * @param priority 下载任务优先级
	 */
	private int resumeDownloadProgress(Context context, int transferId, int priority) {
		FileTransfer fileTransfer = findTransferInfoById(transferId);

		if (fileTransfer != null) {
			File downloadingFile = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
			// If the partial file is gone, the row is rewound to 0 so its progress no longer
			// counts bytes that do not exist.
			if (!downloadingFile.exists()) {
				resetTransferRecord(transferId);
			}
			// A stored non-empty url means a plain URL download. It is resubmitted through the
			// four-argument overload, which uses normal priority and the file name as display
			// name, so the priority argument is not used on this path.
			if (fileTransfer.getUrl() != null && !"".equals(fileTransfer.getUrl())) {
				return download(context, fileTransfer.getUrl(), fileTransfer.getLocalFileDir(), 
						fileTransfer.getFileName());
			}
			// 根据记录中各参数执行下载动作
			DownloadParams downloadParams = new DownloadParams();
			downloadParams.setCreatorUsn(fileTransfer.getCreatorUsn());
			downloadParams.setDiskType(fileTransfer.getDiskType());
			downloadParams.setDisplayName(fileTransfer.getFileName());
			downloadParams.setDownloadSource(DownSource.disk.getValue());
			downloadParams.setFileId(fileTransfer.getFileId());
			downloadParams.setFileName(fileTransfer.getFileName());
			downloadParams.setFileVersion(fileTransfer.getVersion());
			downloadParams.setLocalFileDir(fileTransfer.getLocalFileDir());
			downloadParams.setParentId(fileTransfer.getParentId());
			downloadParams.setRemoteDir(fileTransfer.getRemotePath());
			downloadParams.setTransferFileType(fileTransfer.getTransferFileType());
			
			// 群文件与企业文件需要groupId
			if (fileTransfer.getDiskType() == DiskType.groupDisk.getValue() || 
					fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue()) {
				downloadParams.setGroupId(fileTransfer.getGroupId());
			}
			return download(context, downloadParams, priority, false);
		}
		return -1;
	}
	
	private int resumeUploadProcess(Context context, int transferId) {
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			File file = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
			// A missing local file ends the upload: the row is removed and -1 returned.
			if (!file.exists()) {
				removeUpload(transferId, null);
				return -1;
			}
			if (fileTransfer.getUrl() != null && !"".equals(fileTransfer.getUrl())) {
				// URL uploads go through the four-argument overload, which passes no UploadParams.
				return upload(context, fileTransfer.getUrl(), fileTransfer.getLocalFileDir(), 
						fileTransfer.getFileName());
			}
			// 参数设置
			UploadParams uploadParams = new UploadParams();
			uploadParams.setCreatorUsn(fileTransfer.getCreatorUsn());
			uploadParams.setDiskType(fileTransfer.getDiskType());
			uploadParams.setFileId(fileTransfer.getFileId());
			uploadParams.setFileName(fileTransfer.getFileName());
			uploadParams.setFileVersion(fileTransfer.getVersion());
			uploadParams.setLocalFileDir(fileTransfer.getLocalFileDir());
			uploadParams.setParentId(fileTransfer.getParentId());
			uploadParams.setRemoteDir(fileTransfer.getRemotePath());
			uploadParams.setTransferFileType(fileTransfer.getTransferFileType());
			
			if (fileTransfer.getDiskType() == DiskType.groupDisk.getValue() || 
					fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue()) {
				uploadParams.setGroupId(fileTransfer.getGroupId());
			}
			
			return upload(context, uploadParams);
		}
		return -1;
	}
	
	/**
	 * 删除现有文件传输记录，并删除下载记录中指向的文件
	 * @param transferId   文件传输类id
	 */
	private void removeFileTreansferRecord(int transferId) {
		FileTransfer fileTransfer = findTransferInfoById(transferId);
		if (fileTransfer != null) {
			// Only download rows lose their local file. Upload rows lose just the row, because
			// their file is the upload's source. findTransferInfoById above has already
			// initialised fileTransferDao.
			if (fileTransfer.getTransferType() == TransferType.download.getValue()) {
				File file = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
				if (file.exists()) {
					file.delete();
				}
			}
			fileTransferDao.deleteFileTransferRecord(transferId);
		}
	}
	
	/**
	 * 删除下载数据记录但不删除文件
	 * @param transferId 记录id
	 */
	public void removeDownloadwithNotDeleteFile(final int transferId, 
			final IRemoveDownloadListener removeDownloadListener) {
		// The private download calls this when a stored row no longer matches the request: the row
		// is deleted and any partial file stays on disk.
		if (isDownloading(transferId)) {
			stopDownload(transferId, new IStopDownloadListener() {
				@Override
				public void onStopDownloaded(int transferId) {
					FileTransfer fileTransfer = findTransferInfoById(transferId);
					if (fileTransfer != null) {
						fileTransferDao.deleteFileTransferRecord(transferId);
					}
					if (removeDownloadListener != null) {
						removeDownloadListener.onRemoveSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadSuccess(int transferId) {
					FileTransfer fileTransfer = findTransferInfoById(transferId);
					if (fileTransfer != null) {
						fileTransferDao.deleteFileTransferRecord(transferId);
					}
					if (removeDownloadListener != null) {
						removeDownloadListener.onRemoveSuccess(transferId);
					}
				}
				@Override
				public void onStopDownloadFail(int transferId) {
					if (removeDownloadListener != null) {
						EvtLog.e(FileTransferManager.TAG, "停止下载失败!");
						removeDownloadListener.onRemoveFail(transferId, "停止下载失败!");
					}
				}
			});
		} else {
			FileTransfer fileTransfer = findTransferInfoById(transferId);
			if (fileTransfer != null) {
				fileTransferDao.deleteFileTransferRecord(transferId);
			}
			if (removeDownloadListener != null) {
				removeDownloadListener.onRemoveSuccess(transferId);
			}
		}
	}
	
	@Override
	public int findLastestLocaleFileVersion(String fileidentifier) {
		checkFileTransferInfoDao();
		// Returns the version of the row that findLastestTransferInfoByFileId returns, or -1 when
		// it returns none.
		FileTransfer fileTransfer = fileTransferDao.findLastestTransferInfoByFileId(fileidentifier);
		if (fileTransfer != null) {
			return fileTransfer.getVersion();
		} else {
			return -1;
		}
	}

	@Override
	public void cancelWaitingTransfer() {
		checkFileTransferInfoDao();
		fileTransferDao.cancelWaitingTransfer();
	}
	@Override
	public void correctionTransfer() {
		// Reconciles stored statuses with the managers. Unfinished downloads with no live task
		// become pause and unfinished uploads become cancel, the same statuses
		// pauseAllTransferTask writes for each type.
		List<FileTransfer> downloadTransfers = findUnFinishTransfer(TransferType.download.getValue());
		if (downloadTransfers != null) {
			List<Integer> downloadingIds = DownloadManager.findAllDownloadTaskIds(); 
			for (FileTransfer fileTransfer : downloadTransfers) {
				boolean isContain = false;
				if (downloadingIds != null) {
					// A linear scan of the live ids for each row, so the cost grows with rows
					// times live tasks.
					for (int downloadingId : downloadingIds) {
						if (downloadingId == fileTransfer.getId()) {
							isContain = true;
							break;
						}
					}
				}
				if (!isContain) {
					updateTransferStatus(fileTransfer.getId(), TransferStatus.pause.getValue());
				}
			}
		}
		List<FileTransfer> uploadTransfers = findUnFinishTransfer(TransferType.upload.getValue());
		if (uploadTransfers != null) {
			List<Integer> uploadingIds = UploadManager.findAllUploadTaskIds(); 
			for (FileTransfer fileTransfer : uploadTransfers) {
				boolean isContain = false;
				if (uploadingIds != null) {
					for (int uploadingId : uploadingIds) {
						if (uploadingId == fileTransfer.getId()) {
							isContain = true;
							break;
						}
					}
				}
				if (!isContain) {
					updateTransferStatus(fileTransfer.getId(), TransferStatus.cancel.getValue());
				}
			}
		}
	}
	
	

}
