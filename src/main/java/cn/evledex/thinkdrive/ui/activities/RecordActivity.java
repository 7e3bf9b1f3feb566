/*
 * Records microphone audio into an AMR file named from the creation time and shows a seconds
 * counter while recording. It then offers to save, record again or cancel. Saving uploads the file
 * into the folder whose path came in the intent and broadcasts the new transfer id. The timer is a
 * self-rescheduling message on timeHandler, and the start and stop buttons own the recorder's
 * lifecycle between initializeAudio and release. Before uploading off Wi-Fi, a prompt appears when
 * the upload-on-Wi-Fi-only setting is on.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import com.galdalix.skydrive.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordActivity extends BaseActivity {
	private TextView minText;
	private TextView secText;
	private ImageView btn_start;
	private ImageView btn_stop;
	/**
	 * Seconds counted since the last start; stop resets it to 0.
	 */
	private int timeUsedInsec;
	private MediaRecorder recorder;
	/**
	 * Stays -1 unless the transfer manager accepted an upload; only then is the broadcast sent.
	 */
	private int transferId = -1;
	private ThinkDriveDialog dialog;
	/**
	 * Set once in onCreateInitData, so "record again" writes to the same file.
	 */
	private String recordPath = "";
	/**
	 * While true, ticks keep coming but the counter does not advance.
	 */
	private boolean isPaused = false;
	private String timeStamp;
	private String remotePath = "";
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!isPaused) {
					addTimeUsed();
					updateClockUI();
				}

				// The tick always reschedules itself, even when paused, so the loop runs until
				// removeMessages(1) in start or onDestroy.
				timeHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};
	private View.OnClickListener audioListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_start) {
				initializeAudio();
				// initializeAudio clears recorder when prepare or start fails, and the buttons
				// then stay in the idle state.
				if (recorder == null)
					return;
				btn_start.setVisibility(View.GONE);
				btn_stop.setVisibility(View.VISIBLE);
				// Clears any pending tick first, so repeated starts never leave two tick loops
				// running.
				timeHandler.removeMessages(1);
				timeHandler.sendEmptyMessageDelayed(1, 1000);
				isPaused = false;
			} else if (v == btn_stop) {
				isPaused = true;
				// The clock text is not redrawn here, so the last time stays visible until the
				// next tick after a new start.
				timeUsedInsec = 0;
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// for example stop right after start. The error is logged, and the recorder is
				// still released.
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
				btn_start.setVisibility(View.VISIBLE);
				btn_stop.setVisibility(View.GONE);
				openDialog();
			}
		}
	};

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		btn_start = (ImageView) findViewById(R.id.start);
		btn_stop = (ImageView) findViewById(R.id.stop);
		minText = (TextView) findViewById(R.id.min);
		secText = (TextView) findViewById(R.id.sec);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		btn_stop.setOnClickListener(audioListerner);
		btn_start.setOnClickListener(audioListerner);
	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.record_activity;
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// Expects a "path" extra holding the target folder's local path, which upload later
		// resolves.
		remotePath = getIntent().getExtras().getString("path");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Gives 12 digits, two per field from year to second. The file becomes "M" followed by
			// those digits and ".amr" inside RECORD_DIR.
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
			timeStamp = format.format(new Date());
			recordPath = BaseConfig.RECORD_DIR + File.separatorChar + "M"
					+ timeStamp + ".amr";
			File file = new File(BaseConfig.RECORD_DIR);
			if (!file.exists()) {
				// If the directory can't be created, setup stops here, though recordPath is
				// already assigned.
				if (!file.mkdirs())
					return;
			}
		} else {
			MessageBarUtil.showAppMsg("没有找到sd卡",
					TipType.warn.getValue(), this);
		}
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void onCreateTaskLoadData() {

	}

	@Override
	protected void refreshUI(Object obj) {

	}

	@Override
	protected void onDestroy() {
		// Stops the tick loop first so no message reaches a destroyed activity, then releases any
		// recorder still running.
		timeHandler.removeMessages(1);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	private void updateClockUI() {
		minText.setText(getMin() + ":");
		secText.setText(getSec() + "");
	}

	private void addTimeUsed() {
		timeUsedInsec++;
	}

	/**
	 * Both fields are zero-padded to two digits, e.g. 125 seconds gives "02:" from 125/60 = 2 and
	 * "05" from 125 % 60 = 5.
	 */
	private CharSequence getMin() {
		return timeUsedInsec / 60 < 10 ? "0" + timeUsedInsec / 60 : String
				.valueOf(timeUsedInsec / 60);
	}

	private CharSequence getSec() {
		int sec = timeUsedInsec % 60;
		return sec < 10 ? "0" + sec : String.valueOf(sec);
	}

	private void initializeAudio() {
		recorder = new MediaRecorder();
		// MediaRecorder requires this order: source, output format, encoder, output file, then
		// prepare and start. Failures are logged and the recorder is released and cleared, so the
		// caller keeps the UI in the idle state.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordPath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The three choices in the inflated layout share clickListener, and the dialog is kept in a
	 * field so retry and cancel can dismiss it.
	 */
	private void openDialog() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.record_dialog, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView retry = (TextView) view.findViewById(R.id.retry);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		save.setOnClickListener(clickListener);
		retry.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(this);
		builder.setHiddenLine(true);
		builder.setView(view);
		builder.setTitle("音频文件名：M" + timeStamp + ".amr");
		dialog = builder.create();
		dialog.show();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.save:
					// Prompts only when the Wi-Fi-only flag is on, a network is up and it is not
					// Wi-Fi. Otherwise, including when no network is available, the upload starts
					// directly.
					if (ConfigUtil.getInstance().getUploadInWifiFlag() && NetworkCheckUtil.isNetworkAvailable(RecordActivity.this) && !NetworkCheckUtil.checkWifiNetwork(RecordActivity.this)) {
						netWorkSwitch();
					}else {
						executeUpload();
					}
					break;
				case R.id.retry:
					// The recorder is already released, so the next start press creates a new one
					// writing over recordPath.
					dialog.dismiss();
					btn_start.setVisibility(View.VISIBLE);
					btn_stop.setVisibility(View.GONE);
					break;
				case R.id.cancel:
					dialog.dismiss();
					finish();
					break;
			}
		}
	};
	
	/**
	 * The activity finishes even when upload could not resolve the target folder and showed an
	 * error.
	 */
	private void executeUpload() {
		upload(recordPath);
		finish();
	}
	
	/**
	 * 网络状态切换提示框
	 */
	private void netWorkSwitch() {
		NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(this);
		builder.setMessage(R.string.netWorkTips);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.onlyThisTimes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					executeUpload();
				}
		});
		builder.setNegativeButton(R.string.confirmAllNetWork,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					ConfigUtil.getInstance().setUploadInWifiFlag(false);
					executeUpload();
				}
		});
		builder.setRightCornerIcon(R.string.deleteSwitch, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		});
		builder.create().show();
	}
	
	/**
	 * Picks upload parameters from the kind of target folder. The three disk root labels upload to
	 * the user disk with parent id "-1", while group and enterprise folders use the group found
	 * for the local path. Any other path is looked up as a stored remote folder whose id, group
	 * and disk type are reused.
	 */
	private void upload(String uploadPath) {
		File file = new File(uploadPath);
		File rFile = new File(remotePath);
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		UploadParams param = null;
		ArrayList<Integer> transferIdList = new ArrayList<Integer>();
		if (remotePath.equals(getString(R.string.common_groupdisk))
				|| remotePath.equals(getString(R.string.common_enterprisedisk))
				|| remotePath.equals(getString(R.string.common_userdisk))) {
			param = FileTransferUtil.getUploadParams(null, "-1",
					null, file.getParent(), remotePath, file.getName(), null,
					DiskType.userDisk.getValue(), TransferFileType.normal.getValue());
			transferId = fileTransferManager.upload(getApplication(), param);
		} else if (LocalePathUtil.isNowGroup(remotePath)) {
			// A null result means no group matches this local path; the error message is shown and
			// nothing is uploaded.
			GroupInfo userinfo = GroupDiskFactory.getGroupDiskManager().findGroupInfoByLocalePath(remotePath);
			if (userinfo == null)
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), this);
			else {
				param = FileTransferUtil.getUploadParams(null, userinfo.getGroupId(),
						userinfo.getGroupId(), file.getParent(), remotePath, file.getName(),
						userinfo.getCreatebyusn(), DiskType.groupDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), param);
			}
		} else if (LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
			GroupInfo userinfo = GroupDiskFactory.getGroupDiskManager().findGroupInfoByLocalePath(remotePath);
			if (userinfo == null)
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), this);
			else {
				param = FileTransferUtil.getUploadParams(null, userinfo.getGroupId(),
						userinfo.getGroupId(), file.getParent(), remotePath, file.getName(),
						userinfo.getCreatebyusn(), DiskType.enterpriseDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), param);
			}
		} else {
			// The folder record is found by the parent path and last path segment of remotePath,
			// not by the whole path.
			RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByPathAndName(rFile.getParent(), rFile.getName());
			if (remoteFile == null)
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), this);
			else {
				param = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(),
						remoteFile.getGroupId(), file.getParent(), remotePath, file.getName(),
						remoteFile.getCreateByUsn(), remoteFile.getDiskType(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), param);
			}
		}
		
		// The id is wrapped in a one-element list because the receiver reads an Integer list under
		// "transferIdList".
		if (transferId != -1) {
			transferIdList.add(Integer.valueOf(transferId));
       	 	Intent intent = new Intent("com.thinkdrive.Synchronous");
       	 	intent.putExtra("flag", 1);
       	 	intent.putIntegerArrayListExtra("transferIdList", transferIdList);
       	 	sendBroadcast(intent);
		}
	}

}
