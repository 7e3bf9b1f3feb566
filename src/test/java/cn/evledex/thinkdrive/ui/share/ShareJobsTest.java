/*
 * End-to-end tests for favourites, offline downloads, file opening, appeals and the share
 * channels, driven through the app's own views. The main field holds the current MainActivity and
 * is replaced by each open call; content, view, tab and next all read through it, so open must run
 * first in tests that use them. File lists are AbsFileManagerView instances whose child 1 is the
 * AbsListView that takes clicks and whose getList supplies the paths used for name matching. A
 * started screen becomes a live activity by consuming its recorded intent and building that class
 * with Robolectric, in the order the app launches them.
 */
package cn.evledex.thinkdrive.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.model.request.FileSareReq;
import cn.evledex.thinkdrive.ui.activities.AddressBookActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.MailShareActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.MyShareActivity;
import cn.evledex.thinkdrive.ui.activities.ShareNumActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.activities.ThinkDocNotExistActivity;
import cn.evledex.thinkdrive.ui.activities.TxtBrowserActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.FavImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

import com.galdalix.skydrive.R;

/**
 * 收藏、离线、打开预览、申诉与分享作业：从主界面经应用自己的界面对进程内替身服务端
 */
public class ShareJobsTest extends AppTestBase {

	/**
	 * Current main screen; open reassigns it, so a second open in one test switches both account
	 * and screen.
	 */
	private MainActivity main;

	/** 如登录页一样登录并保存帐号与加密密码，再打开主界面 */
	private void open(String user) throws Exception {
		// Both credentials are built from the one short name passed in.
		login(user + "@corp.example", user + "123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for my-disk to show a child fragment, since view lookups start inside it.
		waitFor(() -> content() != null);
	}

	/** 我的云盘中当前显示的碎片（网盘或常用） */
	private Fragment content() {
		// content_frame hosts the my-disk fragment whose child fragments are its tabs; the first
		// visible one is returned and null entries are skipped.
		Fragment myDisk = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment f : myDisk.getChildFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	/** 当前碎片中的视图，找不到时在整个界面中找 */
	private View view(int id) {
		// Bottom bars and menus sit outside the content fragment, so the lookup falls back to the
		// whole activity; content() must be non-null here.
		View v = content().getView().findViewById(id);
		return v != null ? v : main.findViewById(id);
	}

	/** 列表中各条目的文件名 */
	private static List<String> names(View list) {
		List<String> names = new ArrayList<String>();
		// The cast fails for any view that is not an AbsFileManagerView; a null view or list gives
		// an empty result, so this can be polled before data loads.
		AbsFileManagerView<?> v = (AbsFileManagerView<?>) list;
		if (v != null && v.getList() != null) {
			for (BaseFile f : v.getList()) {
				// Only the last path segment is kept: a path ending in 文档/欢迎.txt gives 欢迎.txt.
				names.add(new File(f.getFilePath()).getName());
			}
		}
		return names;
	}

	private void clickItem(View list, String name, boolean longPress) throws Exception {
		// Waits for the item first because lists fill asynchronously.
		waitFor(() -> names(list).contains(name));
		// Child 1 of the file manager view is the list or grid holding the rows.
		AbsListView grid = (AbsListView) ((AbsFileManagerView<?>) list).getChildAt(1);
		// names follows getList order, and the index is used directly as the adapter position.
		int pos = names(list).indexOf(name);
		if (!longPress) {
			clickItem(grid, pos);
			return;
		}
		Thread.sleep(clickLock);
		// Calls the long-click listener directly with a newly built row view and the adapter's
		// item id, then idles so the selection UI updates.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(pos, null, grid), pos, grid.getAdapter().getItemId(pos));
		idle();
	}

	/** 点击最近弹出对话框中的按钮 */
	private static void clickDialog(int id) throws Exception {
		// Acts on the most recently shown dialog, so it must follow the action that opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(id));
	}

	/** 常用页中点一个页签：0离线、1收藏、2分享给我 */
	private void tab(int index) throws Exception {
		// tab_indicator's first child holds one view per tab, indexed as described above.
		click(((ViewGroup) ((ViewGroup) view(R.id.tab_indicator)).getChildAt(0)).getChildAt(index));
	}

	/** 跟随主界面启动的下一个界面 */
	private <T extends Activity> T next(Class<T> cls) {
		// Consumes the intent and asserts it targets cls before building and setting up that
		// activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void favouriteFromTheListAndFromTheImageViewerThenCancelOne() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		// A long press selects the file, and the favourite button in the bottom menu hides that
		// menu once done.
		clickItem(disk, "欢迎.txt", true);
		click(main.findViewById(R.id.bottom_favorite));
		waitFor(() -> !main.findViewById(R.id.menu_bottom).isShown());
		click(view(R.id.rl_left));
		clickItem(disk, "手机相册", false);
		clickItem(disk, "示例手机", false);
		clickItem(disk, "风景.png", false);
		// Tapping an image opens the network image pager rather than FileOpenActivity.
		NetImageViewPagerActivity viewer = next(NetImageViewPagerActivity.class);
		waitFor(() -> !viewer.findViewById(R.id.progress).isShown());
		click(viewer.findViewById(R.id.btn_favorite));

		click(main.findViewById(R.id.bottom_tabbar_common));
		tab(1);
		View favs = view(R.id.disk_file_myfavorite);
		// Two favourites are expected: one added from the list, one from the viewer.
		waitFor(() -> names(favs).size() == 2);
		assertTrue(names(favs).containsAll(Arrays.asList("欢迎.txt", "风景.png")));
		clickItem(favs, "欢迎.txt", true);
		// The favourites tab has its own bottom bar; its favourite button removes the selection
		// after the confirm dialog.
		click(main.findViewById(R.id.fav_bottom_bar).findViewById(R.id.bottom_common_favorite));
		clickDialog(R.id.dialog_button_ok);
		waitFor(() -> names(favs).equals(Arrays.asList("风景.png")));
		clickItem(favs, "风景.png", false);
		FavImageViewPagerActivity fav = next(FavImageViewPagerActivity.class);
		waitFor(() -> !fav.findViewById(R.id.progress).isShown());
		// A favourite image opens through FavImageViewPagerActivity, which must finish loading
		// without showing hint_fail.
		assertEquals("风景.png", ((TextView) fav.findViewById(R.id.textview)).getText().toString());
		assertFalse(fav.findViewById(R.id.hint_fail).isShown());
	}

	@Test
	public void downloadForOfflineThenOpenAndDeleteInTheOfflineList() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		clickItem(disk, "欢迎.txt", true);
		click(main.findViewById(R.id.bottom_download));
		// 手机在移动网络上，只在Wi-Fi下传输的设置让应用先问一句：选“仅此一次”
		clickDialog(R.id.dialog_button_ok);
		click(main.findViewById(R.id.bottom_tabbar_common));
		tab(0);
		View offline = view(R.id.offline_file_listview);
		waitFor(() -> names(offline).equals(Arrays.asList("欢迎.txt")));
		// The offline copy is stored under DOWNLOAD_DIR following the disk path, here 个人盘/文档.
		final File local = new File(BaseConfig.DOWNLOAD_DIR + "/个人盘/文档", "欢迎.txt");
		// Compares against the UTF-8 byte length of the known text, so the download is complete
		// before the file is opened.
		waitFor(() -> local.length() == "欢迎使用企业网盘。".getBytes("UTF-8").length);
		clickItem(offline, "欢迎.txt", false);
		Activity txt = next(TxtBrowserActivity.class);
		waitFor(() -> "欢迎使用企业网盘。".equals(((TextView) txt.findViewById(R.id.tv_contentview)).getText().toString()));

		clickItem(offline, "欢迎.txt", true);
		click(main.findViewById(R.id.offline_bottom_bar).findViewById(R.id.bottom_common_delete));
		clickDialog(R.id.dialog_button_ok);
		waitFor(() -> names(offline).isEmpty());
		// Deleting from the offline list also removes the local file.
		assertFalse(local.exists());
	}

	@Test
	public void openATextFileDownloadsItThenShowsItsText() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		clickItem(disk, "欢迎.txt", false);
		FileOpenActivity opening = next(FileOpenActivity.class);
		// 先下载到缓存，显示进度，稍后打开
		final Intent[] shown = new Intent[1];
		waitFor(() -> {
			// idleFor advances the main looper's clock by 200 ms on every poll, so work posted
			// with a delay falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return (shown[0] = shadowOf(opening).getNextStartedActivity()) != null;
		});
		// Once the text viewer has been started, the intermediate screen finishes itself.
		assertTrue(opening.isFinishing());
		Activity txt = Robolectric.buildActivity(TxtBrowserActivity.class, shown[0]).setup().get();
		waitFor(() -> "欢迎使用企业网盘。".equals(((TextView) txt.findViewById(R.id.tv_contentview)).getText().toString()));
	}

	@Test
	public void documentsGoToTheirViewerOrTheInstallPageAndAudioToThePlayer() throws Exception {
		// Writes one-byte .doc and .mp3 files straight into DOWNLOAD_DIR; only their extensions
		// steer the routing checked here.
		File dir = new File(BaseConfig.DOWNLOAD_DIR);
		dir.mkdirs();
		Files.write(new File(dir, "报告.doc").toPath(), new byte[] { 1 });
		Files.write(new File(dir, "会议.mp3").toPath(), new byte[] { 2 });
		Activity offline = Robolectric.buildActivity(Activity.class).setup().get();
		// With no activity able to view .doc, the open manager routes to ThinkDocNotExistActivity,
		// which shows the file name.
		FileOpenFactory.getFileOpenManager().open(offline, dir.getPath(), "报告.doc");
		Intent install = shadowOf(offline).getNextStartedActivity();
		assertEquals(ThinkDocNotExistActivity.class.getName(), install.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ThinkDocNotExistActivity.class, install).setup().get();
		assertEquals("报告.doc", ((TextView) page.findViewById(R.id.name)).getText().toString());
		click(page.findViewById(R.id.download));
		// The download button finishes the page at once.
		assertTrue(page.isFinishing());
		// 浏览器在后台线程里打开下载页
		waitFor(() -> shadowOf(offline).getNextStartedActivity() != null);

		FileOpenFactory.getFileOpenManager().open(offline, dir.getPath(), "会议.mp3");
		Intent play = shadowOf(offline).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals("content", play.getData().getScheme());

		// 装了文档查看器：文档以content://地址交给它
		ComponentName viewer = new ComponentName("office.viewer", "office.viewer.View");
		// Registers an activity with a DEFAULT-category ACTION_VIEW filter for application/msword,
		// so a viewer resolves for .doc files.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/msword");
		shadowOf(offline.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(offline.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		FileOpenFactory.getFileOpenManager().open(offline, dir.getPath(), "报告.doc");
		Intent view = shadowOf(offline).getNextStartedActivity();
		// With a viewer present, the .doc is sent as ACTION_VIEW with its MIME type and a content
		// URI instead of the install page.
		assertEquals("application/msword", view.getType());
		assertEquals("content", view.getData().getScheme());
	}

	/** 最近弹出的申诉框中的提示 */
	private static String appealMessage() {
		// Reads the latest dialog's message text; callers expect that dialog to be the appeal
		// dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appeal_dialog_message)).getText().toString();
	}

	@Test
	public void appealABlockedFileThenSeeItsStatus() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		// Tapping a blocked file shows the appeal dialog instead of opening it.
		clickItem(disk, "待审核.txt", false);
		assertEquals("此文件已涉黄", appealMessage());
		// The first ok moves the dialog to a manual-review prompt; the second sends the appeal and
		// the text turns to the sent status.
		clickDialog(R.id.appeal_dialog_button_ok);
		waitFor(() -> appealMessage().startsWith("人工审核"));
		clickDialog(R.id.appeal_dialog_button_ok);
		waitFor(() -> "申诉已发送".equals(appealMessage()));
		clickDialog(R.id.appeal_dialog_button_cancel);

		// 再点一次：状态来自服务端
		clickItem(disk, "待审核.txt", false);
		clickDialog(R.id.appeal_dialog_button_ok);
		// This time the dialog must still be showing the sent status after ok.
		waitFor(() -> "申诉已发送".equals(appealMessage()) && ShadowDialog.getLatestDialog().isShowing());
	}

	/** 选中一个文件，点底栏的分享，在弹出的分享方式中点一项 */
	private void shareBy(View disk, String name, int channel) throws Exception {
		// 分享后一秒退出选择状态
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A long press selects the file, the share button opens the channel chooser, and channel
		// is the id of the button clicked in it.
		clickItem(disk, name, true);
		click(main.findViewById(R.id.bottom_share));
		clickDialog(channel);
	}

	/** 分享文本说分享了欢迎.txt，其中的链接加提取码取到文件；返回链接与提取码的匹配 */
	private static Matcher linkGivesTheFile(String body) throws Exception {
		// Group 1 takes the download link up to whitespace, group 2 the code ending at the
		// full-width semicolon; without DOTALL the .* cannot span a line.
		Matcher m = Pattern.compile("文件下载地址：(\\S+)\n.*访问密码：(\\w+)；").matcher(body);
		assertTrue(body, body.startsWith("hi，我正在使用企业云盘，给你分享了文件（共1项）：欢迎.txt") && m.find());
		// Fetches the link with the code as a query parameter and requires the file's exact text
		// back.
		HttpURLConnection link = (HttpURLConnection) new URL(m.group(1) + "?code=" + m.group(2)).openConnection();
		// The \A delimiter makes Scanner return the whole stream as a single token.
		assertEquals("欢迎使用企业网盘。", new Scanner(link.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		return m;
	}

	@Test
	public void shareALinkBySmsMailWeChatAndWeibo() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		shareBy(disk, "欢迎.txt", R.id.sms_share);
		final Intent[] sms = new Intent[1];
		waitFor(() -> (sms[0] = shadowOf(main).getNextStartedActivity()) != null);
		// No recipient is prefilled; the text travels in sms_body.
		assertEquals("smsto:", sms[0].getData().toString());
		// 收到短信的人用链接和提取码取到文件
		Matcher m = linkGivesTheFile(sms[0].getStringExtra("sms_body"));

		shareBy(disk, "欢迎.txt", R.id.whcat_share);
		// For this channel, with its app missing, only a toast appears.
		waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

		shareBy(disk, "欢迎.txt", R.id.weibo_share);
		final Intent[] weibo = new Intent[1];
		waitFor(() -> (weibo[0] = shadowOf(main).getNextStartedActivity()) != null);
		// The share_link must contain the SMS link up to its last slash, so both point at the same
		// base path.
		assertTrue(weibo[0].getStringExtra("share_link").contains(m.group(1).substring(0, m.group(1).lastIndexOf('/'))));
		// SinaShareActivity finishes during create here.
		assertTrue(Robolectric.buildActivity(SinaShareActivity.class, weibo[0]).create().get().isFinishing());
	}

	@Test
	public void shareToAUserPickedFromTheAddressBookWhoFindsItThenCancels() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		clickItem(disk, "欢迎.txt", true);
		click(main.findViewById(R.id.bottom_share_in));
		// bottom_share_in opens MyShareActivity for the selected file ids.
		MyShareActivity share = next(MyShareActivity.class);
		// 真机上意图会被打包复制；这里先留一份所选文件，网盘刷新时会清空原列表
		Intent reopen = new Intent(share.getIntent()).putStringArrayListExtra("shareFileId",
				new ArrayList<String>(share.getIntent().getStringArrayListExtra("shareFileId")));
		click(share.findViewById(R.id.myshare_add_member_btn));
		// The address book is started for result; the test builds it from that intent and later
		// hands its result back with receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, pick.intent).setup().get();
		waitFor(() -> ((ExpandableListView) book.findViewById(R.id.address_net)).getExpandableListAdapter() != null);
		((EditText) book.findViewById(R.id.search_adress)).setText("李博");
		// Typing in search_adress narrows address_search to one match, which is clicked to select
		// it.
		ListView found = (ListView) book.findViewById(R.id.address_search);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		click(book.findViewById(R.id.submit_btn));
		assertTrue(book.isFinishing());
		// Delivers the book's result code and intent to MyShareActivity as the app would on
		// return.
		shadowOf(share).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		// Child 1 of filelist is the member list; one picked member is expected.
		AbsListView members = (AbsListView) ((ViewGroup) share.findViewById(R.id.filelist)).getChildAt(1);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
		click(share.findViewById(R.id.submit_btn));
		assertTrue(share.isFinishing());
		// 界面立即关闭，共享结果由广播报告（baseCode 52为成功）
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getIntExtra("baseCode", 0) == 52));
		// 再次打开：已共享成员来自服务端
		MyShareActivity again = Robolectric.buildActivity(MyShareActivity.class, reopen).setup().get();
		// A fresh screen built from the saved intent copy must list the shared member loaded back.
		AbsListView shared = (AbsListView) ((ViewGroup) again.findViewById(R.id.filelist)).getChildAt(1);
		waitFor(() -> shared.getAdapter() != null && shared.getAdapter().getCount() == 1);
		assertEquals("李博", ((TextView) shared.getAdapter().getView(0, null, shared).findViewById(R.id.myshare_user_name)).getText().toString());

		// Reopens main as the recipient account, replacing main for every later lookup.
		open("bob");
		click(main.findViewById(R.id.bottom_tabbar_common));
		tab(2);
		View toMe = view(R.id.lv_file_share);
		waitFor(() -> names(toMe).equals(Arrays.asList("欢迎.txt")));
		clickItem(toMe, "欢迎.txt", false);
		// Opening a shared file goes through FileOpenActivity; only its class is checked.
		next(FileOpenActivity.class);
		// Built directly from the shared file's id and disk type 1; two entries are expected, the
		// second carrying the member's name.
		ShareNumActivity num = Robolectric.buildActivity(ShareNumActivity.class, new Intent()
				.putExtra("fileId", ((AbsFileManagerView<?>) toMe).getList().get(0).getFileId()).putExtra("diskType", "1")).setup().get();
		ListView numList = (ListView) num.findViewById(R.id.num_list);
		waitFor(() -> numList.getAdapter() != null && numList.getAdapter().getCount() == 2);
		assertEquals("李博", ((TextView) numList.getAdapter().getView(1, null, numList).findViewById(R.id.share_name)).getText().toString());

		// 侧边菜单的文件分享页同样列出
		click(main.findViewById(R.id.rl_file_share));
		// The side-menu page replaces content_frame, so its list is found in the new fragment
		// rather than through content().
		View shareList = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.lv_file_share);
		waitFor(() -> names(shareList).equals(Arrays.asList("欢迎.txt")));
		// Switches back to my-disk before acting on the shared-with-me list.
		click(main.findViewById(R.id.rl_my_disk));

		// 接收者取消分享，列表从服务端重新读取后不再有它
		clickItem(toMe, "欢迎.txt", true);
		// The shared list's own delete button cancels the share for the recipient after the
		// confirm dialog.
		click(main.findViewById(R.id.share_bottom_bar).findViewById(R.id.bottom_common_delete));
		clickDialog(R.id.dialog_button_ok);
		waitFor(() -> "取消分享成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> names(toMe).isEmpty());
	}

	@Test
	public void membersPickedInTheAddressBookChangeTheListOnlyOnTheMainThread() throws Exception {
		login("alice@corp.example", "alice123");
		MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, new Intent().putStringArrayListExtra("shareFileId",
				new ArrayList<String>(Arrays.asList(find("文档").getFileId())))).setup().get();
		AbsListView members = (AbsListView) ((ViewGroup) share.findViewById(R.id.filelist)).getChildAt(1);
		waitFor(() -> members.getAdapter() != null);
		click(share.findViewById(R.id.myshare_add_member_btn));
		// The member record is made by the test and delivered as userIDList with
		// RESULTCODE_SHARE_IN, in the form the address book returns.
		FileSareReq.UserID bob = new FileSareReq.UserID();
		bob.setRmUserId("bob");
		bob.setMemberUin(10002);
		bob.setUserName("李博");
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Constant.RESULTCODE_SHARE_IN,
				new Intent().putExtra("userIDList", new ArrayList<FileSareReq.UserID>(Arrays.asList(bob))));
		// 后台线程合并所选成员时不改动列表正显示的数据：主线程运行前列表与适配器条数一致
		Thread.sleep(300);
		// getCount on the list is the view's cached count and the adapter's is live; a mismatch
		// would mean the shown data changed off the main thread.
		assertEquals(members.getCount(), members.getAdapter().getCount());
		// The merged member shows only after main-thread work runs.
		waitFor(() -> members.getAdapter().getCount() == 1);
	}

	@Test
	public void mailShareChecksTheAddressThenSendsThroughTheServer() throws Exception {
		open("alice");
		View disk = view(R.id.disk_file_listview);
		clickItem(disk, "文档", false);
		shareBy(disk, "欢迎.txt", R.id.email_share);
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(MailShareActivity.class.getName(), started[0].getComponent().getClassName());
		MailShareActivity mail = Robolectric.buildActivity(MailShareActivity.class, started[0]).setup().get();
		// Subject and body are prefilled, and the body must carry a working link and code.
		assertEquals("移动云盘分享文件：欢迎.txt", ((TextView) mail.findViewById(R.id.theme_edt)).getText().toString());
		linkGivesTheFile(((TextView) mail.findViewById(R.id.content_edt)).getText().toString());
		((EditText) mail.findViewById(R.id.addressee_edt)).setText("bob@corp");
		// An address lacking a dot after the @ part, such as one ending in @corp, is refused with
		// a toast and nothing is sent.
		click(mail.findViewById(R.id.send_mail_btn));
		assertEquals("请填写有效的邮箱地址", ShadowToast.getTextOfLatestToast());
		((EditText) mail.findViewById(R.id.addressee_edt)).setText("bob@corp.example");
		click(mail.findViewById(R.id.send_mail_btn));
		// A valid address is sent through the server and the screen finishes with result code 6.
		waitFor(() -> mail.isFinishing());
		assertEquals(6, shadowOf(mail).getResultCode());
	}
}
