/*
 * Tests of the transfer list, the import of old transfer records, and the upload entry points:
 * document picker, gallery, camera and recorder. Each test runs with a connected Wi-Fi network and
 * a logged-in account, and works against an in-process server. A test starts a transfer either
 * through the shared transfer manager or through the app's screens, then polls the transfer list
 * rows for status text. After each test, all tasks are stopped and static caches are released. The
 * Media provider stands in for the media store and serves only the picture paths a test puts into
 * its static array.
 */
package cn.evledex.thinkdrive.ui.filetransfer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.commmon.LocaleFile;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.*;
import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.model.response.FolderCreateResp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.*;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao.FileTransferDao;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.*;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.*;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferManager;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.activities.*;
import cn.evledex.thinkdrive.ui.adapter.FileTransferAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.LocaleImageViewPagerActivity;

import com.galdalix.skydrive.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * 传输列表、旧传输记录导入与各上传入口：经应用自己的界面对进程内替身服务端
 */
public class TransferJobsTest extends AppTestBase {

	/** 系统媒体库：只有测试放入的图片 */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. Each gallery test
		 * assigns this array before creating the provider.
		 */
		static String[] pictures;
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Returns one row per path with DATE_TAKEN 1. The projection, selection and sort
			// arguments are ignored.
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN });
			for (String picture : pictures) {
				rows.addRow(new Object[] { picture, 1L });
			}
			return rows;
		}
	}

	private IFileTransferManager manager;
	private MainActivity host;

	/** 手机连着Wi-Fi，alice已登录；传输列表的点击锁定800毫秒 */
	@Before
	public void phoneAndLogin() throws Exception {
		// clickLock is a field of the base class. Here it is 850, above the 800 ms click lock
		// noted above.
		clickLock = 850;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active, connected Wi-Fi network, so the app treats transfers as allowed.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		login("alice@corp.example", "alice123");
		manager = FileTransferFactory.getFileTransferManager();
	}

	@After
	public void release() {
		// Stops running tasks and releases the static fragment, singleton and DAO caches, so the
		// next test gets new instances.
		manager.stopAllTransferTask();
		FileTransferContentFragment.releaseCache();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
	}

	private static File localFile(String dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// Creates the parent directories, then writes size zero bytes and returns the written
		// file.
		return Files.write(f.toPath(), new byte[size]).toFile();
	}

	/** 打开主界面（登录后的启动）与其传输列表，选中上传(0)或下载(1)页 */
	private void openTransferList(int page) {
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Opens the transfer tab first. The pager page is chosen after that.
		host.findViewById(R.id.bottom_tabbar_transfer).performClick();
		idle();
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(page);
		idle();
	}

	/** 传输列表当前页中显示该文件的行，没有时为null */
	private View row(String name) {
		int page = ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem();
		ListView list = (ListView) FileTransferContentFragment.newInstance(null, page).getView().findViewById(R.id.lv_file_transfer);
		// 如在长屏上画一帧，列表排出全部的行
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			Object holder = list.getChildAt(i).getTag();
			// Rows are matched by the ViewHolder tag's file name. contentEquals compares against
			// the TextView's CharSequence directly.
			if (holder instanceof FileTransferAdapter.ViewHolder && name.contentEquals(((FileTransferAdapter.ViewHolder) holder).fileNameTextView.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** 行上的状态文字（进行中与完成时为提示文字） */
	private String status(String name) {
		View row = row(name);
		// Reads the status text when the status layout is shown, otherwise the click tip. The id 0
		// is only a filler, since a missing row returns null.
		int id = row == null ? 0 : row.findViewById(R.id.ll_transfer_status).isShown() ? R.id.tv_transfer_status : R.id.tv_click_tip;
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void localFilePickedInTheDocumentPickerIsUploadedIntoTheFolder() throws Exception {
		localFile(BaseConfig.SDCARD_DIR, "季度报告.txt", 2048);
		openTransferList(0);
		DocumentActivity picker = Robolectric.buildActivity(DocumentActivity.class, new Intent().putExtra("path", "个人盘")).setup().get();
		ListView files = (ListView) picker.findViewById(R.id.filelist);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if ("季度报告.txt".equals(((LocaleFile) files.getAdapter().getItem(i)).getFileName())) {
				files.getAdapter().getView(i, null, files).performClick();
			}
		}
		click(picker.findViewById(R.id.uploadbutton));
		// Pressing upload finishes the picker. The row for the file is then polled until it reads
		// as finished.
		assertTrue(picker.isFinishing());
		waitFor(() -> "上传完成".equals(status("季度报告.txt")));
		assertEquals(2048, find("季度报告.txt").getFileSize());
	}

	@Test
	public void folderNewOnTheServerIsListedByTheTargetPickerOfTheDocumentPicker() throws Exception {
		// 服务端有手机未存下的目录（手机只列过网盘根目录）；用户在上传界面点目标路径，目录选择界面列出它
		FolderCreateReq made = new FolderCreateReq();
		made.setParentId("-1");
		made.setDiskType("1");
		made.setFileName("上传目标");
		// Creates the folder on the server only. The phone has not listed it, so the target picker
		// must fetch it.
		call(ISimpleJsonRequestListener.class, l -> AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:createFolder"), made, FolderCreateResp.class, l));
		assertNotNull(find("上传目标"));
		DocumentActivity picker = Robolectric.buildActivity(DocumentActivity.class, new Intent().putExtra("path", "个人盘")).setup().get();
		click(picker.findViewById(R.id.pathlayout));
		AbsFileManagerView<?> folders = (AbsFileManagerView<?>) follow(picker, FileMoveActivity.class).findViewById(R.id.filelist);
		// The picker must list an entry whose path ends with the new folder's name.
		waitFor(() -> folders.getList() != null && folders.getList().stream().anyMatch(f -> f.getFilePath().endsWith("/上传目标")));
	}

	@Test
	public void downloadIsPausedAndResumedFromItsRowThenClearedWhenFinished() throws Exception {
		// 1536 × 1024 = 1,572,864 bytes, large enough for the download to report progress several
		// times.
		File local = localFile(BaseConfig.SDCARD_DIR, "影片.bin", 1536 * 1024);
		int up = manager.upload(RuntimeEnvironment.getApplication(), FileTransferUtil.getUploadParams(null, "-1", null, local.getParent(), "个人盘",
				local.getName(), null, DiskType.userDisk.getValue(), TransferFileType.normal.getValue()));
		waitFor(() -> manager.findTransferInfoById(up).getTransferStatus() == TransferStatus.success.getValue());
		// 网盘列表已同步到本地，下载从这里取文件信息
		RemoteFile remote = find("影片.bin");
		// Stores the remote record locally, because the download takes its file information from
		// there.
		RemoteFileFactory.getRemoteFileManager().updateRemoteFileList(Arrays.asList(remote));

		// 慢网络：约500KB/s；等待时让出传输管理器的监听器锁，界面线程照常运行
		Field field = FileTransferManager.class.getDeclaredField("downloadListeners");
		field.setAccessible(true);
		// The manager's listener collection is used as the monitor. Object.wait only works on a
		// thread that holds that monitor.
		final Object lock = field.get(manager);
		final long[] last = { 0 };
		manager.addDownloadListener((IDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDownloadListener.class },
				(proxy, m, args) -> {
					if (m.getName().equals("onDownloading")) {
						// args[1] is taken as bytes done so far. The wait is the change divided by
						// 500, plus 1 ms. For example, 100000 new bytes gives 201 ms, about 500
						// bytes per ms.
						lock.wait(Math.max(1, (Long) args[1] - last[0]) / 500 + 1);
						last[0] = (Long) args[1];
					}
					// Answers equals by identity and hashCode with 0, so the manager can store and
					// compare the proxy. Every other method returns null.
					return m.getName().equals("equals") ? (Object) (proxy == args[0]) : m.getName().equals("hashCode") ? (Object) 0 : null;
				}));
		openTransferList(0);
		int id = manager.download(RuntimeEnvironment.getApplication(), FileTransferUtil.getOffDownloadParams(remote.getFileId(), TransferFileType.normal.getValue()));
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
		// Waits for progress above 5, so the pause click lands on a transfer that is really
		// running.
		waitFor(() -> row("影片.bin") != null && ((ProgressBar) row("影片.bin").findViewById(R.id.pb_transfer)).getProgress() > 5);
		click(row("影片.bin").findViewById(R.id.rl_main_click));
		waitFor(() -> "已暂停".equals(status("影片.bin")));
		assertEquals(TransferStatus.pause.getValue(), manager.findTransferInfoById(id).getTransferStatus());

		// A second click on the same area resumes the paused download.
		click(row("影片.bin").findViewById(R.id.rl_main_click));
		waitFor(() -> "下载完成".equals(status("影片.bin")));
		FileTransfer done = manager.findTransferInfoById(id);
		// The downloaded file must have the same length as the local file uploaded at the start.
		assertEquals(local.length(), new File(done.getLocalFileDir(), done.getFileName()).length());

		assertEquals(View.VISIBLE, host.findViewById(R.id.transfer_btn_all_clean_list).getVisibility());
		click(host.findViewById(R.id.transfer_btn_all_clean_list));
		confirm();
		waitFor(() -> manager.findFinishTransfer(TransferType.download.getValue()).isEmpty());
		// Once the finished list is cleared, the download page shows its empty-list tip.
		waitFor(() -> FileTransferContentFragment.newInstance(null, 1).getView().findViewById(R.id.ll_msg_tip).isShown());
	}

	@Test
	public void failedUploadIsRetriedThenRemovedFromTheList() throws Exception {
		File local = localFile(BaseConfig.SDCARD_DIR, "孤儿.txt", 100);
		int id = manager.upload(RuntimeEnvironment.getApplication(), FileTransferUtil.getUploadParams(null, "987654", null, local.getParent(),
				"个人盘/已删除", local.getName(), null, DiskType.userDisk.getValue(), TransferFileType.normal.getValue()));
		// The upload must end in failed status before the list is opened.
		waitFor(() -> manager.findTransferInfoById(id).getTransferStatus() == TransferStatus.fail.getValue());
		openTransferList(0);
		waitFor(() -> "上传失败".equals(status("孤儿.txt")));
		click(row("孤儿.txt").findViewById(R.id.rl_main_click));
		// Clicking the failed row retries the upload, which fails again.
		waitFor(() -> "上传失败".equals(status("孤儿.txt")) && manager.findTransferInfoById(id).getTransferStatus() == TransferStatus.fail.getValue());

		click(row("孤儿.txt").findViewById(R.id.ll_transfer_cancel));
		confirm();
		waitFor(() -> row("孤儿.txt") == null);
		// Cancelling the row deletes the transfer record from the manager as well.
		assertNull(manager.findTransferInfoById(id));
	}

	/** 旧版数据库中的一条上传记录；打开传输列表的第page页后运行主界面发出的导入服务，等旧库清空 */
	private void importOldRecord(String name, TransferStatus status, int page) throws Exception {
		// The old database file sits under the app root in a folder named after the account.
		String old = BaseConfig.APP_ROOT_DIR + "alice@corp.example/db/database.db";
		new File(old).getParentFile().mkdirs();
		FileTransferDao oldDao = DaoManagerFactory.getDaoManager(old).getDataHelper(FileTransferDao.class, FileTransfer.class);
		FileTransfer record = new FileTransfer();
		record.setFileName(name);
		record.setFileSize(5);
		record.setTransferType(TransferType.upload.getValue());
		record.setTransferStatus(status.getValue());
		oldDao.insert(record);
		openTransferList(page);
		Intent service;
		// Skips other started services until it finds the intent aimed at FileTransferService.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!FileTransferService.class.getName().equals(service.getComponent().getClassName()));
		// Runs the service with that intent, using flags 0 and start id 1.
		Robolectric.buildService(FileTransferService.class, service).create().startCommand(0, 1);
		// The import is treated as done once the old table is empty.
		waitFor(() -> oldDao.findAllTransfer().isEmpty());
	}

	@Test
	public void finishedRecordsOfTheOldDatabaseAreImportedAtStart() throws Exception {
		// 主界面启动时发出导入服务，服务把旧库中完成的记录转入传输列表
		importOldRecord("旧记录.txt", TransferStatus.success, 1);
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(0);
		waitFor(() -> "上传完成".equals(status("旧记录.txt")));
	}

	@Test
	public void unfinishedRecordsOfTheOldDatabaseAreImportedPaused() throws Exception {
		// 旧库中等待上传的记录转入传输列表：没有任务在传，显示为已暂停，可删除
		importOldRecord("未传完.txt", TransferStatus.ready, 0);
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(0);
		waitFor(() -> "已暂停".equals(status("未传完.txt")));
		click(row("未传完.txt").findViewById(R.id.ll_transfer_cancel));
		confirm();
		waitFor(() -> manager.findUnFinishTransfer(TransferType.upload.getValue()).isEmpty());
	}

	@Test
	public void pictureChosenFromTheGalleryIsPreviewedAndUploaded() throws Exception {
		Media.pictures = new String[] { localFile(BaseConfig.SDCARD_DIR + "/DCIM/Camera", "海边.jpg", 4096).getPath() };
		// Registers the provider under the "media" authority used by the media store URIs it
		// answers.
		Robolectric.buildContentProvider(Media.class).create("media");
		ImageFolderListActivity folders = Robolectric.buildActivity(ImageFolderListActivity.class,
				new Intent().putExtra("path", "个人盘").putExtra("parentId", "-1")).setup().get();
		ListView albums = (ListView) folders.findViewById(R.id.imagefolderlist);
		// 相册在工作线程里读出，之后才在主线程设上列表
		waitFor(() -> albums.getAdapter() != null);
		// The album is named after the picture's directory, Camera.
		assertEquals("Camera", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.name)).getText());
		shadowOf(albums).performItemClick(0);
		GridImageViewActivity grid = follow(folders, GridImageViewActivity.class);

		// 点开大图，在预览中选中后完成；系统把结果打包送回，照片列表是副本
		shadowOf((GridView) grid.findViewById(R.id.imagegridview)).performItemClick(0);
		// Peeks at the request without removing it, so the viewer can be built from the same
		// intent and its result delivered to the grid later.
		ShadowActivity.IntentForResult preview = shadowOf(grid).peekNextStartedActivityForResult();
		LocaleImageViewPagerActivity viewer = follow(grid, LocaleImageViewPagerActivity.class);
		idle();
		click(viewer.findViewById(R.id.btn_right));
		click(viewer.findViewById(R.id.btn_ok));
		Parcel parcel = Parcel.obtain();
		// Round-trips the result intent through a Parcel, so the grid gets a separate copy, as the
		// comment above says.
		shadowOf(viewer).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		shadowOf(grid).receiveResult(preview.intent, shadowOf(viewer).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
		click(grid.findViewById(R.id.uploadbutton));
		assertTrue(grid.isFinishing());
		waitFor(() -> find("海边.jpg") != null);
	}

	@Test
	public void twoScaledPicturesWhoseNamesDifferInTheExtensionAreBothUploaded() throws Exception {
		// 不传原图时，用户在相册中选中海边.jpg与海边.png上传：两张都到达个人盘
		ConfigUtil.getInstance().setIntegralImgFlag(false);
		try {
			Media.pictures = new String[] { localFile(BaseConfig.SDCARD_DIR + "/DCIM/Camera", "海边.jpg", 4096).getPath(),
					localFile(BaseConfig.SDCARD_DIR + "/DCIM/Camera", "海边.png", 4096).getPath() };
			Robolectric.buildContentProvider(Media.class).create("media");
			ImageFolderListActivity folders = Robolectric.buildActivity(ImageFolderListActivity.class,
					new Intent().putExtra("path", "个人盘").putExtra("parentId", "-1")).setup().get();
			ListView albums = (ListView) folders.findViewById(R.id.imagefolderlist);
			waitFor(() -> albums.getAdapter() != null);
			shadowOf(albums).performItemClick(0);
			GridImageViewActivity grid = follow(folders, GridImageViewActivity.class);
			GridView photos = (GridView) grid.findViewById(R.id.imagegridview);
			for (int i = 0; i < 2; i++) {
				// Ticks both pictures with the check mark view instead of opening a preview.
				click(photos.getAdapter().getView(i, null, photos).findViewById(R.id.gou));
			}
			click(grid.findViewById(R.id.uploadbutton));
			// Expects the png name plus a numbered variant of it on the server.
			waitFor(() -> find("海边.png") != null && find("海边(1).png") != null);
		} finally {
			// Restored in finally, so later tests get the flag set back to true even if this test
			// fails.
			ConfigUtil.getInstance().setIntegralImgFlag(true);
		}
	}

	@Test
	public void twoPhotosTakenWithTheCameraAreUploaded() throws Exception {
		CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, new Intent().putExtra("path", "个人盘")).setup().get();
		for (int i = 0; i < 2; i++) {
			ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
			// 相机应用经应用给的content://地址写入照片后返回
			Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals("content", out.getScheme());
			try (java.io.OutputStream o = camera.getContentResolver().openOutputStream(out)) {
				// Writes 3000 + i bytes to the content URI, so the two photos differ in size.
				o.write(new byte[3000 + i]);
			}
			shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
			click(camera.findViewById(R.id.button_upload));
			// The uploaded file is looked up by the URI's last path segment.
			waitFor(() -> find(out.getLastPathSegment()) != null);
			// 一秒后相机再次打开，拍下一张
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		}
	}

	@Test
	public void recordingIsSavedAndUploaded() throws Exception {
		RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("path", "个人盘")).setup().get();
		click(recorder.findViewById(R.id.start));
		click(recorder.findViewById(R.id.stop));
		String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
		// The recording's name is the part of the dialog title from its first 'M' onward.
		String name = title.substring(title.indexOf('M'));
		// 麦克风：录音机替身不写文件，这里写入录下的内容
		Files.write(new File(BaseConfig.RECORD_DIR, name).toPath(), new byte[1600]);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.save));
		assertTrue(recorder.isFinishing());
		waitFor(() -> find(name) != null);
	}
}
