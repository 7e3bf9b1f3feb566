/*
 * Static helpers that classify a file by its lowercased suffix, build view intents for local
 * files, and fetch remote images into the local cache before showing them. Classification checks
 * IMAGE_TYPE first, then scans the SUFFIXES rows, whose index picks the drawable in ICONS or
 * BG_ICONS. Every view intent goes through getViewIntent, which wraps the path in a FileProvider
 * content URI and grants read access. Each download path ends in cacheDownload, which registers a
 * temporary listener, starts a top-priority cache download and reports the result on the caller's
 * Handler.
 */
package cn.evledex.thinkdrive.logic.fileopen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 文件打开工具：后缀对应的类型与图标、打开文件的Intent、先下载到缓存再显示
 */
public class FileOpenUtil {
	/** 图片后缀 */
	private static final List<String> IMAGE_TYPE = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");

	/** 各类文件的后缀，与ICONS、BG_ICONS一一对应；图片后缀另见IMAGE_TYPE */
	private static final String[][] SUFFIXES = {
			{ "mp3", "wav", "wma", "amr", "ogg", "aac", "m4a", "mid", "midi", "flac", "ape" },
			{ "mp4", "3gp", "avi", "rm", "rmvb", "mkv", "wmv", "flv", "mov", "mpg", "mpeg", "m4v" },
			{ "doc", "docx" },
			{ "xls", "xlsx" },
			{ "ppt", "pptx" },
			{ "pdf" },
			{ "txt" },
			{ "zip", "rar", "7z", "tar", "gz" },
			{ "apk" },
			{ "ipa" } };

	/** 列表小图标 */
	private static final int[] ICONS = { R.drawable.icon_audio, R.drawable.icon_video, R.drawable.icon_word,
			R.drawable.icon_excel, R.drawable.icon_ppt, R.drawable.icon_pdf, R.drawable.icon_txt,
			R.drawable.icon_zip, R.drawable.icon_android, R.drawable.icon_ipa };

	/** 大图标 */
	private static final int[] BG_ICONS = { R.drawable.audio_bg, R.drawable.video_bg, R.drawable.word_bg,
			R.drawable.excel_bg, R.drawable.ppt_bg, R.drawable.pdf_bg, R.drawable.txt_bg,
			R.drawable.zip_bg, R.drawable.android_bg, R.drawable.ipa_bg };

	/**
	 * 小写的文件后缀(不含点)，无后缀时为""
	 */
	public static String getSuffix(String fileName) {
		// Lowercasing lets "PHOTO.JPG" match the lowercase lists.
		return FileUtil.getFileSuffix(fileName).toLowerCase();
	}

	/**
	 * 图片后缀列表
	 */
	public static List<String> getImageType() {
		// Returns the shared list itself. Arrays.asList rejects add and remove, but a set would
		// change what the icon methods treat as an image.
		return IMAGE_TYPE;
	}

	/**
	 * 后缀在SUFFIXES中的下标，找不到时为-1
	 */
	private static int getTypeIndex(String suffix) {
		// Linear scan in which the row index is also the ICONS and BG_ICONS index. For example,
		// "mkv" is in row 1, giving icon_video or video_bg. An empty suffix finds no row.
		for (int i = 0; i < SUFFIXES.length; i++) {
			if (Arrays.asList(SUFFIXES[i]).contains(suffix)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 文件的列表图标，不认识的格式为icon_other
	 */
	public static int selectIconForFile(String fileName) {
		String suffix = getSuffix(fileName);
		// Image suffixes are not in SUFFIXES, so they are tested first.
		if (IMAGE_TYPE.contains(suffix)) {
			return R.drawable.icon_image;
		}
		int index = getTypeIndex(suffix);
		// A result of -1, including for a file with no suffix, maps to icon_other. Otherwise the
		// row index picks the icon.
		return index < 0 ? R.drawable.icon_other : ICONS[index];
	}

	/**
	 * 文件的大图标，不认识的格式为icon_other(打开页以此判断格式不支持)
	 */
	public static int selectBgIconForFile(String fileName) {
		String suffix = getSuffix(fileName);
		if (IMAGE_TYPE.contains(suffix)) {
			return R.drawable.image_bg;
		}
		int index = getTypeIndex(suffix);
		// The fallback is the same icon_other drawable as the small icon, not one of the BG_ICONS
		// drawables.
		return index < 0 ? R.drawable.icon_other : BG_ICONS[index];
	}

	/**
	 * 打开文件页面：先下载到缓存再打开
	 */
	public static void open(Context context, Class<?> cls, String fileId) {
		Intent intent = new Intent(context, cls);
		// The started activity receives only the file id, under the key "fileId".
		intent.putExtra("fileId", fileId);
		context.startActivity(intent);
	}

	/**
	 * 交给其他应用的本地文件Uri(content://，经FileProvider，目录见xml/provider_paths)
	 */
	public static Uri getUri(Context context, File file) {
		// The authority is the package name plus ".fileprovider" and must equal the provider's
		// declared authority. FileProvider throws IllegalArgumentException for a file outside its
		// configured paths.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/**
	 * 用指定类型查看本地文件的Intent
	 */
	private static Intent getViewIntent(String filePath, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a non-activity context. The read grant lets the
		// receiving app open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Uses the application context, so these builders need no Context parameter.
		intent.setDataAndType(getUri(ThinkDriveApplication.getContext(), new File(filePath)), type);
		return intent;
	}

	/**
	 * Each builder fixes one MIME type and does not check it against the file's suffix.
	 */
	public static Intent getWordFileIntent(String filePath) {
		return getViewIntent(filePath, "application/msword");
	}

	public static Intent getExcelFileIntent(String filePath) {
		return getViewIntent(filePath, "application/vnd.ms-excel");
	}

	public static Intent getPptFileIntent(String filePath) {
		return getViewIntent(filePath, "application/vnd.ms-powerpoint");
	}

	public static Intent getPdfFileIntent(String filePath) {
		return getViewIntent(filePath, "application/pdf");
	}

	public static Intent getImageIntent(String filePath) {
		return getViewIntent(filePath, "image/*");
	}

	public static Intent getVideoIntent(String filePath) {
		return getViewIntent(filePath, "video/*");
	}

	/**
	 * 音乐：从头播放一次
	 */
	public static Intent getMusicIntent(String filePath) {
		Intent intent = getViewIntent(filePath, "audio/*");
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	/**
	 * 其他文件：按后缀查系统登记的类型，查不到时任何应用都可打开
	 */
	public Intent getOtherIntent(String filePath) {
		// getSuffix also works on a full path. For example, "/a/Report.TXT" gives "txt", which
		// MimeTypeMap maps to text/plain, while an unknown suffix gives null.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(filePath));
		return getViewIntent(filePath, type == null ? "*/*" : type);
	}

	/**
	 * 任何应用都可打开
	 */
	public Intent getDefaultIntent(String filePath) {
		return getViewIntent(filePath, "*/*");
	}

	/**
	 * 能处理该Intent的应用列表
	 */
	public static List<ResolveInfo> isIntentAvailable(Context context, Intent intent) {
		// An empty list means no app can open the intent. MATCH_DEFAULT_ONLY keeps only activities
		// that accept CATEGORY_DEFAULT, which getViewIntent adds.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * 缓存中的文件是否最新：缓存下载已成功、文件仍在，且版本与网盘文件一致(有网盘记录时)
	 */
	public static boolean isLatestFile(String fileId) {
		// Only the cache-type transfer record counts; any other transfer record for the same file
		// id is not consulted.
		FileTransfer transfer = FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(fileId,
				TransferType.cache.getValue());
		// A missing record, or any status other than success, means the cache must be fetched
		// again.
		if (transfer == null || transfer.getTransferStatus() != TransferStatus.success.getValue()) {
			return false;
		}
		RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
		// Without a local remote-file record the version check is skipped. For example, cached
		// version 3 against remote version 4 returns false.
		if (remoteFile != null && remoteFile.getFileVersion() != transfer.getVersion()) {
			return false;
		}
		// The record alone is not enough: the file must still exist at localFileDir plus fileName.
		return new File(transfer.getLocalFileDir(), transfer.getFileName()).exists();
	}

	/**
	 * 下载网盘图片到缓存后显示；handler依次收到模式消息(100正常、102失败)，obj为fileId
	 */
	public static void downloadFile(Context context, ImageItem item, ImageView view,
			DisplayImageOptions options, Handler handler) {
		// The download parameters come from the file id alone, and the image is later shown from
		// item.getFilePath().
		DownloadParams params = FileTransferUtil.getDownloadParams(item.getFileId(), TransferFileType.normal.getValue());
		downloadAndShow(context, params, item, view, item.getFilePath(), options, handler);
	}

	/**
	 * 下载照片备份中的图片到缓存后显示，参数取自照片信息
	 */
	public static void downloadFile(Context context, ImageItem item, ImageView view, PhotoItemInfo info,
			DisplayImageOptions options, Handler handler) {
		// Both the download parameters and the display path come from info, so the file shown is
		// the one downloaded under CACHE_DIR plus info's path.
		downloadAndShow(context, getPhotoParams(info), item, view, getCachePath(info), options, handler);
	}

	/**
	 * 下载照片到缓存：成功发消息0，失败发消息1
	 */
	public static void downloadPhoto(Context context, PhotoItemInfo info, final Handler handler) {
		// Completion is matched by info's appFileId, the same id getPhotoParams puts into the
		// request.
		cacheDownload(context, getPhotoParams(info), info.getAppFileId(), handler, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		});
	}

	private static String getCachePath(PhotoItemInfo info) {
		// For example, path "/photos" and name "a.jpg" give CACHE_DIR + "/photos/a.jpg" where the
		// separator is '/'. This equals getPhotoParams' localFileDir plus fileName.
		return BaseConfig.CACHE_DIR + info.getFilePath() + File.separatorChar + info.getFileName();
	}

	/**
	 * 照片备份文件不在网盘文件表中，下载参数由照片信息拼出，目录与缓存路径一致
	 */
	private static DownloadParams getPhotoParams(PhotoItemInfo info) {
		DownloadParams params = new DownloadParams();
		params.setFileId(info.getAppFileId());
		params.setFileName(info.getFileName());
		params.setDisplayName(info.getFileName());
		params.setLocalFileDir(BaseConfig.CACHE_DIR + info.getFilePath());
		params.setRemoteDir(info.getFilePath());
		params.setParentId(info.getParentId());
		// Photo backups are fetched as user-disk files from the disk source, with transfer type
		// picBack.
		params.setDiskType(DiskType.userDisk.getValue());
		params.setCreatorUsn(info.getCreatedByUsn());
		params.setFileVersion(info.getFileVersion());
		params.setTransferFileType(TransferFileType.picBack.getValue());
		params.setDownloadSource(DownSource.disk.getValue());
		return params;
	}

	private static void downloadAndShow(Context context, DownloadParams params, final ImageItem item,
			final ImageView view, final String filePath, final DisplayImageOptions options, final Handler handler) {
		cacheDownload(context, params, item.getFileId(), handler, new Runnable() {
			@Override
			public void run() {
				// Runs on the handler's thread after success. It loads the cached file through the
				// image loader before reporting 100 with the file id.
				ImageLoader.getInstance().displayImage("file:///" + filePath, view, options);
				handler.obtainMessage(100, item.getFileId()).sendToTarget();
			}
		}, new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(102, item.getFileId()).sendToTarget();
			}
		});
	}

	/**
	 * 以最高优先级缓存下载，结束后在handler的线程上执行onSuccess或onFail。
	 * 监听器按fileId认领缓存下载，下载完成可能在download返回前就已回调；
	 * 监听器在回调遍历中，故移除放到handler上执行。
	 */
	private static void cacheDownload(Context context, DownloadParams params, final String fileId,
			final Handler handler, final Runnable onSuccess, final Runnable onFail) {
		final IFileTransferManager manager = FileTransferFactory.getFileTransferManager();
		final IDownloadListener listener = new IDownloadListener() {

			private void finish(int transferId, final Runnable result) {
				FileTransfer transfer = manager.findTransferInfoById(transferId);
				// Callbacks for an unknown transfer, another file id or a non-cache transfer are
				// ignored, so only this file's cache download finishes the request.
				if (transfer == null || !fileId.equals(transfer.getFileId())
						|| transfer.getTransferType() != TransferType.cache.getValue()) {
					return;
				}
				// Inside the Runnable below, this would refer to the Runnable, so the listener is
				// captured first.
				final IDownloadListener self = this;
				// The removal and then the result both run on the handler's thread, in that order.
				handler.post(new Runnable() {
					@Override
					public void run() {
						manager.removeDownloadListener(self);
						result.run();
					}
				});
			}

			// Start, progress and pause are ignored, so a paused download reports neither outcome.
			@Override
			public void onStartDownload(int transferId) {
			}

			@Override
			public void onDownloading(int transferId, long downloadLength, long totalLength) {
			}

			@Override
			public void onDownloadSuccess(int transferId) {
				finish(transferId, onSuccess);
			}

			@Override
			public void onDownloadFail(int transferId, int errorCode, String message) {
				finish(transferId, onFail);
			}

			@Override
			public void onDownloadPause(int transferId) {
			}
		};
		// Registered before download. If registration came after it, a download finishing inside
		// download() would never reach onSuccess or onFail.
		manager.addDownloadListener(listener);
		// -1：未能开始下载
		if (manager.download(context, params, Priority.maxPriority.getValue(), true) == -1) {
			// Here the listener is removed directly, since no callback is running. onFail is
			// posted so the failure still arrives on the handler's thread.
			manager.removeDownloadListener(listener);
			handler.post(onFail);
		}
	}
}
