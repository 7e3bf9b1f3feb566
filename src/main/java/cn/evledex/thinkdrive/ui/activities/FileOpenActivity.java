/*
 * Shows a progress screen for one remote file and opens the file once a current local copy exists.
 * onCreateTaskLoadData looks up the file by the "fileId" extra. If a finished cache transfer or an
 * upload record has the same version and the file is on disk, it schedules a full progress tip and
 * opens the file a second later. Otherwise it starts loadingTipRunnable, which polls progress
 * every 500 ms, and starts a download whose success or failure arrives through downloadListener.
 * All view changes go through handler, and the shared isStop flag ends polling and blocks later
 * tip updates. onDestroy cancels the download and deletes a partly downloaded file.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferTask;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 文件查看页面
 */
public class FileOpenActivity extends BaseActivity {

	/**
	 * Message codes for handler. Each terminal one (open, fail, unknown, not found, network error)
	 * sets isStop.
	 */
	private static final int MSG_OPEN_FILE = 0x101; //打开文件
	private static final int MSG_OPEN_FILE_FAIL = 0x102; //打开文件失败
	private static final int MSG_FILE_UNKNOWN = 0x103; //不可识别的文件
	private static final int MSG_FILE_UNEXIST = 0x104; //文件不存在
	private static final int MSG_LOADING_RATE = 0x105; //更新下载进度
	private static final int MSG_LOADING_TIP = 0x106; //更新下载进度提示信息
	private static final int MSG_SHOW_FILENAME = 0x107; //显示文件名
	private static final int MSG_NETWORK_ERROR = 0x108; //网络错误
	
	private String fileId = null;
	private RemoteFile remoteFile = null;
	
	private TextView titleTextView = null;
	private RelativeLayout contentLayout = null;
	private ImageView iconImageView = null;
	private ProgressBar loadingProgressBar = null;
	private TextView lodingTipTextView = null;
	private TextView errorTip = null;
	/**
	 * Drives the animated dots: "...".substring(2 - count % 3) gives one dot when count is 0, two
	 * dots at 1 and three dots at 2, then repeats.
	 */
	private int count = 0;
	/**
	 * Once true, MSG_LOADING_TIP updates are ignored and loadingTipRunnable stops rescheduling
	 * itself.
	 */
	private boolean isStop = false;
	
	private IFileTransferManager fileTransferManager = null;
	

	/**
	 * Stays -1 when no download was started or when download() refused it. Stop, lookup and
	 * listener checks all key on this id.
	 */
	private int downId = -1;
	/**
	 * Last known byte count, kept between polls and updated only while the download task is
	 * working.
	 */
	private long transferedSize = 0;
	
	@Override
    protected void onCreateFindView(Bundle savedInstanceState) {
		//初始化控件
		titleTextView = (TextView) findViewById(R.id.tv_resourceopen_title);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_resourceopen_content);
		iconImageView = (ImageView) findViewById(R.id.iv_resourceopen_icon);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pb_resourceopen_loading);
		lodingTipTextView = (TextView) findViewById(R.id.tv_loading_tip);
		errorTip = (TextView) findViewById(R.id.tv_error_tip);
		//隐藏加载提示
		setHideProgressDialog(true);
    }

	@Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

	@Override
    protected void onCreateInitData(Bundle savedInstanceState) {
		//加载初始数据
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		fileId = getIntent().getStringExtra("fileId");
    }

	@Override
    protected void onCreateTaskLoadData() {
		// Analytics event that counts file opens.
		MobclickAgent.onEvent(this, "EVENT_FileOpen");//友盟统计文件打开次数
		//获取文件信息
		remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
		//判断文件是否存在
		if (remoteFile != null && fileId != null) {
			// Local cache path: CACHE_DIR, then the remote folder path, a separator and the file
			// name. onDestroy builds the same path to delete a partial file.
			String filePath = BaseConfig.CACHE_DIR + remoteFile.getFilePath()+ File.separatorChar + remoteFile.getFileName();
			// Sent first so the title and icon appear at once; an unsupported type makes the
			// handler post MSG_FILE_UNKNOWN and close the screen.
			handler.obtainMessage(MSG_SHOW_FILENAME,filePath).sendToTarget();
			File file = new File(filePath);
			FileTransfer openTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.cache.getValue());
			//判断是否已下载
			if (openTransfer != null) {
				// All three must hold to skip downloading: the cache transfer succeeded, its
				// version equals the remote version and the file is still on disk. Otherwise the
				// file is downloaded again.
				if ((openTransfer.getTransferStatus() == TransferStatus.success.getValue()) && 
						(openTransfer.getVersion() == remoteFile.getFileVersion()) &&
						file.exists()) {
					// Reports the file's own length as both the done and total sizes, because the
					// copy is already complete.
					String msg = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(file.length()),FileUtil.formatFileSize(file.length()), "...".substring(2 - count%3));
					Message loadingTipMsg = new Message();
					loadingTipMsg.what = MSG_LOADING_TIP;
					loadingTipMsg.obj= msg;
					// arg1 of 100 makes the handler set isStop, so this becomes the last tip
					// shown.
					loadingTipMsg.arg1 = 100;
					handler.sendMessageDelayed(loadingTipMsg, 500);
					
					Message openFileMsg = new Message();
					openFileMsg.what = MSG_OPEN_FILE;
					openFileMsg.obj = filePath;
					// Opens 500 ms after the full-progress tip, so the finished bar is visible
					// before the viewer starts.
					handler.sendMessageDelayed(openFileMsg, 1000);
					
					return;
				}
				// Starts polling immediately for a download that is absent, unfinished, stale or
				// missing its file.
				handler.postDelayed(loadingTipRunnable, 0);
			} else {
				// With no cache record, an upload record of the same version whose file is still
				// on disk also opens without downloading.
				FileTransfer uploadTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.upload.getValue());
				if (uploadTransfer != null
						&& (uploadTransfer.getVersion() == remoteFile.getFileVersion()) && file.exists()) {
					String msg = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(file.length()),FileUtil.formatFileSize(file.length()), "...".substring(2 - count%3));
					Message loadingTipMsg = new Message();
					loadingTipMsg.what = MSG_LOADING_TIP;
					loadingTipMsg.obj= msg;
					loadingTipMsg.arg1 = 100;
					handler.sendMessageDelayed(loadingTipMsg, 500);
					
					Message openFileMsg = new Message();
					openFileMsg.what = MSG_OPEN_FILE;
					openFileMsg.obj = filePath;
					handler.sendMessageDelayed(openFileMsg, 1000);
					
					return;
				}
				handler.postDelayed(loadingTipRunnable, 0);
			}
			
			//判断是否断网
            if (!NetworkCheckUtil.isNetworkAvailable(this)) {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                return;
            }
			// Registered before download() so the success or failure callback for downId is not
			// missed. onDestroy removes it.
			fileTransferManager.addDownloadListener(downloadListener);

			DownloadParams downloadParams = FileTransferUtil.getDownloadParams(fileId,
			        TransferFileType.normal.getValue());
			downId = fileTransferManager.download(this, downloadParams, Priority.maxPriority.getValue(), true);
			// -1 means no download was started, so the failure state is shown at once.
			if (downId == -1) {
				handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
			} 
		} else {
			handler.sendEmptyMessage(MSG_FILE_UNEXIST);
		}
		
    }

	@Override
	protected void onCreateTaskAddView() {
	}

	@Override
	protected void refreshUI(Object observerable) {
	}
	
	@Override
    protected int getContentViewLayoutResId() {
	    return R.layout.fileopen_activity;
    }
	
	@Override
    protected void onPause()
    {
        super.onPause();
    }
	
	@Override
    protected void onDestroy() {
		isStop = true;
		// Drops a pending delayed open so a file is not opened after the screen is destroyed;
		// queued tip messages are already blocked by isStop.
		handler.removeMessages(MSG_OPEN_FILE);
		fileTransferManager.stopDownload(downId, null);
		fileTransferManager.removeDownloadListener(downloadListener);
		//如果文件未下载完成则删除文件
		FileTransfer tempTarget = fileTransferManager.findTransferInfoById(downId);
		if (tempTarget != null && tempTarget.getTransferStatus() != TransferStatus.success.getValue()) {
			File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath()
		            + File.separatorChar + remoteFile.getFileName());
			file.delete();
		}
    	super.onDestroy();
    }
	
	/**
	 * Created while the activity is being built, so handleMessage runs on that thread. Download
	 * callbacks and the poller post here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN_FILE:
                //打开文件
			    isStop = true;
        	    // Opens by fileId; the path carried in msg.obj is not read.
        	    FileOpenFactory.getFileOpenManager().open(
        	    		FileOpenActivity.this, fileId);  
                finish();
			break;
			case MSG_OPEN_FILE_FAIL:
                //提示打开文件失败
				isStop = true;
                loadingProgressBar.setVisibility(View.GONE);
                // Failure stays on screen with red text, the error tip and the fail icon, instead
                // of closing.
                lodingTipTextView.setTextColor(Color.parseColor("#960000"));
                lodingTipTextView.setText(R.string.tip_openfile_fail);
                errorTip.setVisibility(View.VISIBLE);
                iconImageView.setBackgroundResource(R.drawable.fail_bg);
                
			break;
			case MSG_FILE_UNKNOWN:
                //未识别的文件类        
				isStop = true;             
                MessageBarUtil.showAppMsg("暂不支持该格式",TipType.warn.getValue(),FileOpenActivity.this);
                finish();
			break;
			case MSG_FILE_UNEXIST:
				isStop = true;  
			    MessageBarUtil.showAppMsg(getString(R.string.common_filenotexist), TipType.error.getValue(),FileOpenActivity.this);
			    finish();
			break;
			case MSG_LOADING_RATE:
			// Progress reaches the screen only through MSG_LOADING_TIP; this code has no handling.
			break;
			case MSG_LOADING_TIP:
			    if (!isStop) {
                    // A 100% tip is final: it sets isStop so the poller stops and later tips are
                    // dropped.
                    if (msg.arg1 == 100) {
                        isStop = true;
                    }
                    lodingTipTextView.setText(msg.obj != null ? (String)msg.obj : "");
                    loadingProgressBar.setProgress(msg.arg1);
                }
			break;
			case MSG_SHOW_FILENAME:
				String filePath = (String)msg.obj;
				if (filePath != null) {
					File file = new File(filePath);
					titleTextView.setText(file.getName()); 
					int fileIconId = FileOpenUtil.selectBgIconForFile(file.getName());
					iconImageView.setBackgroundResource(fileIconId);
					// The generic icon marks a type the viewer cannot open, which ends the screen
					// with a warning.
					if (fileIconId ==R.drawable.icon_other)
					{
					    handler.sendEmptyMessage(MSG_FILE_UNKNOWN);
					}
				}
			break;
			case MSG_NETWORK_ERROR:
                //网络异常提示      
                MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid),TipType.error.getValue(),FileOpenActivity.this);
                isStop = true;
                finish();
            break;
			}
		}
	};
	
	/**
	 * Each run reads the transfer state, sends one tip with the percentage and dots, and reposts
	 * itself after 500 ms until isStop is set.
	 */
	private Runnable loadingTipRunnable = new Runnable() {
		public void run() {
			long fileSize = 0;
			FileTransfer downloadTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.cache.getValue());
			if (downloadTransfer != null) {
				fileSize = downloadTransfer.getFileSize();
				FileTransferTask downloadTask = DownloadManager.findDownloadTask(downloadTransfer.getId());
				// Failure is reported only when a download was started and both the stored record
				// and the live task say failed. A failed record with no live task, such as one
				// left from an earlier attempt, keeps polling.
				if ((downloadTransfer.getTransferStatus() == TransferStatus.fail.getValue())
						&& downId != -1 
						&& downloadTask != null
						&& downloadTask.getTransferStatus() == TransferStatus.fail.getValue()) {
					//传输失败
					handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
					return;
				} else if (downloadTask != null
						&&downloadTask.getTransferStatus() == TransferStatus.working.getValue()){
					// Bytes are taken only while the task is working; in other states the previous
					// value is shown again.
					transferedSize = downloadTransfer.getTransferedSize();
				}
			} 
			
			if (remoteFile != null){
				// The remote file's size overrides the transfer record's size as the total.
				fileSize = remoteFile.getFileSize(); 
			}
			
			float rate = 0;
			// A zero total leaves the rate at 0 instead of dividing by zero.
			if (fileSize != 0) {
				// For example, 2,500,000 of 10,000,000 bytes gives 0.25, sent as arg1 25.
				rate = (float) ((double) transferedSize / fileSize);
			}
			
			String msg = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(transferedSize),FileUtil.formatFileSize(fileSize), "..."
					.substring(2 - count % 3));
			// Advances the dot animation once per poll.
			count++;
			Message loadingTipMsg = new Message();
			loadingTipMsg.what = MSG_LOADING_TIP;
			loadingTipMsg.arg1 = (int)(rate * 100);
			loadingTipMsg.obj= msg;
			handler.sendMessageDelayed(loadingTipMsg, 0);
			// The tip above is still sent on the final run; only the rescheduling depends on
			// isStop.
			if (!isStop) {
				//启动定时器
				handler.postDelayed(loadingTipRunnable, 500);
			} else {
				handler.removeCallbacks(loadingTipRunnable);
			}
			
		}
	};
	
	
	private IDownloadListener downloadListener = new IDownloadListener() {
		
		@Override
		public void onStartDownload(int downId) {
		}

		@Override
		public void onDownloading(int downId, long downloadedSize,
				long totalSize) {
		}

		@Override
		public void onDownloadSuccess(int downId) {
			// The manager reports every download, so callbacks for other ids are ignored.
			if (FileOpenActivity.this.downId == downId) {
				//下载完成，更新进度后打开文件
				FileTransfer target = fileTransferManager.findTransferInfoById(downId);
				String msg = String.format(getString(R.string.msg_openfile_loading), FileUtil.formatFileSize(target.getFileSize()),FileUtil.formatFileSize(target.getFileSize()), "..."
						.substring(2 - count % 3));
				Message loadingTipMsg = new Message();
				loadingTipMsg.what = MSG_LOADING_TIP;
				loadingTipMsg.arg1 = 100;
				loadingTipMsg.obj= msg;
				// Full-progress tip first, then the open 1000 ms later, as in the cached path.
				handler.sendMessageDelayed(loadingTipMsg, 0);
				
				Message openFileMsg = new Message();
				openFileMsg.what = MSG_OPEN_FILE;
				openFileMsg.obj = target.getLocalFileDir()+ File.separatorChar + target.getFileName();
				handler.sendMessageDelayed(openFileMsg, 1000);
			}
		}
 
		@Override
		public void onDownloadFail(int id, int errCode, String errMsg) {
			if (FileOpenActivity.this.downId == id) {
				// Set here as well as in the handler so the poller stops at once, before the fail
				// message is handled.
				isStop = true;  	
				Message msg = new Message();
				msg.what = MSG_OPEN_FILE_FAIL;
				msg.obj = errMsg;
				handler.sendMessageDelayed(msg, 0);
			}
		}

		@Override
		public void onDownloadPause(int downId) {
		}
	};
	
}
