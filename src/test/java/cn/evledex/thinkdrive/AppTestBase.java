/*
 * Base for UI job tests. One stub server per test class is started in a temp directory and stopped
 * after the class. Before each test, the shadowed external storage is mounted and the app's
 * service address is pointed at that server. The helpers drive the app the way a user and the
 * login page would. call wraps a listener interface in a dynamic proxy and blocks, while idling
 * the main looper, until the first outcome callback arrives; login, find and the sharing setup
 * build on it. click and clickItem space taps by clickLock.
 */
package cn.evledex.thinkdrive;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.model.request.FileSareReq;
import cn.evledex.thinkdrive.logic.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import com.galdalix.skydrive.R;

import stubserver.StubServer;

/**
 * 作业测试基类：进程内启动替身服务器，并通过登录页的服务器地址设置把应用指向它；
 * 另有登录、点击、等待回调、查网盘目录等各作业测试共用的操作
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Shared by every test in a subclass: it is started once in startServer and stopped once in
	 * stopServer.
	 */
	protected static StubServer server;

	/** 两次点击间的等待：应用拒绝锁定时间（默认500毫秒，传输列表800毫秒）内的连续点击 */
	protected static long clickLock = 520;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0, Files.createTempDirectory("stub").toFile());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** 手机插着存储卡（即应用在本进程中首次取到的那个，BaseConfig 的目录都在其下），应用指向替身服务器 */
	@Before
	public void pointAppAtServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Using BaseConfig.SDCARD_DIR as the shadow storage root keeps the directory the app sees
		// equal to the one BaseConfig already built its paths from.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(BaseConfig.SDCARD_DIR));
		// Set again before every test, so any request the app builds goes to this class's stub
		// server.
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
	}

	/** 运行主线程上已投递的消息 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 一边运行主线程消息一边等待，直到条件成立；超时则失败 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds. The looper is idled before each check so callbacks posted to
		// it can change the condition, and each round sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** 以监听器发起调用，等到onStart与*Rsp之外的第一个回调，返回其第一个参数 */
	@SuppressWarnings("unchecked")
	protected static <T> Object call(Class<T> type, Consumer<T> request) throws Exception {
		// result[0] holds the callback name and acts as the done flag, because the captured
		// argument in result[1] may itself be null. Only the first qualifying callback is kept.
		final Object[] result = new Object[2];
		request.accept((T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (!m.getName().equals("onStart") && !m.getName().endsWith("Rsp") && result[0] == null) {
				result[1] = args == null ? null : args[0];
				result[0] = m.getName();
			}
			return null;
		}));
		waitFor(() -> result[0] != null);
		return result[1];
	}

	/** 如登录页一样登录并保存帐号与加密密码 */
	protected static void login(String account, String password) throws Exception {
		// The MD5 of the password is both sent and saved, so the stored credentials match what the
		// server accepted.
		String md5 = StringUtil.getMd5Hash(password);
		Object user = call(ILoginListener.class, l -> UserFactory.getUserManager().login(RuntimeEnvironment.getApplication(), account, md5, "", l));
		ConfigUtil.getInstance().setUserName(account);
		ConfigUtil.getInstance().setPassword(md5);
		// If login failed, the first callback argument is not a UserInfo, and this cast fails the
		// test.
		GlobleInfo.userInfo = (UserInfo) user;
		BaseConfig.resetDirs(account);
	}

	/** 隔开锁定时间后点击 */
	protected static void click(View v) throws Exception {
		// Sleeping before the click keeps any two consecutive clicks at least clickLock apart.
		// idle then runs whatever the click posted.
		Thread.sleep(clickLock);
		v.performClick();
		idle();
	}

	/** 隔开锁定时间后点列表中的一项 */
	protected static void clickItem(AbsListView list, int pos) throws Exception {
		Thread.sleep(clickLock);
		// performItemClick needs a row view, so one is built from the adapter for that position.
		// It is a new view, not the row shown on screen.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		idle();
	}

	/** 点最近弹出的对话框的确定 */
	protected static void confirm() throws Exception {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
	}

	/** 服务端个人盘根目录下的文件，没有时为null */
	@SuppressWarnings("unchecked")
	protected static RemoteFile find(String name) throws Exception {
		// Only page 1 with up to 100 entries is fetched, so a file beyond the first 100 in the
		// root is reported as null.
		for (RemoteFile f : (List<RemoteFile>) call(IGetUserDiskFileListListener.class,
				l -> UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(1, 100, l))) {
			if (name.equals(f.getFileName())) {
				return f;
			}
		}
		return null;
	}

	/** bob把周报分享给alice，然后alice登录（她还有一条文件涉嫌违规的消息） */
	protected static void bobSharesWithAlice() throws Exception {
		login("bob@corp.example", "bob123");
		FileSareReq.UserID alice = new FileSareReq.UserID();
		alice.setRmUserId("alice");
		alice.setMemberUin(10001);
		FileSareReq share = new FileSareReq();
		// find runs while still logged in as the sharer, so the file id comes from the sharer's
		// own root.
		share.setAppFileIds(Arrays.asList(find("周报.txt").getFileId()));
		share.setDiskType("1");
		share.setToUserIds(Arrays.asList(alice));
		// The share is posted directly, as the UI does; call waits for its first outcome callback
		// and ignores the value.
		call(ISimpleJsonRequestListener.class, l -> AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareTo"), share, FileSareResp.class, l));
		// Ends logged in as the recipient, so the global user info and the stored credentials
		// belong to that account.
		login("alice@corp.example", "alice123");
	}
}
