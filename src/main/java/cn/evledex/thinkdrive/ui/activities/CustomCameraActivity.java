/*
 * Takes a photo with the system camera into a timestamped file, shows a preview with cancel, retry
 * and upload buttons, and uploads the photo to the remote folder passed in the "path" extra.
 * onCreateInitData reads the path and calls init, which starts the capture with request code 1.
 * onActivityResult then builds the preview screen by hand. Upload may first show a mobile-data
 * prompt, then executeUpload queues the transfer and reopens the camera after a delay. upload
 * picks the disk type and ids from the form of remotePath.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.BitmapUtil;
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
import cn.evledex.thinkdrive.service.utils.SDCardUtil;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;

import com.galdalix.skydrive.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomCameraActivity extends BaseActivity {

	/**
	 * Delay in ms between starting an upload and reopening the camera for the next photo.
	 */
	private static final int INTERVAL_TIME = 1000;// 执行操作的时间间隔，单位：ms

	/**
	 * Compared as a whole against the three disk root labels, and otherwise split into parent and
	 * name to look up the target folder.
	 */
	private String remotePath = ""; // 用于存放上传文件的远程路径

	// 文件传输模块中文件传输的任务ID号
	private int transferId = -1;

	/**
	 * Output file of the current capture; init replaces it each time, and retry or cancel deletes
	 * it.
	 */
	private File imageFile = null;

	/**
	 * Runs the delayed camera reopen; onDestroy clears its queue.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The starting intent must carry extras, since getExtras() is dereferenced directly.
		remotePath = getIntent().getExtras().getString("path");
		init();
	}

	@Override
	protected int getContentViewLayoutResId() {
		// No layout is given here; the screen gets its view only in onActivityResult, once a photo
		// exists.
		return 0;
	}

	@Override
	protected void onCreateFindView(Bundle bundle) {

	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void refreshUI(Object entity) {

	}

	@Override
	protected void onCreateAddListener(Bundle bundle) {

	}

	@Override
	protected void onCreateTaskLoadData() {

	}

	/**
	 * The camera writes the full image to imageFile through EXTRA_OUTPUT. Without storage, a
	 * warning is shown and no capture starts.
	 */
	private void init() {
		// 调用相机程序进入拍照界面
		if (SDCardUtil.isSDCardExist()) {
			imageFile = getOutputMediaFile();
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = FileOpenUtil.getUri(this, imageFile);
			// Lets the camera app write to the URI passed as the output target.
			i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			i.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(i, 1);
		} else {
			MessageBarUtil.showAppMsg("加载存储卡失败", TipType.warn.getValue(), CustomCameraActivity.this);

		}

	}

	@SuppressLint("SimpleDateFormat")
	private File getOutputMediaFile() {
		// image保存位置的url
		File mediaStorageDir = new File(BaseConfig.CAMERA_DIR);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// The name is "I", a 12-digit timestamp accurate to the second, and ".jpg".
		String timeStamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "I" + timeStamp + ".jpg");

		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success is judged by whether the file exists, not by resultCode. A cancelled capture
		// leaves no file, so the activity finishes.
		if (requestCode == 1) {
			if (imageFile.exists()) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				View mView = inflater.inflate(R.layout.customcamera_activity, null);
				FrameLayout button_cancel = (FrameLayout) mView.findViewById(R.id.button_cancel);
				FrameLayout button_retry = (FrameLayout) mView.findViewById(R.id.button_retry);
				ImageView button_upload = (ImageView) mView.findViewById(R.id.button_upload);
				ImageView camera_preview = (ImageView) mView.findViewById(R.id.camera_preview);

				// Decodes a copy scaled to the screen size for the preview. If decoding fails, the
				// preview stays blank but the buttons still work.
				Bitmap bitmap = BitmapUtil.compress(imageFile.getPath(), screenWidth, screenHeight);
				if (bitmap != null) {
					camera_preview.setImageBitmap(bitmap);
				}

				button_cancel.setOnClickListener(clickListener);
				button_upload.setOnClickListener(clickListener);
				button_retry.setOnClickListener(clickListener);
				setContentView(mView);
			} else {
				finish();
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_upload:
				boolean uploadInWifi = ConfigUtil.getInstance().getUploadInWifiFlag();
				// The prompt appears only when Wi-Fi-only upload is on, a network is available,
				// and it is not Wi-Fi. With no network at all, the upload is attempted directly.
				if (uploadInWifi && NetworkCheckUtil.isNetworkAvailable(CustomCameraActivity.this)
						&& !NetworkCheckUtil.checkWifiNetwork(CustomCameraActivity.this)) {
					// 非wifi状态，则弹框提示用户
					netWorkSwitch();
					return;
				}
				executeUpload();
				break;
			case R.id.button_retry:
				// A retry discards this photo, and init makes a new file with a fresh timestamp.
				imageFile.delete();
				init();
				break;
			case R.id.button_cancel:
				imageFile.delete();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The photo file is kept after queuing, since the transfer reads it later. After INTERVAL_TIME
	 * the camera opens again for another shot.
	 */
	private void executeUpload() {
		upload(imageFile);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
			}
		}, INTERVAL_TIME);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending reopen so that init cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 非wifi状态下，控制是否进行图片上传
	 */
	private void netWorkSwitch() {
		// The positive button uploads once and keeps the Wi-Fi-only setting. The negative button
		// turns the setting off for good, then uploads.
		NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(this);
		builder.setMessage(R.string.netWorkTips);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.onlyThisTimes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				executeUpload();
			}
		});
		builder.setNegativeButton(R.string.confirmAllNetWork, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ConfigUtil.getInstance().setUploadInWifiFlag(false);
				executeUpload();
			}
		});
		builder.setRightCornerIcon(R.string.deleteSwitch, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * 上传本地文件<br>
	 * 传递上传路径、上传URI
	 */
	private void upload(File file) {

		// 实际上传车间类
		IFileTransferManager transferManager = null;

		// The local directory and file name for the upload come from the captured file.
		File localFile = new File(file.toString());
		File dFile = new File(remotePath);

		transferManager = FileTransferFactory.getFileTransferManager();

		// A disk root label uploads to the user disk, with "-1" as the parent id and no group or
		// creator.
		if (remotePath.equals(getString(R.string.common_groupdisk))
				|| remotePath.equals(getString(R.string.common_enterprisedisk))
				|| remotePath.equals(getString(R.string.common_userdisk))) {
			UploadParams params = FileTransferUtil.getUploadParams(null, "-1", null,
					localFile.getParent(), remotePath, localFile.getName(), null, DiskType.userDisk.getValue(),
					TransferFileType.normal.getValue());
			transferId = transferManager.upload(getApplication(), params);
		} else if (LocalePathUtil.isNowGroup(remotePath)) {
			GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfoByLocalePath(remotePath);
			if (null == groupInfo) {
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
				return;
			} else {
				UploadParams params = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(),
						groupInfo.getGroupId(), localFile.getParent(), remotePath, localFile.getName(),
						groupInfo.getCreatebyusn(), DiskType.groupDisk.getValue(), TransferFileType.normal.getValue());
				transferId = transferManager.upload(getApplication(), params);
			}

		} else if (LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
			GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfoByLocalePath(remotePath);
			if (null == groupInfo) {
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
				return;
			} else {
				UploadParams params = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(),
						groupInfo.getGroupId(), localFile.getParent(), remotePath, localFile.getName(),
						groupInfo.getCreatebyusn(), DiskType.enterpriseDisk.getValue(), TransferFileType.normal.getValue());
				transferId = transferManager.upload(getApplication(), params);
			}

		} else {
			// Any other path is looked up as a folder record by parent and name. Its file id,
			// group id, creator and disk type fill the upload parameters.
			RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByPathAndName(
					dFile.getParent(), dFile.getName());
			if (null == remoteFile) {
				MessageBarUtil.showAppMsg("查找目录出错", TipType.error.getValue(), CustomCameraActivity.this);
				return;
			} else {
				UploadParams params = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(),
						remoteFile.getGroupId(), localFile.getParent(), remotePath, localFile.getName(),
						remoteFile.getCreateByUsn(), remoteFile.getDiskType(), TransferFileType.normal.getValue());
				transferId = transferManager.upload(getApplication(), params);
			}

		}

		// An id of -1 means the transfer manager did not accept the upload.
		if (transferId != -1) {
			MessageBarUtil.showAppMsg("后台上传中", TipType.info.getValue(), CustomCameraActivity.this);
		} else {
			MessageBarUtil.showAppMsg("上传失败，请检查网络并重试。", TipType.info.getValue(), CustomCameraActivity.this);
		}
	}

}
