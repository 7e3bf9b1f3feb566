/*
 * Drives the app from its launcher activity the way a user would. Each loop round builds the
 * activity named by the last started intent, runs the main looper, saves a screenshot and prints
 * the visible text. It then acts on the two known screens and waits for the app's next
 * startActivity. Started services are taken from the shadow application's queue and created here.
 * The test must end on MainActivity, with ThinkDriveService as the first service created.
 */
package cn.evledex.thinkdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.ui.activities.LoginApActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.NavigateActivity;

import com.galdalix.skydrive.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的启动：Robolectric 充当手机，替身服务器已在进程内启动。<br/>
 * 从清单的启动界面开始，投递应用自己发出的 Intent（界面、服务），运行主线程，
 * 打印到达的每个界面并把它画成 target/screens/ 下的 PNG；引导页点“立即体验”，登录页输入种子帐号点登录。
 * 运行：mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	private static final String ACCOUNT = "alice@corp.example";
	private static final String PASSWORD = "alice123";

	/** 到达的界面、创建过的服务 */
	private final List<String> screens = new ArrayList<String>();
	private final List<String> startedServices = new ArrayList<String>();

	@Test
	public void startsFromTheLauncherAndReachesTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Activity activity = null;
		// Allows at most ten screens. The loop stops early when playUserAndWaitForNext returns
		// null, either on MainActivity or after its wait times out, and the class assertion below
		// then names the screen it stopped on.
		for (int i = 0; i < 10 && intent != null; i++) {
			activity = launch(intent);
			intent = playUserAndWaitForNext(activity);
		}
		System.out.println("[start] screens: " + screens);
		assertEquals(MainActivity.class, activity.getClass());
		// deliverServices records services in creation order, so index 0 is the first one the app
		// started.
		assertEquals(ThinkDriveService.class.getName(), startedServices.get(0));
	}

	/** 按 Intent 的组件启动界面，画出并打印 */
	private Activity launch(Intent intent) throws Exception {
		// The intent must name its component class, as the launcher intent does.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// 让界面加载完（网络应答、列表）再画
		for (int i = 0; i < 15; i++) {
			// Fifteen rounds move the looper clock 750 ms in all, while at least 1.5 s of real
			// time passes for background threads to post their results.
			settle(50);
			Thread.sleep(100);
		}
		screens.add(cls.getSimpleName());
		// The number comes after the add, so the first screen is saved as 01-<name>.png and the
		// names sort in visiting order.
		File png = new File("target/screens", String.format("%02d-%s.png", screens.size(), cls.getSimpleName()));
		draw(activity, png);
		System.out.println("[start] screen " + screens.size() + ": " + cls.getName() + " | " + visibleText(activity) + "| " + png);
		return activity;
	}

	/** 引导页、登录页上替用户操作，然后等待应用启动下一个界面；主界面返回 null */
	private Intent playUserAndWaitForNext(Activity activity) throws Exception {
		if (activity instanceof MainActivity) {
			deliverServices();
			return null;
		}
		if (activity instanceof NavigateActivity) {
			// 滑到最后一页，点“立即体验”
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
			settle(100);
			activity.findViewById(R.id.btn_go_home).performClick();
		} else if (activity instanceof LoginApActivity) {
			((EditText) activity.findViewById(R.id.edt_account)).setText(ACCOUNT);
			((EditText) activity.findViewById(R.id.edt_password)).setText(PASSWORD);
			System.out.println("[start] user types " + ACCOUNT + " and taps login");
			activity.findViewById(R.id.btn_login).performClick();
		}
		// Waits up to 20 s of real time. Each round moves the looper 100 ms, creates newly started
		// services and checks for a started activity. Screens other than the two handled above
		// just wait here.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			settle(100);
			deliverServices();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** 创建应用启动的服务（手机会做的事） */
	private void deliverServices() throws Exception {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			startedServices.add(name);
			// Creates the service and delivers its start intent with flags 0 and start id 1.
			Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().startCommand(0, 1);
			System.out.println("[start] service " + name);
		}
	}

	/** 运行主线程，时钟前进 */
	private static void settle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 屏幕上看得到的文字（翻页控件里相邻的页不算），截到一行 */
	private static String visibleText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		// Cut to 120 characters plus an ellipsis so each screen prints on one line.
		return sb.length() > 120 ? sb.substring(0, 120) + "… " : sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditTexts are left out so typed input is not printed; getGlobalVisibleRect is false for
		// views outside the window, such as neighboring pager pages.
		if (view instanceof TextView && !(view instanceof EditText) && view.getGlobalVisibleRect(new Rect())) {
			sb.append(((TextView) view).getText()).append(((TextView) view).length() > 0 ? "  " : "");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/** 把界面画进位图，存成 PNG */
	private static void draw(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Needs a laid-out decor view, since a zero width or height makes createBitmap throw; the
		// native graphics mode gives real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
