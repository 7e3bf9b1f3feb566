/*
 * Drives the file-transfer manager end to end against an in-process stub server: tests upload
 * local files in blocks, then download, stop, resume, remove or pause them and check the stored
 * transfer records and the bytes on disk. setUp releases the singleton and DAO caches, deletes the
 * app root directory, starts the stub, points the service address at it and logs in before
 * fetching the manager, so each test begins with empty transfer and file tables. Results arrive
 * through the Listener, which appends strings to the shared events list. await polls that list and
 * runs queued main-looper messages on each pass.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferManager;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.Md5Coder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 分块上传、Range续传下载、停止与删除，经由FileTransferFactory的管理器对替身服务端
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferManagerTest {

	/**
	 * Holds the stub's stored files and the generated local files, and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer stub;
	private Application app;
	private IFileTransferManager manager;
	/** 回调收到的事件，如 "up-ok:3"、"down-ok:4" */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// 用户目录(传输表、文件表)在同一进程的各测试间保留，每次从空目录开始
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
		FileUtil.deleteDirRecursive(new File(BaseConfig.APP_ROOT_DIR));
		// The stub keeps what it receives under a fresh temporary folder; its base URL becomes the
		// service address, so login, listing and transfer requests all reach it.
		stub = StubServer.start(0, tmp.newFolder("stub"));
		ConfigUtil.getInstance().setServiceAddr(stub.getBaseUrl());
		// A one-element array lets the anonymous listener hand the user back, since inner classes
		// can only capture effectively final locals.
		final UserInfo[] user = new UserInfo[1];
		// The failure callback is ignored, so a failed login shows up only as await timing out
		// after 60 seconds.
		UserFactory.getUserManager().login(app, "alice@corp.example", Md5Coder.md5("alice123"), "", new ILoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				user[0] = userInfo;
			}

			public void onLoginFail(int errorCode, String error) {}
		});
		await(() -> user[0] != null);
		GlobleInfo.userInfo = user[0];
		manager = FileTransferFactory.getFileTransferManager();
		// Two separate Listener instances are registered, one for uploads and one for downloads;
		// both append to the same events list.
		manager.addUploadListener(new Listener());
		manager.addDownloadListener(new Listener());
	}

	@After
	public void tearDown() {
		// Transfers are stopped before the stub shuts down and the caches are released, so no task
		// from this test keeps running into the next test's setUp.
		manager.stopAllTransferTask();
		stub.stop();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
	}

	@Test
	public void fileOfSeveralBlocksUploadsIntoItsFolderAndDownloadsBackEqual() throws Exception {
		// Two whole blocks plus 12345 bytes forces a three-block upload whose last block is short:
		// with block size B the pieces are B, B and 12345.
		File local = localFile("report.bin", (int) (2 * AsyncHttpConst.TRANSFER_BLOACK_SIZE + 12345));
		RemoteFile remote = upload(local);
		assertEquals(local.length(), remote.getFileSize());

		// download returns the record id at once; that id is then matched against the "down-ok:id"
		// event posted when the transfer finishes.
		int id = manager.download(app, FileTransferUtil.getOffDownloadParams(remote.getFileId(), TransferFileType.normal.getValue()));
		await(() -> events.contains("down-ok:" + id));
		FileTransfer record = manager.findTransferInfoById(id);
		assertEquals(TransferStatus.success.getValue(), record.getTransferStatus());
		assertEquals(local.length(), record.getTransferedSize());
		// The downloaded copy lives at the record's local directory plus file name and must match
		// the source byte for byte.
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(record.getLocalFileDir(), record.getFileName()).toPath()));
	}

	@Test
	public void stoppedDownloadResumesFromTheBytesOnDisk() throws Exception {
		// 3 MiB is large enough that progress is reported before completion, which the stop helper
		// needs in order to act mid-file.
		File local = localFile("movie.bin", 3 * 1024 * 1024);
		RemoteFile remote = upload(local);
		final int id = startDownloadAndStopAtFirstProgress(remote, false);
		FileTransfer record = manager.findTransferInfoById(id);
		File partial = new File(record.getLocalFileDir(), record.getFileName());
		assertEquals(TransferStatus.pause.getValue(), record.getTransferStatus());
		// A length strictly between zero and the full size shows the stop landed partway through
		// the file.
		assertTrue(partial.length() > 0 && partial.length() < local.length());

		manager.resumeDownload(app, id, null);
		await(() -> events.contains("down-ok:" + id));
		// The final file must equal the source exactly, so the resumed transfer has to line up
		// with the bytes already on disk.
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(partial.toPath()));
	}

	@Test
	public void removedDownloadLeavesNoRecordAndNoFile() throws Exception {
		RemoteFile remote = upload(localFile("old.bin", 2 * 1024 * 1024));
		int id = startDownloadAndStopAtFirstProgress(remote, true);
		assertNull(manager.findTransferInfoById(id));
		// The download parameters are rebuilt here only to learn the target directory; the file
		// must not be left there after removal.
		assertFalse(new File(FileTransferUtil.getOffDownloadParams(remote.getFileId(), 0).getLocalFileDir(), "old.bin").exists());
	}

	@Test
	public void pauseAllWhileAFavouriteWaitsForItsTurnPausesIt() throws Exception {
		// 收藏三个文件，两个停在首次进度、第三个排队时点全部暂停：不抛异常，排队的那个暂停
		RemoteFile[] files = { upload(localFile("a.bin", 2 * 1024 * 1024)), upload(localFile("b.bin", 2 * 1024 * 1024)),
				upload(localFile("c.bin", 2 * 1024 * 1024)) };
		// The extra listener blocks whichever thread delivers a progress callback until the gate
		// opens or 60 seconds pass. The first two downloads therefore cannot finish, and the third
		// stays queued.
		final CountDownLatch gate = new CountDownLatch(1);
		manager.addDownloadListener(new Listener() {
			@Override
			public void onDownloading(int id, long downloaded, long total) {
				try {
					gate.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {}
			}
		});
		int id = 0;
		for (RemoteFile remote : files) {
			// The last id kept belongs to the third file, the one expected to be waiting.
			id = manager.download(app, FileTransferUtil.getDownloadParams(remote.getFileId(), TransferFileType.normal.getValue()), true);
		}
		final int waiting = id;
		assertEquals(TransferStatus.ready.getValue(), DownloadManager.findDownloadTask(waiting).getTransferStatus());
		// The gate opens in finally, so the blocked callbacks are released even if pauseAll
		// throws, and tearDown can still stop every task.
		try {
			manager.pauseAllTransferTask(app, TransferType.download.getValue());
		} finally {
			gate.countDown();
		}
		await(() -> events.contains("down-pause:" + waiting));
		assertEquals(TransferStatus.pause.getValue(), manager.findTransferInfoById(waiting).getTransferStatus());
	}

	@Test
	public void correctionAtStartPausesDownloadsLeftWorking() {
		FileTransferManager impl = (FileTransferManager) manager;
		// Inserting a download record directly in working state, with no task behind it,
		// reproduces a record left mid-transfer when the process ended.
		int id = impl.addTransferRecord(null, "f9", null, null, null, tmp.getRoot().getPath(), "x.bin", "x.bin", 10,
				TransferFileType.normal.getValue(), TransferType.download.getValue(), DiskType.userDisk.getValue(), 1, null, 0,
				TransferStatus.working.getValue());
		manager.updateShowState(id, false);
		// correctionTransfer must turn that stale working download into a paused one.
		manager.correctionTransfer();
		assertEquals(TransferStatus.pause.getValue(), manager.findTransferInfoById(id).getTransferStatus());
	}

	/** 上传到个人盘根目录，等到成功回调，返回列表中的该文件 */
	private RemoteFile upload(File local) throws Exception {
		// The returned id is matched against "up-ok:id". The record's transferred size must equal
		// the file length before the listing is fetched.
		final int id = manager.upload(app, FileTransferUtil.getUploadParams(null, "-1", null, local.getParent(), "个人盘",
				local.getName(), null, DiskType.userDisk.getValue(), TransferFileType.normal.getValue()));
		await(() -> events.contains("up-ok:" + id));
		assertEquals(local.length(), manager.findTransferInfoById(id).getTransferedSize());
		final List<RemoteFile> listing = new CopyOnWriteArrayList<RemoteFile>();
		// Asks for page 1 with up to 100 root entries. Failure is ignored, so an error surfaces
		// only as the empty-list wait timing out.
		UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(1, 100, new IGetUserDiskFileListListener() {
			public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var result) {}

			@Override
			public void onSuccessCallback(List<RemoteFile> files) {
				listing.addAll(files);
			}

			public void onFailCallback(int errorcode, String errorMsg) {}
		});
		await(() -> !listing.isEmpty());
		// 与网盘页面一样把列表存到本地，离线下载参数由本地记录得出
		RemoteFileFactory.getRemoteFileManager().updateRemoteFileList(listing);
		// The first entry whose name matches is returned; if nothing matches, the test fails with
		// the message below.
		for (RemoteFile f : listing) {
			if (local.getName().equals(f.getFileName())) {
				return f;
			}
		}
		throw new AssertionError("上传的文件不在列表中");
	}

	/** 离线下载，首次进度时停止(或删除)任务，等到任务离开下载队列 */
	private int startDownloadAndStopAtFirstProgress(final RemoteFile remote, final boolean remove) throws Exception {
		// The id starts at -1 so progress callbacks that arrive before download returns, or that
		// belong to other transfers, never match.
		final int[] id = { -1 };
		manager.addDownloadListener(new Listener() {
			// The flag ensures stop or remove is issued only once, even though progress keeps
			// arriving until the task halts.
			private boolean stopped = false;

			@Override
			public void onDownloading(int transferId, long downloadLength, long totalLength) {
				// Requiring downloadLength < totalLength keeps the stop from landing on the final
				// callback, when the file is already complete.
				if (!stopped && transferId == id[0] && downloadLength < totalLength) {
					stopped = true;
					if (remove) {
						manager.removeDownload(transferId, null);
					} else {
						manager.stopDownload(transferId, null);
					}
				}
			}
		});
		id[0] = manager.download(app, FileTransferUtil.getOffDownloadParams(remote.getFileId(), TransferFileType.normal.getValue()));
		// A removed task posts no pause event, so in that case only departure from the download
		// queue is awaited.
		await(() -> (remove || events.contains("down-pause:" + id[0])) && !DownloadManager.isDownloading(id[0]));
		return id[0];
	}

	private File localFile(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding with the size makes the content repeatable; files of equal size, such as the
		// three 2 MiB ones, get identical bytes.
		new Random(size).nextBytes(data);
		File file = new File(tmp.newFolder(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** 先执行主线程已收到的消息(如传输开始)，再让出时间给传输线程，直到条件成立 */
	private static void await(Callable<Boolean> done) throws Exception {
		// The deadline is 60 seconds. Messages already posted to the main looper run before the
		// first check.
		long end = System.currentTimeMillis() + 60000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			assertTrue("超时", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 记录上传下载的结果回调 */
	private class Listener implements IUploadListener, IDownloadListener {
		/**
		 * Start, progress and upload-pause callbacks record nothing; the test-specific subclasses
		 * override onDownloading to block or stop tasks.
		 */
		public void onStartUpload(int id) {}
		public void onUploading(int id, long uploaded, long total) {}
		public void onUploadSuccess(int id) {
			events.add("up-ok:" + id);
		}

		public void onUploadFail(int id, int errorCode, String message) {
			events.add("up-fail:" + id + ":" + message);
		}

		public void onUploadPause(int id) {}
		public void onStartDownload(int id) {}
		public void onDownloading(int id, long downloaded, long total) {}
		public void onDownloadSuccess(int id) {
			events.add("down-ok:" + id);
		}

		public void onDownloadFail(int id, int errorCode, String message) {
			events.add("down-fail:" + id + ":" + message);
		}

		public void onDownloadPause(int id) {
			events.add("down-pause:" + id);
		}
	}
}
