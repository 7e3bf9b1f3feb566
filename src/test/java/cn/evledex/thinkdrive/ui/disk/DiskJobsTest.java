/*
 * End-to-end tests of browsing the disks and managing folders. Each test logs in through the base
 * class, starts MainActivity, and then acts only through the app's own views: list items, popup
 * menu entries and dialog buttons. The app talks to an in-process server, and the tests poll with
 * waitFor until the asynchronous lists settle. Helpers find views inside the child fragment shown
 * in disk_content, read item names from a snapshot of an AbsFileManagerView's list, and build
 * whatever activity the app started last. serverNames asks the server directly through the
 * user-disk manager, so a test can confirm an action reached the server and not only the screen.
 */
package cn.evledex.thinkdrive.ui.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.model.request.FolderCreateReq;
import cn.evledex.thinkdrive.logic.model.response.FolderCreateResp;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.activities.FileCopyActivity;
import cn.evledex.thinkdrive.ui.activities.FileCopyDiskActivity;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.GroupInfoDetailActivity;
import cn.evledex.thinkdrive.ui.activities.GroupMemeberDetailActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.fragments.FileTransferFragment;
import cn.evledex.thinkdrive.ui.fragments.SystemSettingFragment;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网盘浏览与文件夹操作作业：从主界面经应用自己的界面对进程内替身服务端
 */
public class DiskJobsTest extends AppTestBase {

	/**
	 * Rebuilt before every test. Each view lookup goes through this activity's fragments, so
	 * helpers only work after loginAndOpenMain.
	 */
	private MainActivity main;

	/** 如登录页一样登录并保存帐号与加密密码，再打开主界面 */
	@Before
	public void loginAndOpenMain() throws Exception {
		login("alice@corp.example", "alice123");
		// 同一进程中前一测试的图片内存缓存不属于新启动的应用
		if (ImageLoader.getInstance().isInited()) {
			// The singleton loader outlives a single test, so bitmaps cached by an earlier test
			// are dropped before the new activity starts.
			ImageLoader.getInstance().clearMemoryCache();
		}
		// setup drives the activity through create, start and resume before the test touches it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** 当前显示的网盘碎片中的视图 */
	private View view(int id) {
		// Goes down two fragment levels: the page in content_frame, then its child in
		// disk_content. If either lookup finds no fragment, the chained call throws a
		// NullPointerException.
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				.getChildFragmentManager().findFragmentById(R.id.disk_content);
		return f.getView().findViewById(id);
	}

	/** 列表中各条目显示的名称 */
	private List<String> names(int listId) {
		return names((AbsFileManagerView<?>) view(listId));
	}

	/**
	 * Returns an empty list while the view or its list is still null, so waitFor predicates simply
	 * stay false during loading.
	 */
	private static List<String> names(AbsFileManagerView<?> v) {
		List<String> names = new ArrayList<String>();
		if (v != null && v.getList() != null) {
			// 列表由视图的工作线程清空后合并，故读其快照
			for (Object f : v.getList().toArray()) {
				if (f != null) {
					// Keeps only the last path segment. For example, a path "a/b/c.txt" yields
					// "c.txt", so callers match on plain file names.
					names.add(new File(((BaseFile) f).getFilePath()).getName());
				}
			}
		}
		return names;
	}

	private void waitForName(int listId, String name, boolean present) throws Exception {
		// Compares presence with the flag, so the same helper can wait for a name to appear or to
		// disappear.
		waitFor(() -> names(listId).contains(name) == present);
	}

	private void clickItem(int listId, String name) throws Exception {
		// indexOf returns -1 for a missing name, so callers first wait until the name is listed.
		clickItem((AbsFileManagerView<?>) view(listId), names(listId).indexOf(name));
	}

	private static void clickItem(AbsFileManagerView<?> list, int pos) throws Exception {
		// Child 1 of the file manager view is taken as its scrolling list, and the click goes to
		// that list at the given position.
		clickItem((AbsListView) list.getChildAt(1), pos);
	}

	/** 点开一个弹出菜单并点其中一项 */
	private static void popup(View opener, int itemId) throws Exception {
		click(opener);
		// Reads the latest popup recorded by the application shadow, so clicking the opener must
		// show the popup without waiting on the looper.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(itemId));
	}

	private String title() {
		return ((TextView) view(R.id.title_content)).getText().toString();
	}

	/** 从个人盘根目录逐级打开目录 */
	private void openFolder(String... path) throws Exception {
		for (String name : path) {
			// Each level waits for its name first, because the folder's contents load
			// asynchronously after the previous click.
			waitForName(R.id.disk_file_listview, name, true);
			clickItem(R.id.disk_file_listview, name);
		}
	}

	/** 运行应用延后投递的消息（如弹出对话框前的350毫秒） */
	private static void later() {
		// Running 400 ms of delayed messages covers the 350 ms delay before the dialog opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** 最近弹出的对话框中的视图 */
	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** 在对话框的输入框中填写后点确定 */
	private static void confirm(String text) throws Exception {
		((EditText) dialogView(R.id.edittext)).setText(text);
		click(dialogView(R.id.dialog_button_ok));
	}

	/** 进入编辑模式并勾选一个条目 */
	private void select(String name) throws Exception {
		AbsFileManagerView<?> list = (AbsFileManagerView<?>) view(R.id.disk_file_listview);
		// The edit button is clicked only when check boxes are hidden, so calling select again
		// does not press it a second time.
		if (!list.isShowedCheckBox()) {
			click(view(R.id.edit_text));
		}
		// The item is clicked only if its file id is not checked yet, so selecting an already
		// chosen item adds no extra click.
		String id = list.getList().get(names(R.id.disk_file_listview).indexOf(name)).getFileId();
		if (!list.getCheckedDatas().contains(id)) {
			clickItem(R.id.disk_file_listview, name);
		}
	}

	/** 服务端个人盘目录下的名称，"-2"为根目录 */
	private static List<String> serverNames(String parentId) throws Exception {
		List<String> names = new ArrayList<String>();
		// A one-element array is used because the anonymous listener can only capture effectively
		// final variables but still needs to set the flag.
		boolean[] done = { false };
		UserDiskFactory.getUserDiskManager().getUserDiskFileList(parentId, -1, -1, new IGetUserDiskFileListListener() {
			@Override
			public void onSuccessCallback(List<RemoteFile> list) {
				for (RemoteFile f : list) {
					names.add(f.getFileName());
				}
				done[0] = true;
			}

			@Override
			public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var) {
			}

			@Override
			public void onFailCallback(int code, String msg) {
				// On a failure callback this throws instead of setting done.
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0]);
		return names;
	}

	/** 经更多菜单在当前目录新建文件夹 */
	private void createFolder(String name) throws Exception {
		// The menu entry with id ll_dropdown_more_search is the one that opens the new-folder
		// dialog. later() then lets the delayed dialog appear before confirm fills it in.
		popup(view(R.id.title_btn_func), R.id.ll_dropdown_more_search);
		later();
		confirm(name);
		waitForName(R.id.disk_file_listview, name, true);
	}

	/** 打开应用刚启动的界面 */
	private Activity next(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks that the started intent names the expected class. The same intent is then used to
		// build the activity, so its extras reach it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 进入群组盘中的一个群组 */
	private void openGroup(String name) throws Exception {
		// Waits for the personal root listing, switches to the group disk through the title popup,
		// opens the group from the grid, and waits until the function button is shown.
		waitForName(R.id.disk_file_listview, "文档", true);
		popup(view(R.id.rl_middle), R.id.popupwindow_groupdisk);
		waitForName(R.id.disk_file_gridview, name, true);
		clickItem(R.id.disk_file_gridview, name);
		waitFor(() -> view(R.id.title_btn_func).isShown());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表各行中指定视图的文字 */
	private static List<String> rowTexts(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through getView with no recycled view, so rows that are not
			// on screen are read too.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** 按住列表向下拉 */
	private void pullDown(int listId) {
		View v = view(listId);
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t. The touch goes down at y 10 and comes up 300 ms later
		// at y 900, with no move events in between.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	@Test
	public void browseMyDiskOpenFolderBackAndPullToRefresh() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		assertEquals("王丽", text(main, R.id.tv_username));
		// 10737418240 bytes is 10 × 1024³, the quota shown after the slash in the used-space
		// label.
		assertTrue(text(main, R.id.tv_user_disk_used).endsWith("/" + FileUtil.formatFileSize(10737418240L)));
		clickItem(R.id.disk_file_listview, "文档");
		waitForName(R.id.disk_file_listview, "欢迎.txt", true);
		assertEquals("文档", title());

		click(view(R.id.rl_left));
		waitForName(R.id.disk_file_listview, "文档", true);

		// Creates a folder straight on the server with a null listener, so the app's list does not
		// know about it yet.
		FolderCreateReq req = new FolderCreateReq();
		req.setParentId("-1");
		req.setDiskType("1");
		req.setFileName("服务端新建");
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:createFolder"),
				req, FolderCreateResp.class, null);
		// Gives the request time to finish before the pull-down, which must then bring the new
		// folder into the list.
		Thread.sleep(500);
		pullDown(R.id.disk_file_listview);
		waitForName(R.id.disk_file_listview, "服务端新建", true);
	}

	@Test
	public void switchToGroupAndEnterpriseDisksAndBrowseTheirFolders() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		popup(view(R.id.rl_middle), R.id.popupwindow_groupdisk);
		waitForName(R.id.disk_file_gridview, "项目组", true);
		assertEquals("群组盘", title());
		// The group grid must not list the enterprise entry, which only appears after switching to
		// the enterprise disk.
		assertFalse(names(R.id.disk_file_gridview).contains("公司资料"));
		clickItem(R.id.disk_file_gridview, "项目组");
		waitForName(R.id.disk_file_listview, "计划", true);
		assertEquals("项目组", title());

		click(view(R.id.rl_left));
		popup(view(R.id.rl_middle), R.id.popupwindow_enterprisedisk);
		waitForName(R.id.disk_file_gridview, "公司资料", true);
		// The entry's id is read before the click, because the permission-sync check below looks
		// up the group by this id.
		String epId = ((AbsFileManagerView<?>) view(R.id.disk_file_gridview)).getList()
				.get(names(R.id.disk_file_gridview).indexOf("公司资料")).getFileId();
		clickItem(R.id.disk_file_gridview, "公司资料");
		waitForName(R.id.disk_file_listview, "制度", true);
		// 企业盘目录刷新时同步权限，记下同步时间
		waitFor(() -> GroupDiskFactory.getGroupDiskManager().findGroupInfo(epId).getLastPermissionSyncDate() > 0);
	}

	@Test
	public void groupInfoAndMembers() throws Exception {
		openGroup("项目组");
		popup(view(R.id.title_btn_func), R.id.ll_dropdown_more_info);
		Activity info = next(main, GroupInfoDetailActivity.class);
		waitFor(() -> "项目组".equals(text(info, R.id.tv_group_name)));
		assertEquals("项目资料与讨论", text(info, R.id.tv_group_desc));

		popup(view(R.id.title_btn_func), R.id.ll_dropdown_more_member);
		Activity members = next(main, GroupMemeberDetailActivity.class);
		ListView list = (ListView) members.findViewById(R.id.disk_group_member);
		waitFor(() -> rowTexts(list, R.id.tv_memeber_name).containsAll(Arrays.asList("王丽", "李博")));
		assertEquals("成员(2)", text(members, R.id.title_content));
	}

	@Test
	public void groupDiscussionPostAndReply() throws Exception {
		openGroup("项目组");
		popup(view(R.id.title_btn_func), R.id.ll_dropdown_more_discuss);
		Activity discuss = next(main, DiscussListActivity.class);
		click(discuss.findViewById(R.id.rl_right));
		((EditText) discuss.findViewById(R.id.et_discuss)).setText("下周评审");
		click(discuss.findViewById(R.id.btn_discuss_send));
		ListView list = (ListView) ((ViewGroup) discuss.findViewById(R.id.discussListView)).getChildAt(1);
		waitFor(() -> rowTexts(list, R.id.text_content).contains("下周评审"));

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_reply));
		((EditText) discuss.findViewById(R.id.et_discuss)).setText("收到");
		click(discuss.findViewById(R.id.btn_discuss_send));
		waitFor(() -> rowTexts(list, R.id.replyCount).contains("1 评论"));

		// 重新打开讨论页，话题与回复数来自服务端
		Activity again = Robolectric.buildActivity(DiscussListActivity.class, discuss.getIntent()).setup().get();
		ListView list2 = (ListView) ((ViewGroup) again.findViewById(R.id.discussListView)).getChildAt(1);
		waitFor(() -> rowTexts(list2, R.id.replyCount).equals(Arrays.asList("1 评论")));
		assertEquals(Arrays.asList("下周评审"), rowTexts(list2, R.id.text_content));
	}

	@Test
	public void searchFilesByName() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		click(view(R.id.search_bar));
		((EditText) view(R.id.et_search)).setText("欢迎");
		ListView results = (ListView) view(R.id.search_listview);
		waitFor(() -> results.getAdapter() != null && rowTexts(results, R.id.name).equals(Arrays.asList("欢迎.txt")));
		assertTrue(view(R.id.ll_search_file_list).isShown());
	}

	@Test
	public void pictureThumbnailInTheList() throws Exception {
		openFolder("手机相册", "示例手机");
		waitForName(R.id.disk_file_listview, "风景.png", true);
		AbsListView grid = (AbsListView) ((ViewGroup) view(R.id.disk_file_listview)).getChildAt(1);
		ImageView icon = (ImageView) grid.getAdapter().getView(names(R.id.disk_file_listview).indexOf("风景.png"), null, grid).findViewById(R.id.icon);
		// 服务端缩略图为3:2的横图，加载中的占位图是方的
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
		String id = ((AbsFileManagerView<?>) view(R.id.disk_file_listview)).getList().get(names(R.id.disk_file_listview).indexOf("风景.png")).getFileId();
		assertTrue(RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(id).getPicDownloadUrl().contains("thumb"));
	}

	@Test
	public void fileClassFilter() throws Exception {
		// 图片所在目录未在本机打开过
		waitForName(R.id.disk_file_listview, "文档", true);
		popup(view(R.id.title_btn_class), R.id.rb_class_pic);
		waitFor(() -> names(R.id.disk_file_listview).equals(Arrays.asList("风景.png")));
		popup(view(R.id.title_btn_class), R.id.rb_class_file);
		waitForName(R.id.disk_file_listview, "待审核.txt", true);
		assertFalse(names(R.id.disk_file_listview).contains("风景.png"));
		popup(view(R.id.title_btn_class), R.id.rb_class_all);
		waitForName(R.id.disk_file_listview, "文档", true);
	}

	@Test
	public void createFolderAndItsNameRule() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		popup(view(R.id.title_btn_func), R.id.ll_dropdown_more_search);
		later();
		confirm("a/b");
		// A name containing a slash is rejected with a toast. The dialog is then filled in again
		// by the next confirm.
		assertEquals("名称不能包含特殊字符", ShadowToast.getTextOfLatestToast());

		confirm("季度报告");
		waitForName(R.id.disk_file_listview, "季度报告", true);
		assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
		// Confirms that the folder exists on the server as well, at the root id "-2".
		assertTrue(serverNames("-2").contains("季度报告"));
	}

	@Test
	public void renamePropertiesAndDelete() throws Exception {
		openFolder("文档");
		createFolder("草稿");

		select("草稿");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_rename);
		// An empty name gives the empty-name toast, and the rename is then retried with a valid
		// name.
		confirm("");
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		confirm("定稿");
		waitForName(R.id.disk_file_listview, "定稿", true);
		assertFalse(names(R.id.disk_file_listview).contains("草稿"));

		select("定稿");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_prop);
		assertEquals("定稿", ((TextView) dialogView(R.id.prop_file_name)).getText().toString());
		assertEquals("V1", ((TextView) dialogView(R.id.prop_file_version)).getText().toString());
		// Checks that the name field in the properties dialog has a laid-out width above 200 px.
		assertTrue(dialogView(R.id.prop_file_name).getWidth() > 200);
		click(dialogView(R.id.appeal_dialog_button_cancel));

		select("定稿");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_delete);
		click(dialogView(R.id.dialog_button_ok));
		waitForName(R.id.disk_file_listview, "定稿", false);
		// Read while inside the opened folder, so the value is that folder's id, which serverNames
		// needs below.
		String docId = ((AbsFileManagerView<?>) view(R.id.disk_file_listview)).getParentFileId();

		// 改名对话框只给出首个点之前的部分，服务端保留扩展名
		select("欢迎.txt");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_rename);
		confirm("新名");
		waitFor(() -> serverNames(docId).contains("新名.txt"));
		waitForName(R.id.disk_file_listview, "新名.txt", true);
		select("新名.txt");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_rename);
		confirm("欢迎");
		waitForName(R.id.disk_file_listview, "欢迎.txt", true);
		// After renaming away and back, the server folder holds only the original file. The
		// created folder was deleted earlier.
		assertEquals(Arrays.asList("欢迎.txt"), serverNames(docId));
	}

	@Test
	public void moveAndCopyWithTheFolderPickers() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		createFolder("目标夹");
		createFolder("移动源");
		createFolder("复制源");
		// The target's id is read before any move, for the server checks that follow.
		String targetId = ((AbsFileManagerView<?>) view(R.id.disk_file_listview)).getList()
				.get(names(R.id.disk_file_listview).indexOf("目标夹")).getFileId();

		select("移动源");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_move);
		Activity move = next(main, FileMoveActivity.class);
		AbsFileManagerView<?> picker = (AbsFileManagerView<?>) move.findViewById(R.id.filelist);
		ViewGroup bar = (ViewGroup) move.findViewById(R.id.directory_bar_core);
		waitFor(() -> names(picker).contains("目标夹"));
		// The folder being moved must not be offered as a destination in the picker.
		assertFalse(names(picker).contains("移动源"));
		clickItem(picker, names(picker).indexOf("目标夹"));
		// Opening a folder adds one entry to the directory bar, and the back button removes it and
		// returns the picker to the root.
		assertEquals(1, bar.getChildCount());
		click(move.findViewById(R.id.rl_left));
		assertEquals(0, bar.getChildCount());
		waitFor(() -> names(picker).contains("目标夹"));
		clickItem(picker, names(picker).indexOf("目标夹"));
		// The picker's current parent must now be the target folder, so submit moves the selection
		// there.
		assertEquals(targetId, picker.getParentFileId());
		click(move.findViewById(R.id.submit_btn));
		waitFor(() -> serverNames(targetId).contains("移动源"));
		// A move removes the item from the root on the server, while the copy checked at the end
		// leaves it there.
		assertFalse(serverNames("-2").contains("移动源"));
		waitForName(R.id.disk_file_listview, "移动源", false);

		select("复制源");
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_copy);
		Activity disks = next(main, FileCopyDiskActivity.class);
		AbsFileManagerView<?> diskList = (AbsFileManagerView<?>) disks.findViewById(R.id.filelist);
		// The disk chooser lists three entries, and the first one is picked.
		waitFor(() -> diskList.getList() != null && diskList.getList().size() == 3);
		clickItem(diskList, 0);
		Activity copy = next(disks, FileCopyActivity.class);
		AbsFileManagerView<?> copyPicker = (AbsFileManagerView<?>) copy.findViewById(R.id.filelist);
		waitFor(() -> names(copyPicker).contains("目标夹"));
		clickItem(copyPicker, names(copyPicker).indexOf("目标夹"));
		click(copy.findViewById(R.id.submit_btn));
		waitFor(() -> serverNames(targetId).contains("复制源"));
		assertTrue(serverNames("-2").contains("复制源"));
	}

	/** 把选中的条目经移动界面移到其根目录下的一个目录（null为根目录） */
	private void moveTo(String folder) throws Exception {
		popup(main.findViewById(R.id.bottom_more), R.id.bottom_pop_move);
		Activity move = next(main, FileMoveActivity.class);
		AbsFileManagerView<?> picker = (AbsFileManagerView<?>) move.findViewById(R.id.filelist);
		waitFor(() -> names(picker).contains("文档"));
		if (folder != null) {
			// When folder is null, the picker stays at its root and the selection is submitted
			// there.
			clickItem(picker, names(picker).indexOf(folder));
		}
		click(move.findViewById(R.id.submit_btn));
	}

	@Test
	public void moveOntoTheSameNameShowsTheMessageOfTheErrorCode() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		createFolder("同名");
		createFolder("源目录");
		openFolder("源目录");
		createFolder("同名");
		select("同名");
		// A folder with the same name already sits at the root. The server's error is expected as
		// a toast with code 119 in brackets.
		moveTo(null);
		waitFor(() -> "文件或文件夹名称重复[119]".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moveIntoTheFolderItIsInSendsNoRequest() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		createFolder("原处");
		select("原处");
		// Toasts are cleared first, so any message from the move would show up below.
		ShadowToast.reset();
		moveTo(null);
		// The item is moved into the folder it is already in. After a second plus idling, still no
		// toast is expected.
		Thread.sleep(1000);
		idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuAndBottomTabsSwitchTheContent() throws Exception {
		waitForName(R.id.disk_file_listview, "文档", true);
		Fragment myDisk = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		click(main.findViewById(R.id.rl_system_setting));
		Fragment setting = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Opening settings replaces what content_frame shows with the settings fragment and hides
		// the disk fragment.
		assertTrue(setting instanceof SystemSettingFragment && myDisk.isHidden());
		click(main.findViewById(R.id.rl_my_disk));
		assertTrue(setting.isHidden() && !myDisk.isHidden());

		click(main.findViewById(R.id.bottom_tabbar_transfer));
		// The transfer tab lives in the disk fragment's child manager, not in the activity's.
		Fragment transfer = myDisk.getChildFragmentManager().findFragmentById(R.id.disk_content);
		assertTrue(transfer instanceof FileTransferFragment && transfer.isVisible());
		click(main.findViewById(R.id.bottom_tabbar_file));
		assertTrue(transfer.isHidden());
	}
}
