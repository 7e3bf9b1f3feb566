/*
 * Drives the app's startup and account flows through its real screens against the in-process stub
 * server, and checks what each flow leaves behind. The flows covered are the guide, login and
 * captcha, auto and silent re-login, offline start, password expiry, account history, password
 * reset, logout, remote wipe, exit, upgrade, gesture lock and holiday skin. Each test starts from
 * the state that freshPhone builds. It then launches or follows activities with launch, follow and
 * next, fills fields with type, and taps with the inherited click and confirm helpers. Waits run
 * the main looper on virtual time and also sleep real time, so the app's background HTTP threads
 * can finish.
 */
package cn.evledex.thinkdrive.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.upgrade.manager.UpgradeManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.DefaultResponse;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.appupdate.AppInstall;
import cn.evledex.thinkdrive.ui.fragments.SystemSettingFragment;
import cn.evledex.thinkdrive.ui.utils.ImageLoader;

import com.galdalix.skydrive.R;

import gesture.CacheHelper;
import gesture.GestureChangeActivity;
import gesture.GestureCreateActivity;
import gesture.GestureLoginActivity;
import gesture.GestureRemoveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer;

/**
 * 启动与帐号作业：经应用自己的界面对进程内替身服务器
 */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Account the stub server accepts with password "alice123"; several tests sign in with it as
	 * the baseline user.
	 */
	private static final String ALICE = "alice@corp.example";

	/**
	 * Robolectric application, fetched again before every test; used for system services,
	 * broadcasts and started-activity checks.
	 */
	private Application app;

	/** 新装的手机：插着存储卡，已看过引导页，进程内的单例按本次应用重建 */
	@Before
	public void freshPhone() throws Exception {
		// Releasing the singleton and DAO caches and nulling AppInstall's static instance makes
		// the process-wide objects rebuild for this test, so they hold no state from earlier
		// tests.
		app = RuntimeEnvironment.getApplication();
		SingletonFactory.releaseCache();
		DaoManagerFactory.releaseCache();
		ReflectionHelpers.setStaticField(AppInstall.class, "instance", null);
		ConfigUtil.getInstance().clearUserConfigInfo();
		// Every request in the test goes to the stub server's base URL unless a test overrides the
		// address.
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		ConfigUtil.getInstance().setNeedGuide(false);
		UserMessageManager.getInstance().saveHolidayJson("");
		// Clearing the global user and session lets waits such as sessionId != null detect a
		// session created during this test.
		GlobleInfo.userInfo = null;
		GlobleInfo.sessionId = null;
		// Baseline upgrade offer of version "1.0" with an empty package; the upgrade test replaces
		// it with newer versions.
		server.offerUpgrade("1.0", new byte[0]);
	}

	private static <T extends Activity> T launch(Class<T> type) {
		// setup() takes the activity through create, start and resume, so views are laid out and
		// clickable on return.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** 等应用从 from 启动下一个界面（时钟随之前进） */
	private static Intent next(Activity from) throws Exception {
		// The 15-second deadline is wall-clock time, not Robolectric's clock; the assert fails the
		// test if no activity was started by then.
		long end = System.currentTimeMillis() + 15000;
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null) {
			assertTrue("no next screen from " + from, System.currentTimeMillis() < end);
			// Each round advances the main looper 100 ms of virtual time, then sleeps 20 ms of
			// real time so worker threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return next;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = next(from);
		// Checks the target class before building it, so a wrong screen fails here instead of in a
		// cast.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Builds the activity from the intent the app started, so any extras it put on the intent
		// reach the new screen.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Sets the text directly, without key events, so only text watchers see the change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 最近的提示文字（应用的提示有的是自绘的 TextView） */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// When the app shows a toast with its own TextView, the shadow's text is not the shown
		// text, so it is read from the view.
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(String text) throws Exception {
		// Polls until the latest toast equals text; tests reset ShadowToast first when the same
		// message can appear more than once.
		waitFor(() -> text.equals(toast()));
	}

	private static View dialog() {
		// Returns the decor view of the most recently shown dialog; it throws when no dialog has
		// been shown, so the upgrade test checks getLatestDialog for null first.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** 替身服务器给当前会话的图片验证码（用户看图读出的字） */
	private static String captcha() throws Exception {
		// Reads the stub server's private store by reflection, then its captchas map keyed by
		// session id.
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field c = store.getClass().getDeclaredField("captchas");
		c.setAccessible(true);
		// Holds the store object's monitor while reading the map.
		synchronized (store) {
			// Returns null until the server has issued a captcha for the app's current session.
			return (String) ((Map<?, ?>) c.get(store)).get(GlobleInfo.sessionId);
		}
	}

	/** 登录页输入帐号密码点登录 */
	private static LoginApActivity typeLogin(String account, String password) throws Exception {
		LoginApActivity login = launch(LoginApActivity.class);
		// 应用目录还不存在（首次运行）时登录页不取验证码
		if (new File(BaseConfig.APP_ROOT_DIR).exists()) {
			waitFor(() -> GlobleInfo.sessionId != null);
		}
		// Typed only after the session wait, so the login request goes out under the session the
		// captcha belongs to.
		type(login, R.id.edt_account, account);
		type(login, R.id.edt_password, password);
		click(login.findViewById(R.id.btn_login));
		return login;
	}

	/** 登录成功到主界面为止（不打开主界面），帐号密码已保存 */
	private static void signIn(String account, String password) throws Exception {
		// Only checks that MainActivity was started and does not build it; the successful login
		// leaves the account and password stored for later splash starts.
		assertEquals(MainActivity.class.getName(), next(typeLogin(account, password)).getComponent().getClassName());
	}

	/** 在手势九宫格上依次划过各点（行*3+列） */
	private static void draw(Activity a, int... cells) {
		View v = a.findViewById(R.id.lockPatternView);
		// Cell size is a third of the shorter side and the grid is centred; for a 300x400 view,
		// size is 100 and the vertical margin is 50.
		float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs cells.length+1 times. The extra last round reuses the final cell for ACTION_UP, so
		// 0,1,2,5 gives DOWN on 0, MOVE on 1, 2 and 5, then UP on 5.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			// Centre of the cell; for cell 5 in the 300x400 example, column 2 and row 1 give x=250
			// and y=50+150=200.
			float x = (v.getWidth() - size * 3) / 2 + size * (cell % 3 + 0.5f);
			float y = (v.getHeight() - size * 3) / 2 + size * (cell / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		}
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheLoginScreen() throws Exception {
		// Forces the guide on, because freshPhone turns it off.
		ConfigUtil.getInstance().setNeedGuide(true);
		NavigateActivity guide = follow(launch(SplashActivity.class), NavigateActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		idle();
		click(guide.findViewById(R.id.btn_go_home));
		follow(guide, LoginApActivity.class);
		// Finishing the guide clears the flag, so the second splash start goes straight to login.
		assertFalse(ConfigUtil.getInstance().isNeedGuide());
		follow(launch(SplashActivity.class), LoginApActivity.class);
	}

	@Test
	public void logInWithTheAppsMessagesAndTheCaptchaWhenTheServerAsks() throws Exception {
		// Logging in with empty account and password gives the app's prompt message, and no
		// request is expected.
		LoginApActivity login = typeLogin("", "");
		assertEquals("请输入账号和密码", toast());
		type(login, R.id.edt_account, "bob@corp.example");
		for (int i = 0; i < 3; i++) {
			// The same error message repeats, so the toast is reset each round; otherwise
			// waitToast would match the previous attempt.
			ShadowToast.reset();
			type(login, R.id.edt_password, "wrong" + i);
			click(login.findViewById(R.id.btn_login));
			waitToast("帐号或密码错误");
		}
		// Kept to detect the new session that the captcha step switches to.
		String session = GlobleInfo.sessionId;
		type(login, R.id.edt_password, "bob123");
		click(login.findViewById(R.id.btn_login));
		// After three wrong passwords, even the right password is refused until a captcha is
		// entered.
		waitToast("请输入验证码");
		assertEquals(View.VISIBLE, login.findViewById(R.id.rl_captcha).getVisibility());
		// Waits for both a new session id and the captcha the server stored for it before reading
		// it.
		waitFor(() -> !session.equals(GlobleInfo.sessionId) && captcha() != null);
		type(login, R.id.edt_captcha, captcha());
		click(login.findViewById(R.id.btn_login));
		follow(login, MainActivity.class);
		assertEquals("李博", GlobleInfo.userInfo.getTrueName());
	}

	@Test
	public void savedAccountLogsInAtStartAndAgainWhenTheSessionTimesOut() throws Exception {
		signIn(ALICE, "alice123");
		// Session id from the first login; the splash auto-login must get a different one.
		String first = GlobleInfo.userInfo.getSid();
		follow(launch(SplashActivity.class), MainActivity.class);
		String second = GlobleInfo.userInfo.getSid();
		assertNotEquals(first, second);

		// 服务器丢了会话，下一个请求得到超时，应用静默重新登录
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/userlogout.do?returnType=json"), null, DefaultResponse.class, null);
		// Real-time pause so the asynchronous logout request reaches the server before the next
		// request is sent.
		Thread.sleep(500);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message:messageList"),
				null, DefaultResponse.class, null);
		// A changed sid shows that the app logged in again by itself after the failing request.
		waitFor(() -> GlobleInfo.userInfo != null && !second.equals(GlobleInfo.userInfo.getSid()));
	}

	@Test
	public void aWeekOldLoginAsksForThePasswordAndOfflineStartOpensLocalData() throws Exception {
		signIn(ALICE, "alice123");
		// With no active network, the splash still goes to the main screen using local data.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		follow(launch(SplashActivity.class), MainActivity.class);

		// Eight days is 8*86400000 = 691,200,000 ms before now, beyond a week.
		ConfigUtil.getInstance().setLastLoginTime(DateUtil.getDateString(new Date(System.currentTimeMillis() - 8 * 86400000L)));
		follow(launch(SplashActivity.class), LoginApActivity.class);
		assertEquals("密码已过期，请重新登录", toast());
		// An expired login also wipes the stored password.
		assertEquals("", ConfigUtil.getInstance().getPassword());
	}

	@Test
	public void accountHistoryDeleteAndServerAddress() throws Exception {
		signIn("bob@corp.example", "bob123");
		signIn(ALICE, "alice123");
		LoginApActivity login = launch(LoginApActivity.class);
		// The login screen is prefilled with the account that signed in most recently.
		assertEquals(ALICE, text(login.getWindow().getDecorView(), R.id.edt_account));
		click(login.findViewById(R.id.iv_icon_account));
		click(login.findViewById(R.id.iv_icon_account));
		ListView history = (ListView) login.findViewById(R.id.lv_account_history);
		// 下拉列表在帐号输入框正下方，两个帐号两行都显示
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View input = login.findViewById(R.id.rl_login_input);
		// The history list's top edge must equal the bottom edge of the input row.
		assertEquals(ViewUtil.getLayoutY(input) + input.getHeight(), ViewUtil.getLayoutY(history));
		assertEquals(2, history.getChildCount());
		View row = history.getAdapter().getView(0, null, history);
		String account = text(row, R.id.tv_account);
		// The first row is the alice account; its row text may carry more than the address.
		assertTrue(account, account.startsWith(ALICE));
		click(row.findViewById(R.id.iv_clear));
		confirm();
		waitToast("删除账号成功!");
		// Deleting the account removes the directory under APP_ROOT_DIR named by that row's text.
		assertFalse(new File(BaseConfig.APP_ROOT_DIR + account).exists());

		// Tapping the logo opens the server-address dialog prefilled with the current address.
		click(login.findViewById(R.id.iv_logo));
		assertEquals(server.getBaseUrl(), text(dialog(), R.id.et_service_config));
		((EditText) dialog().findViewById(R.id.et_service_config)).setText("ftp://127.0.0.1");
		confirm();
		// A non-http address is refused with a message and the dialog stays open for the next try.
		assertEquals("配置域名地址请用http开头!", toast());
		((EditText) dialog().findViewById(R.id.et_service_config)).setText(server.getBaseUrl());
		confirm();
		assertEquals("域名地址修改成功!", toast());
		assertEquals(server.getBaseUrl(), ConfigUtil.getInstance().getServiceAddr());
	}

	@Test
	public void loginThatCannotReachTheServerShowsTheAppsMessage() throws Exception {
		LoginApActivity login = typeLogin("", "");
		// An ftp address makes the login fail with the app's mail-login message rather than a
		// network error.
		ConfigUtil.getInstance().setServiceAddr("ftp://127.0.0.1");
		type(login, R.id.edt_account, ALICE);
		type(login, R.id.edt_password, "alice123");
		click(login.findViewById(R.id.btn_login));
		waitToast("邮箱登录失败！");
		// Binding to port 0 takes a free port; closing it leaves a port where connections are
		// refused, which gives the network-error message.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ConfigUtil.getInstance().setServiceAddr("http://127.0.0.1:" + closed.getLocalPort());
		click(login.findViewById(R.id.btn_login));
		waitToast("网络异常，请稍后重试");
	}

	@Test
	public void resetThePasswordBySmsCodeThenLogInWithIt() throws Exception {
		LoginApActivity login = launch(LoginApActivity.class);
		click(login.findViewById(R.id.find_pwd));
		// Nulled after the click so the wait below detects the session the reset screen opens for
		// its image captcha.
		GlobleInfo.sessionId = null;
		PasswordResetMobActivity mob = follow(login, PasswordResetMobActivity.class);
		waitFor(() -> GlobleInfo.sessionId != null);
		type(mob, R.id.login_et_account, "13800000003");
		type(mob, R.id.login_et_captcha, captcha());
		click(mob.findViewById(R.id.btn_next_verify));
		PasswordResetCapActivity cap = follow(mob, PasswordResetCapActivity.class);
		click(cap.findViewById(R.id.btn_get_captcha));
		// The stub server records the SMS code it sends to that number; the test reads it from
		// there.
		waitFor(() -> server.getLastSmsCode("13800000003") != null);
		type(cap, R.id.login_et_captcha, server.getLastSmsCode("13800000003"));
		click(cap.findViewById(R.id.btn_next_verify));
		PasswordResetPwdActivity pwd = follow(cap, PasswordResetPwdActivity.class);
		type(pwd, R.id.login_et_new_pwd, "carol456");
		type(pwd, R.id.login_et_new_pwd2, "carol456");
		click(pwd.findViewById(R.id.btn_reset_done));
		// The last reset screen finishes after a successful reset; the new password then logs in
		// as carol.
		waitFor(pwd::isFinishing);
		signIn("carol@corp.example", "carol456");
	}

	@Test
	public void logOutFromSettingsAndByTheLogoutBroadcast() throws Exception {
		signIn(ALICE, "alice123");
		// A plain FragmentActivity hosts the settings fragment so its logout button can be tested
		// alone.
		FragmentActivity host = launch(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SystemSettingFragment()).commit();
		idle();
		click(host.findViewById(R.id.btn_loginout));
		confirm();
		Intent next = next(host);
		assertEquals(LoginApActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("", ConfigUtil.getInstance().getPassword());

		signIn(ALICE, "alice123");
		// The service is created before the broadcast so a running service is present when the
		// logout intent is sent.
		Robolectric.buildService(ThinkDriveService.class).create();
		app.sendBroadcast(new Intent("com.thinkdrive.logout"));
		idle();
		// The login screen is started on the application, not on an activity.
		assertEquals(LoginApActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, GlobleInfo.userInfo);
	}

	@Test
	public void theLoginScreenHasTheServiceReleaseTheLoggedInData() throws Exception {
		signIn(ALICE, "alice123");
		Robolectric.buildService(ThinkDriveService.class).create();
		// Merely opening the login screen while the service runs must clear the logged-in user.
		launch(LoginApActivity.class);
		idle();
		assertEquals(null, GlobleInfo.userInfo);
	}

	/** 服务每分钟问服务端是否擦除本机；给bob下达了擦除指令，alice没有 */
	@Test
	public void aMinuteAfterTheServiceStartsAnOrderedWipeDeletesBobsHomeAndLoginAliceKeepsHers() throws Exception {
		// Wipe order for bob only; alice must survive every check below.
		server.orderWipe("bob@corp.example");
		// 真机都有 ANDROID_ID（设备标识由它算出）
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e0a7b3d4e61");
		signIn(ALICE, "alice123");
		Robolectric.buildService(ThinkDriveService.class).create();
		File alice = new File(BaseConfig.CURRENT_USER_HOME_DIR);
		// Sixty virtual seconds trigger the service's periodic check; the real-time sleep lets its
		// request finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(1000);
		idle();
		assertTrue(alice.exists());
		assertEquals(ALICE, ConfigUtil.getInstance().getUserName());

		signIn("bob@corp.example", "bob123");
		File bob = new File(BaseConfig.CURRENT_USER_HOME_DIR);
		assertTrue(bob.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Bob's home directory goes away only after the next minute's check, so the test polls for
		// it.
		waitFor(() -> !bob.exists());
		assertEquals("", ConfigUtil.getInstance().getUserName());
		assertEquals(null, ConfigUtil.getInstance().readUserInfo());
		assertEquals("", ConfigUtil.getInstance().getPassword());
		// The wipe removes only the signed-in account's home and stored login.
		assertTrue(alice.exists());
	}

	@Test
	public void exitFromTheMenuPopupAndByDoubleBackOnLogin() throws Exception {
		signIn(ALICE, "alice123");
		ThinkDriveService service = Robolectric.buildService(ThinkDriveService.class).create().get();
		MainActivity main = launch(MainActivity.class);
		// Opening the options menu shows the app's own popup; clicking its content view asks to
		// confirm exit.
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		click(shadowOf(app).getLatestPopupWindow().getContentView());
		assertEquals("确定要退出吗？", text(dialog(), R.id.dialog_message));
		confirm();
		assertTrue(main.isFinishing());
		// Confirming exit finishes the main screen and also stops the service.
		assertTrue(shadowOf(service).isStoppedBySelf());

		LoginApActivity login = launch(LoginApActivity.class);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the message and keeps the screen open; the second one
		// finishes it.
		assertEquals("再按一次退出程序", toast());
		assertFalse(login.isFinishing());
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void newerVersionInTheLoginAnswerOffersTheUpgradeWhichDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// 200,000 bytes from a fixed seed give a package that can be compared byte for byte after
		// download.
		byte[] apk = new byte[200000];
		new Random(7).nextBytes(apk);
		server.offerUpgrade("1.0.1", apk);
		Robolectric.buildService(ThinkDriveService.class).create();
		LoginApActivity login = typeLogin(ALICE, "alice123");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && dialog().findViewById(R.id.appeal_dialog_message) != null);
		assertTrue(text(dialog(), R.id.appeal_dialog_message).contains("更新版本:  1.0.1"));
		// For 1.0.1 the cancel button reads "later", so the upgrade can be skipped.
		assertEquals("以后再说", text(dialog(), R.id.appeal_tv_dialog_button_cancel));
		click(dialog().findViewById(R.id.appeal_dialog_button_ok));
		assertTrue(login.isFinishing());
		// 安装包下载到升级目录，安装界面经content://地址拿到它
		Intent[] install = new Intent[1];
		// Polls started activities until the installer's ACTION_VIEW intent appears, skipping any
		// others.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("content", install[0].getData().getScheme());
		assertTrue(install[0].getData().getPath().endsWith("/upgrade/" + BaseConfig.UPGRADE_APK_NAME));
		// The downloaded file in UPGRADE_DIR must match the served bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(new File(BaseConfig.UPGRADE_DIR, BaseConfig.UPGRADE_APK_NAME).toPath()));

		server.offerUpgrade("9.9", apk);
		typeLogin(ALICE, "alice123");
		waitFor(() -> dialog().findViewById(R.id.appeal_dialog_message) != null && text(dialog(), R.id.appeal_dialog_message).contains("更新版本:  9.9"));
		// For 9.9 the cancel button reads "exit", so the upgrade cannot be skipped.
		assertEquals("退出", text(dialog(), R.id.appeal_tv_dialog_button_cancel));
		// 版本比较：后两位之前变大为强制升级，末位变大为可选升级
		assertEquals(56, UpgradeManager.checkVersion("1.2.3", "2.0"));
		assertEquals(55, UpgradeManager.checkVersion("1.2.3", "1.2.4"));
		assertEquals(54, UpgradeManager.checkVersion("1.2.3", "1.2.3"));
	}

	@Test
	public void gestureLockCreateUnlockAtStartChangeAndRemove() throws Exception {
		GestureCreateActivity create = launch(GestureCreateActivity.class);
		// Creating a gesture needs the pattern drawn twice, once to enter and once to confirm.
		draw(create, 0, 1, 2, 5);
		draw(create, 0, 1, 2, 5);
		assertTrue(create.isFinishing());

		signIn(ALICE, "alice123");
		SplashActivity splash = launch(SplashActivity.class);
		Intent lock = next(splash);
		GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
		// A wrong pattern, left column then bottom middle, reports the attempts left.
		draw(unlock, 0, 3, 6, 7);
		assertEquals("手势密码错误，还可以再输入2次", text(unlock.getWindow().getDecorView(), R.id.messageTv));
		draw(unlock, 0, 1, 2, 5);
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
		// The result is fed back to the splash by hand, because Robolectric does not route it
		// between these separately built activities.
		shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, null);
		follow(splash, MainActivity.class);

		GestureChangeActivity change = launch(GestureChangeActivity.class);
		// Changing takes the old pattern, then the new one twice.
		draw(change, 0, 1, 2, 5);
		draw(change, 0, 3, 6, 7);
		draw(change, 0, 3, 6, 7);
		assertTrue(change.isFinishing());
		GestureRemoveActivity remove = launch(GestureRemoveActivity.class);
		draw(remove, 0, 1, 2, 5);
		// The old pattern no longer removes the lock; only the current one does.
		assertFalse(remove.isFinishing());
		draw(remove, 0, 3, 6, 7);
		assertTrue(remove.isFinishing());
		assertEquals("", CacheHelper.get(app).getAsString("GesturePassword"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void holidaySkinIsFetchedCachedAndShownAtTheNextStart() throws Exception {
		signIn(ALICE, "alice123");
		launch(MainActivity.class);
		// The main screen fetches the holiday settings in the background; the test waits until
		// they are saved.
		waitFor(() -> UserMessageManager.getInstance().getHolidayJson().contains("imageUrl"));
		assertTrue(ImageLoader.getInstance().getBitmapFromMemoryCache("holidaysKin") != null);
		HolidayActivity holiday = follow(launch(SplashActivity.class), HolidayActivity.class);
		// The skip label ends with a seconds countdown; after it the holiday screen moves on to
		// the main screen.
		assertTrue(text(holiday.getWindow().getDecorView(), R.id.tvSkip).endsWith("s 跳过"));
		follow(holiday, MainActivity.class);
	}
}
