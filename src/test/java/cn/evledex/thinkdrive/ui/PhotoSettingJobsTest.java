/*
 * Runs user-level jobs through the app's own screens against an in-process stub server. The jobs
 * are photo backup and the cloud album, settings, the local file-share screens, the favourite and
 * share pages reached from the side menu, and device registration, plus a sweep that launches
 * every manifest component. Each test logs in and builds MainActivity; release stops transfers and
 * deletes the user's home directory, so tests do not see each other's data. The Media provider
 * stands in for the system image store and reads from a shared cursor that photo() fills. Tests
 * whose screens read images register it under the "media" authority themselves.
 */
package cn.evledex.thinkdrive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.PhotoBackupServer;
import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FavoriteAddReq;
import cn.evledex.thinkdrive.logic.model.response.FavoriteAddRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.photobackdisk.PhotoBackDiskFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.DrivePhotoGroupActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoFolderListActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoGroupActivity;
import cn.evledex.thinkdrive.ui.activities.ShareFileActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.adapter.PhotoBaseAdapter;
import cn.evledex.thinkdrive.ui.fragments.FileShareFragment;
import cn.evledex.thinkdrive.ui.fragments.MyFavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.PhotoPreviewFragment;
import cn.evledex.thinkdrive.ui.fragments.XiangchuanFragment;

import com.galdalix.skydrive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

/**
 * 相册备份与浏览、设置、享传、设备登记：登录后从主界面侧滑菜单进入各页，经应用自己的界面对进程内替身服务端；
 * 以及清单里每个组件能由其Intent打开
 */
public class PhotoSettingJobsTest extends AppTestBase {

	/** 系统相册：列出测试放入的图片 */
	public static class Media extends ContentProvider {
		/**
		 * The cursor is static so the static photo() helper and the provider share it; login
		 * replaces it before every test.
		 */
		static MatrixCursor rows;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Rewinding on each query lets repeated queries start from the first row. Only URIs
			// containing "images" get the rows; any other URI gets an empty cursor with no
			// columns.
			rows.moveToPosition(-1);
			return u.toString().contains("images") ? rows : new MatrixCursor(new String[0]);
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private MainActivity host;
	/** 侧滑菜单打开的页面的根视图 */
	private View page;

	@Before
	public void login() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Only the file path and the date taken are supplied; a fresh cursor keeps photos from
		// earlier tests out of this one.
		Media.rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN });
		login("alice@corp.example", "alice123");
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After idling, the empty loop that follows drains services started during launch, so
		// later checks of getNextStartedService see only starts caused by the test.
		idle();
		while (shadowOf(app).getNextStartedService() != null);
	}

	@After
	public void release() {
		// Transfers stop first, then the caches are released and the user's config is cleared, and
		// only then are the home directory's files deleted.
		FileTransferFactory.getFileTransferManager().stopAllTransferTask();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();
		FileUtil.deleteDirRecursive(new File(BaseConfig.CURRENT_USER_HOME_DIR));
	}

	/** 从主界面的侧滑菜单打开一页 */
	private void open(int menuRow) throws Exception {
		click(host.findViewById(menuRow));
		ViewGroup content = (ViewGroup) host.findViewById(R.id.content_frame);
		// The page just opened is taken as the last child of the content frame, the view the menu
		// click most recently added.
		page = content.getChildAt(content.getChildCount() - 1);
	}

	private View find(int id) {
		return page.findViewById(id);
	}

	/** 当前连上的网络类型（Wi-Fi 或移动网络） */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected active network of the given type, which is what the Wi-Fi-only checks
		// read.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static File photo(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// A real 8x8 JPEG is written so image decoding works. Its row uses lastModified as the
		// date taken, so the image store lists it at once.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		Media.rows.addRow(new Object[] { f.getPath(), f.lastModified() });
		return f;
	}

	private <T extends Activity> T follow(Activity from, Class<T> type) {
		// Fails unless the next started activity is of the expected class. It then builds that
		// class from the same intent, so the launcher's extras reach it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** 传输引擎报告上传成功的任务号 */
	private static List<Integer> uploads() {
		// A copy-on-write list is used because success callbacks may add from transfer threads
		// while waitFor reads it.
		final List<Integer> done = new CopyOnWriteArrayList<Integer>();
		// Each call adds another listener and none are removed, so each returned list counts only
		// the successes after its own registration.
		FileTransferFactory.getFileTransferManager().addUploadListener(new IUploadListener() {
			public void onStartUpload(int id) { }
			public void onUploading(int id, long a, long b) { }
			public void onUploadSuccess(int id) { done.add(id); }
			public void onUploadFail(int id, int t, String e) { }
			public void onUploadPause(int id) { }
		});
		return done;
	}

	/** 选相册页：勾选唯一的相册后提交 */
	private PhotoFolderListActivity chooseTheFolder() throws Exception {
		click(find(R.id.open_backup));
		PhotoFolderListActivity folders = follow(host, PhotoFolderListActivity.class);
		final ListView list = (ListView) folders.findViewById(R.id.photo_folder_list);
		// The adapter appears once the folder scan ends; exactly one folder is expected because
		// the test put photos in only one directory.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		clickItem(list, 0);
		// The activity is returned so callers can check isFinishing: true when the choice was
		// accepted, false when submission was blocked.
		click(folders.findViewById(R.id.submit_btn));
		return folders;
	}

	private Intent nextService(Class<?> type) {
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void backsUpAFolderOfTwoPicturesThenANewOneAndFindsThemInTheCloudAlbum() throws Exception {
		// Registers the fake image store before any screen queries it.
		Robolectric.buildContentProvider(Media.class).create("media");
		network(ConnectivityManager.TYPE_WIFI);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		photo(camera, "a.jpg");
		photo(camera, "b.jpg");
		open(R.id.rl_photo_backup);
		// 自动备份默认开启：打开页面即启动上传服务（此时无待传照片）
		nextService(PhotoMUploadService.class);

		assertTrue(chooseTheFolder().isFinishing());
		// Submitting the folder starts the upload service and then the folder watcher, in that
		// order.
		Intent upload = nextService(PhotoMUploadService.class), watch = nextService(PhotoBackupServer.class);
		final List<Integer> done = uploads();
		// Robolectric only records started services, so both are created and given one start
		// command here by hand.
		Robolectric.buildService(PhotoMUploadService.class, upload).create().startCommand(0, 1);
		Robolectric.buildService(PhotoBackupServer.class, watch).create().startCommand(0, 1);
		// The status line switching to the recent-backup-time text marks the end of the first
		// pass, when the two existing photos should have been uploaded.
		waitFor(() -> text(R.id.residue_txt).startsWith(app.getString(R.string.recently_backup_time)));
		assertEquals(2, done.size());

		// 所选目录里新拍的照片由目录监听上传
		Thread.sleep(500);
		// Both services started before c.jpg existed, so only the folder watcher can account for
		// the third upload.
		photo(camera, "c.jpg");
		waitFor(() -> done.size() == 3);

		click(find(R.id.button));
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		DrivePhotoGroupActivity album = follow(host, DrivePhotoGroupActivity.class);
		// containsAll is used because the album's order is not checked, only that all three names
		// appear.
		waitFor(() -> names(album).containsAll(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
	}

	@Test
	public void autoOffAndWifiOnlyHoldBackupOnMobileUntilAConnectivityChangeRestartsASavedQueue() throws Exception {
		Robolectric.buildContentProvider(Media.class).create("media");
		photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "a.jpg");
		network(ConnectivityManager.TYPE_MOBILE);
		open(R.id.rl_photo_backup);
		// Turning automatic backup off asks for confirmation; once confirmed, the setting is
		// stored as off and the upload service is stopped.
		click(find(R.id.isauto_chbx));
		confirm();
		assertFalse(ConfigUtil.getInstance().getUploadInAuTo());
		assertEquals(PhotoMUploadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// 仅Wi-Fi备份：移动网络下提交被拦下，关掉开关后可提交
		assertFalse(chooseTheFolder().isFinishing());
		// On mobile data with Wi-Fi-only on, the picker stays open and shows the Wi-Fi toast
		// instead of accepting the folder.
		assertEquals(app.getString(R.string.is_wifi_upload), ShadowToast.getTextOfLatestToast());
		click(find(R.id.iswifi_chbx));
		assertTrue(chooseTheFolder().isFinishing());

		// 网络变化：仅Wi-Fi且不自动时移动网络下不启动；Wi-Fi下有保存的待传数量时重启上传服务
		click(find(R.id.iswifi_chbx));
		while (shadowOf(app).getNextStartedService() != null);
		// With Wi-Fi-only back on, automatic backup off and the network still mobile, this
		// broadcast must start nothing.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		network(ConnectivityManager.TYPE_WIFI);
		// A pending count of 1 written straight into the MUService preferences stands for a queue
		// saved earlier, without running a real backup.
		app.getSharedPreferences("MUService", Context.MODE_PRIVATE).edit().putInt("PathList_size", 1).commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		nextService(PhotoMUploadService.class);
	}

	/** 云端相册界面（DrivePhotoGroupActivity），等第一页列出 */
	private DrivePhotoGroupActivity album() throws Exception {
		final DrivePhotoGroupActivity album = Robolectric.buildActivity(DrivePhotoGroupActivity.class).setup().get();
		// The album opens with no extras; it is usable once its first page of names has been
		// listed.
		waitFor(() -> names(album).size() > 0);
		return album;
	}

	private static List<PhotoItemInfo> photos(DrivePhotoGroupActivity album) {
		ListView list = (ListView) album.findViewById(R.id.dirve_folder_list);
		// The list's adapter wraps the PhotoBaseAdapter in a HeaderViewListAdapter, so it is
		// unwrapped to reach the items; before an adapter is set, the list counts as empty.
		return list.getAdapter() == null ? new ArrayList<PhotoItemInfo>() : ((PhotoBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	private static List<String> names(DrivePhotoGroupActivity album) {
		List<String> names = new ArrayList<String>();
		for (PhotoItemInfo p : photos(album)) {
			names.add(p.getFileName());
		}
		return names;
	}

	/** 相册DCIM/album中的40张照片，备份到云端后返回 */
	private void backUpFortyPhotos(String album) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
		final List<Integer> done = uploads();
		for (int i = 0; i < 40; i++) {
			photo(dir, i + ".jpg");
			// Photos go straight through the transfer manager as picture-backup uploads tagged
			// with the device model, without the backup screens. Forty photos fill exactly one
			// album page.
			FileTransferFactory.getFileTransferManager().upload(app, FileTransferUtil.getUploadParams(null, null, null, dir.getPath(), null, i + ".jpg", null, DiskType.userDisk.getValue(), TransferFileType.picBack.getValue(), Build.MODEL));
		}
		waitFor(() -> done.size() == 40);
	}

	/** 加载更多那次断网：已列出的照片留着，尾部停止加载；网络恢复后再点取到的仍是第二页 */
	@Test
	public void aFailedLoadMoreKeepsTheListAndTheNextTapAsksForThatPageAgain() throws Exception {
		backUpFortyPhotos("More");
		DrivePhotoGroupActivity album = album();
		ListView list = (ListView) album.findViewById(R.id.dirve_folder_list);
		// The adapter's last item is the load-more footer, and its first child is the text the
		// test taps and reads.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(40, photos(album).size());

		// Switching to an unreachable address makes the next load-more request fail while the 40
		// listed photos stay in place.
		ConfigUtil.getInstance().setServiceAddr("http://127.0.0.1:1");
		click(more);
		// After the failure the footer text returns to "加载更多", and the list must still be visible.
		waitFor(() -> "加载更多".equals(more.getText().toString()));
		assertEquals(View.VISIBLE, list.getVisibility());
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		click(more);
		// With the stub address restored, growth past 40 shows the second page was requested again
		// rather than skipped.
		waitFor(() -> photos(album).size() > 40);
	}

	@Test
	public void browsesABackedUpPhotoFullScreen() throws Exception {
		final File cat = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Pets"), "cat.jpg");
		final List<Integer> done = uploads();
		FileTransferFactory.getFileTransferManager().upload(app, FileTransferUtil.getUploadParams(null, null, null, cat.getParent(), null, "cat.jpg", null, DiskType.userDisk.getValue(), TransferFileType.picBack.getValue(), Build.MODEL));
		waitFor(() -> done.size() == 1);

		DrivePhotoGroupActivity album = album();
		assertEquals("cat.jpg", names(album).get(0));
		ListView list = (ListView) album.findViewById(R.id.dirve_folder_list);
		View row = list.getAdapter().getView(1, null, list);
		click(row.findViewById(R.id.photo_item_pass));
		PhotoGroupActivity full = follow(album, PhotoGroupActivity.class);
		assertEquals("cat.jpg", ((TextView) full.findViewById(R.id.textview)).getText().toString());
		// 全屏页把原图下载进缓存
		PhotoItemInfo item = photos(album).get(0);
		// The cache path joins CACHE_DIR, the item's remote folder path and the file name.
		final File cached = new File(BaseConfig.CACHE_DIR + item.getFilePath(), "cat.jpg");
		waitFor(() -> cached.length() == cat.length());
		waitFor(() -> full.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);

		// 单张预览：缓存没有时下载，完成后重新加载
		cached.delete();
		// With invalid image data disallowed, the drawable check below only passes if the cached
		// file really decodes as an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		final PhotoPreviewFragment preview = new PhotoPreviewFragment(full, full);
		preview.setData(item);
		final View loading = preview.findViewById(R.id.progressbar);
		// Because the cached copy was deleted, the preview starts a download and shows its spinner
		// first.
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor(() -> loading.getVisibility() == View.INVISIBLE);
		assertTrue(cached.exists());
		assertNotNull(((ImageView) preview.findViewById(R.id.imageview)).getDrawable());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFullPageOfBackedUpPhotosIsCachedAndTheFullListingEnds() throws Exception {
		// 相册目录里满一页（40张）：每页存入本地后取下一页，不满的页结束，本地条数与服务端相同
		backUpFortyPhotos("Page");
		IPhotoBackdiskManager photos = PhotoBackDiskFactory.getPhotoBackManager();
		// Listing the album root one item at a time gives one photo, and its parent id identifies
		// the backed-up album.
		String album = ((List<PhotoItemInfo>) call(IGetPhotoBackDiskFileListListener.class, l -> photos.getRootPhotoBackDiskFileList(app, 1, 1, l))).get(0).getParentId();
		// A successful fetch of all pages reports a null result.
		assertNull(call(IBaseListener.class, l -> photos.requestAllFileListFromServer(app, album, l)));
		// The album's own entries are counted and compared with the number of rows recorded as
		// synced for that album.
		int all = ((List<?>) call(IGetPhotoBackDiskFileListListener.class, l -> photos.getPhotoBackDiskfileList(app, album, -1, -1, l))).size();
		assertEquals(all, RemoteFileFactory.getRemoteFileManager().getHaveSyncDataCount(album));
	}

	private static File file(String dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// The files hold only zero bytes; the settings tests care about size and existence, not
		// content.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	@Test
	public void settingsShowTheAccountSwitchWifiOnlyAndClearCacheAndOffline() throws Exception {
		// A 2048-byte cached file makes the shown cache size non-zero, so clearing it later has a
		// visible effect.
		final File cached = file(BaseConfig.CACHE_DIR + "个人盘/文档", "old.doc", 2048);
		final File offline = file(BaseConfig.DOWNLOAD_DIR, "keep.pdf", 1024);
		open(R.id.rl_system_setting);
		waitFor(() -> text(R.id.tv_cache_size).length() > 0);
		// The label must match FileUtil's own computation and formatting of the cache directory's
		// total size.
		assertEquals(FileUtil.formatFileSize(FileUtil.getFileSize(new File(BaseConfig.CACHE_DIR))), text(R.id.tv_cache_size));
		assertFalse("0B".equals(text(R.id.tv_cache_size)));
		assertEquals(GlobleInfo.userInfo.getTrueName(), text(R.id.tv_username));
		assertTrue(text(R.id.tv_user_disk_used).contains(FileUtil.formatFileSize(GlobleInfo.userInfo.getPrivateStorageQuota())));
		assertEquals("1.0", text(R.id.tv_app_version));

		boolean wifiOnly = ConfigUtil.getInstance().getUploadInWifiFlag();
		// Each tap on the checkbox flips the stored Wi-Fi-only flag.
		click(find(R.id.cb_transfer_wifi));
		assertEquals(!wifiOnly, ConfigUtil.getInstance().getUploadInWifiFlag());

		click(find(R.id.rl_clear_cache));
		confirm();
		// Both the file's removal and the label falling to "0B" are awaited, since clearing runs
		// off the main thread.
		waitFor(() -> !cached.exists() && "0B".equals(text(R.id.tv_cache_size)));

		click(find(R.id.rl_clear_offline));
		confirm();
		waitFor(() -> !offline.exists() && "0B".equals(text(R.id.tv_offline_size)));
	}

	@Test
	public void xiangchuanAsksAHotspotPasswordAndListsLocalFiles() throws Exception {
		open(R.id.rl_xiangchuan);
		XiangchuanFragment xc = (XiangchuanFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		click(find(R.id.sendBtn));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("12345678");
		confirm();
		// 设备支持热点且Wi-Fi开着：进入“创建热点中”
		assertNull(ShadowToast.getTextOfLatestToast());
		// The fragment's private state field is read by reflection; it must hold the
		// hotspot-creation value after the password is confirmed.
		Field state = XiangchuanFragment.class.getDeclaredField("wFOperateEnum");
		state.setAccessible(true);
		assertEquals(XiangchuanFragment.m_nCreateAPResult, state.getInt(xc));
		click(find(R.id.acceptBtn));
		// The accept button must start SinaShareActivity.
		assertEquals(SinaShareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// 本地文件选择：文档页列出SD卡上的文档，勾选后显示发送栏
		Robolectric.buildContentProvider(Media.class).create("media");
		file(BaseConfig.SDCARD_DIR + "/Documents", "plan.doc", 100);
		file(BaseConfig.SDCARD_DIR + "/Share", "a.jpg", 100);
		ShareFileActivity files = Robolectric.buildActivity(ShareFileActivity.class).setup().get();
		click(files.findViewById(R.id.text4));
		final ListView docs = (ListView) files.findViewById(R.id.document_list);
		waitFor(() -> docs.getAdapter() != null);
		// Only plan.doc counts as a document; a.jpg sits in a different folder and is an image.
		assertEquals(1, docs.getCount());
		// 图片页列出含图片的文件夹
		ListAdapter images = ((ListView) files.findViewById(R.id.image_list)).getAdapter();
		// The image tab lists folders that hold images, and one of them must be Share.
		assertTrue(IntStream.range(0, images.getCount()).anyMatch(i -> "Share".equals(((PhotoFolder) images.getItem(i)).getFolderName())));
		View row = docs.getAdapter().getView(0, null, docs);
		docs.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, files.findViewById(R.id.send_btn_view).getVisibility());
		// Checking the one document shows the send bar with a count of one.
		assertEquals("您已选中（1）个文件", ((TextView) files.findViewById(R.id.text_file_size)).getText().toString());
	}

	@Test
	public void aSecondFilePickerOverTheFirstListsEachDocumentOnce() throws Exception {
		// 第一个文件选择页还开着时再开一个：文档页各列一次
		Robolectric.buildContentProvider(Media.class).create("media");
		file(BaseConfig.SDCARD_DIR + "/Documents", "plan.doc", 100);
		// The first picker is never closed, so the second scan runs while the first activity is
		// still alive; each must list the document once.
		for (int i = 0; i < 2; i++) {
			ShareFileActivity files = Robolectric.buildActivity(ShareFileActivity.class).setup().get();
			click(files.findViewById(R.id.text4));
			final ListView docs = (ListView) files.findViewById(R.id.document_list);
			waitFor(() -> docs.getAdapter() != null);
			assertEquals(1, docs.getCount());
		}
	}

	/** 设置页标题左侧的“菜单” */
	private void tapMenu() throws Exception {
		click(host.findViewById(R.id.bottom_tabbar_setting));
		Fragment myDisk = host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The menu button sits in the settings tab's child fragment, inside its disk_content
		// container.
		click(myDisk.getChildFragmentManager().findFragmentById(R.id.disk_content).getView().findViewById(R.id.rl_left));
	}

	@Test
	public void theMenuButtonOnTheSettingsTabOpensTheSideMenu() throws Exception {
		tapMenu();
		assertTrue(host.isMenuShowing());
	}

	/** 按一次返回键 */
	private void back() {
		// A key-down followed by a key-up matches a real press, since the activity handles both.
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** 从打开着的菜单打开一页，长按其列表中唯一的一行，返回这一页的底栏（已显示） */
	private View openAndLongPress(int menuRow, Class<?> type, int listId, String name, int barId) throws Exception {
		open(menuRow);
		assertTrue(type.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.content_frame)) && !host.isMenuShowing());
		AbsFileManagerView<?> list = (AbsFileManagerView<?>) find(listId);
		waitFor(() -> list.getList() != null && list.getList().size() == 1);
		assertEquals(name, new File(list.getList().get(0).getFilePath()).getName());
		// Child 1 of the file view is its row list; the long-click listener is called directly
		// with the first row's view.
		AbsListView rows = (AbsListView) list.getChildAt(1);
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
		idle();
		View bar = host.findViewById(barId);
		assertTrue(bar.isShown());
		return bar;
	}

	/** 菜单里的我的收藏与文件分享：长按显示本页的底栏，按钮作用于服务端；返回键先退出编辑，再打开菜单 */
	@Test
	@SuppressWarnings("unchecked")
	public void myFavouritesAndSharesToMeFromTheMenuActThroughTheirBottomBars() throws Exception {
		bobSharesWithAlice();
		RemoteFile docs = find("文档");
		List<RemoteFile> inDocs = (List<RemoteFile>) call(IGetUserDiskFileListListener.class,
				l -> UserDiskFactory.getUserDiskManager().getUserDiskFileList(docs.getFileId(), 1, 100, l));
		FavoriteAddReq fav = new FavoriteAddReq();
		// The first file in the folder is favourited with a direct HTTP request, so the favourites
		// page has exactly one entry to show.
		fav.setFileIdList(Arrays.asList(inDocs.get(0).getFileId()));
		call(ISimpleJsonRequestListener.class, l -> AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:addFavorite"), fav, FavoriteAddRsp.class, l));

		tapMenu();
		View favBar = openAndLongPress(R.id.rl_my_favorite, MyFavoriteFragment.class, R.id.disk_file_myfavorite, "欢迎.txt", R.id.menu_fav_bottom_bar);
		click(favBar.findViewById(R.id.bottom_common_favorite));
		confirm();
		AbsFileManagerView<?> favs = (AbsFileManagerView<?>) find(R.id.disk_file_myfavorite);
		// Unfavouriting through the bottom bar must empty both the page's list and the server's
		// list, which is fetched again below.
		waitFor(() -> favs.getList().isEmpty());
		assertTrue(((List<?>) call(IFileFavListListener.class, l -> new FileFavManager(app).updateFavList(l))).isEmpty());
		back();
		assertTrue(host.isMenuShowing());

		View shareBar = openAndLongPress(R.id.rl_file_share, FileShareFragment.class, R.id.lv_file_share, "周报.txt", R.id.menu_share_bottom_bar);
		click(shareBar.findViewById(R.id.bottom_common_download));
		// The download may land in any subfolder of DOWNLOAD_DIR, so the tree is walked; the size
		// must equal the UTF-8 length of the expected content.
		waitFor(() -> Files.walk(Paths.get(BaseConfig.DOWNLOAD_DIR)).anyMatch(f -> f.endsWith("周报.txt")
				&& f.toFile().length() == "本周完成接口联调。".getBytes(StandardCharsets.UTF_8).length));
		back();
		// The first back press only hides the share bar; the second opens the menu.
		assertFalse(shareBar.isShown() || host.isMenuShowing());
		back();
		assertTrue(host.isMenuShowing());
	}

	@Test
	public void deviceRegistrationAndWipeCheckReachTheServer() throws Exception {
		final List<String> results = new ArrayList<String>();
		IBaseListener record = new IBaseListener() {
			public void onSuccess(Object obj) { results.add("ok"); }
			public void onFailed(int code, String msg) { results.add("no"); }
		};
		// A fixed Android ID gives registration and the wipe check a device identifier.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a0c51d2e4b677");
		String account = GlobleInfo.userInfo.getLoginAccount();
		UserFactory.getUserManager().registDevice(app, account, record);
		waitFor(() -> results.size() == 1);
		// 服务端未下达擦除指令：检查不成功，本机数据不删
		UserFactory.getUserManager().clearDeviceData(app, account, record);
		waitFor(() -> results.size() == 2);
		assertEquals(Arrays.asList("ok", "no"), results);
		// The failed wipe check must leave the user's home directory in place.
		assertTrue(new File(BaseConfig.CURRENT_USER_HOME_DIR).exists());
	}

	/** 清单里的每个界面、服务、广播接收者都能由其Intent打开 */
	@Test
	public void everyDeclaredComponentOpensFromItsIntent() throws Exception {
		// Activities, services and receivers are requested together so one sweep covers all three
		// kinds.
		PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
		List<String> failed = new ArrayList<String>();
		// 这几个界面要用先前界面存到本地的数据（相册条目、群组、网盘文件），由各自的作业测试从其启动方打开
		List<String> byJobTests = Arrays.asList(PhotoGroupActivity.class.getName(), "cn.evledex.thinkdrive.ui.activities.GroupInfoDetailActivity",
				"cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity");
		List<ComponentInfo> all = new ArrayList<ComponentInfo>(Arrays.asList(pkg.activities));
		all.addAll(Arrays.asList(pkg.services));
		all.addAll(Arrays.asList(pkg.receivers));
		for (ComponentInfo c : all) {
			if (byJobTests.contains(c.name)) {
				continue;
			}
			// The simple class name selects the extras its usual launcher would supply; unknown
			// names get an empty intent.
			Intent intent = plausible(new Intent().setClassName(app, c.name), c.name.substring(c.name.lastIndexOf('.') + 1));
			try {
				Class<?> type = Class.forName(c.name);
				if (c instanceof ActivityInfo && Activity.class.isAssignableFrom(type)) {
					ActivityController<? extends Activity> screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
					// 打开后即关闭，免得它留在窗口里，在后面的界面启动时被重新布局（其工作线程此时可能正重填列表）
					idle();
					// Pausing, stopping and destroying the screen in order runs its full teardown
					// before the next component opens.
					screen.pause().stop().destroy();
				} else if (Service.class.isAssignableFrom(type)) {
					// Services are created and given one start command, as the system would on a
					// startService call.
					Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
				} else {
					((BroadcastReceiver) type.newInstance()).onReceive(app, intent);
				}
				// Idling after each component lets work it posted run, and fail, inside its own
				// try block.
				idle();
			} catch (Throwable e) {
				// Throwable is caught so one failing component does not stop the sweep; up to
				// eight stack frames are kept for the message.
				failed.add(c.name + ": " + e + " at " + Arrays.asList(e.getStackTrace()).subList(0, Math.min(8, e.getStackTrace().length)));
			}
		}
		// Comparing with an empty list prints every failure at once instead of only the first.
		assertEquals(new ArrayList<String>(), failed);
	}

	/** 启动方为各组件放入的数据；其余组件空Intent即可 */
	private Intent plausible(Intent i, String name) throws Exception {
		switch (name) {
			case "CustomCameraActivity": case "RecordActivity": case "DocumentActivity": case "GridImageViewActivity":
				// These screens read a path and a list of photos; an empty list with the root path
				// is enough to open them.
				return i.putExtra("path", "/").putExtra("data", new ArrayList<Photo>());
			case "DiscussListActivity":
				return i.putExtra("groupId", 1).putExtra("diskType", DiskType.groupDisk.getValue());
			case "FileCopyActivity": case "FileCopyDiskActivity": case "FileMoveActivity":
				return i.putExtra("diskType", 1).putStringArrayListExtra("fileIdList", new ArrayList<String>()).putExtra("MoveOrUpload", "移动");
			case "MessageDetailActivity":
				return i.putExtra("messageInfo", new MessageInfo());
			case "MessageListActivity":
				return i.putExtra("messageInfo", new ArrayList<MessageInfo>());
			case "PasswordResetCapActivity": case "PasswordResetPwdActivity":
				return i.putExtra("telephone", "13800000001").putExtra("userId", "alice");
			case "ShareNumActivity":
				return i.putExtra("fileId", "1").putExtra("diskType", "1");
			case "ThinkDocNotExistActivity": case "TxtBrowserActivity":
				// The text viewers get a real 10-byte file in the cache directory, so opening it
				// succeeds.
				return i.putExtra("filePath", file(BaseConfig.CACHE_DIR, "a.txt", 10).getPath()).putExtra("fileId", "1");
			case "LocaleImageViewPagerActivity": case "OfflineImageViewPagerActivity":
				Photo local = new Photo();
				// The pager needs a real image file, so a JPEG is written under the SD card's DCIM
				// folder and passed as the photo's URL.
				local.setUrl(photo(new File(BaseConfig.SDCARD_DIR, "DCIM"), "p.jpg").getPath());
				return i.putExtra("photos", new ArrayList<Photo>(Arrays.asList(local))).putStringArrayListExtra("fileIds", new ArrayList<String>(Arrays.asList("1"))).putExtra("position", 0).putExtra("currentItem", 0);
			case "PhotoBackupServer":
				// The backup watcher gets an empty path list, so it starts with nothing to watch.
				return i.putExtra("PHOTOPATHLIST", new ArrayList<String>());
			case "JpushReceiver":
				// The receiver is handed its registration action with a registration-id extra,
				// which it expects to read.
				return i.setAction("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "r1");
			case "ThinkDocInstallReceiver":
				// A package-added broadcast with a package URI, as the system sends after an
				// install.
				return i.setAction(Intent.ACTION_PACKAGE_ADDED).setData(Uri.parse("package:cn.example.doc"));
			case "ThinkDocBroadcast":
				return i.setAction("cn.evledex.thinkdoc.open").putExtra("filePath", BaseConfig.DOWNLOAD_DIR + "a.doc");
			case "NetWorkUploadBroadcast":
				// An intent with just the connectivity action matches what the system sends when
				// the network changes.
				return i.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
			default:
				return i;
		}
	}
}
