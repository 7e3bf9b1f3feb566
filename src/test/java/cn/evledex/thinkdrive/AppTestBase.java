package cn.evledex.thinkdrive;

import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import stubserver.StubServer;

/**
 * 作业测试基类：进程内启动替身服务器，并通过登录页的服务器地址设置把应用指向它
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0, Files.createTempDirectory("stub").toFile());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
	}

	/** 运行主线程上已投递的消息 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 一边运行主线程消息一边等待，直到条件成立；超时则失败 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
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

}
