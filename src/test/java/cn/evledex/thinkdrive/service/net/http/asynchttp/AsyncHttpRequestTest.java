/*
 * Sends requests through AsyncHttpUtil to a JDK HttpServer on loopback. The server records each
 * request's URI, Cookie header and body, and replies with JSON chosen by path. Its root is also
 * put into the app's metadata as debugServer, and a fake session is stored in GlobleInfo. The
 * listener records whether each callback ran on the main thread and its arguments into results.
 * runMainLooperUntil then idles the main looper until the expected number of entries appears. The
 * tests cover request encoding, the mapping of error codes, re-login after a session timeout, and
 * cancellation.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.model.request.QueryUserReq;
import cn.evledex.thinkdrive.logic.model.response.QueryUserRsp;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 异步请求经本机HttpServer：请求体与会话、成功及错误回调、session超时自动登录、取消 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AsyncHttpRequestTest.TestApplication.class)
public class AsyncHttpRequestTest {

	/** 不做应用的初始化，只留CONTEXT */
	public static class TestApplication extends ThinkDriveApplication {
		@Override
		public void onCreate() {
			// super.onCreate is skipped, so none of the application's setup runs; only CONTEXT is
			// set.
			CONTEXT = this;
		}
	}

	/** 按路径回复的JSON */
	private final ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<String, String>();
	/** 收到的请求：路径?参数、Cookie、请求体 */
	private final List<String[]> received = new ArrayList<String[]>();
	/** 为null时立即回复，否则等其放行 */
	private volatile CountDownLatch hold;
	/**
	 * Counted down on the first request, so the cancel test knows the request reached the server
	 * before it cancels.
	 */
	private final CountDownLatch requested = new CountDownLatch(1);
	private HttpServer server;
	private String root;
	/** 回调结果 */
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					// The body is read before recording, so the recorded body is the full decoded
					// request.
					String body = read(exchange.getRequestBody());
					synchronized (received) {
						received.add(new String[] { exchange.getRequestURI().toString(),
								exchange.getRequestHeaders().getFirst("Cookie"), body });
					}
					// Counted down before any hold, so a held request still signals that it
					// arrived.
					requested.countDown();
					if (hold != null) {
						hold.await(10, TimeUnit.SECONDS);
					}
					// Lookup uses only the path, so query parameters such as func and sid do not
					// affect which reply is sent. A path with no reply throws, and the catch
					// closes the exchange without a response.
					byte[] reply = replies.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
					// The length sent is the byte count of the UTF-8 reply, not its character
					// count.
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort();

		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.metaData = new Bundle();
		// The re-login in the timeout test depends on this metadata to reach this server; the
		// other requests name the server in their URLs.
		info.applicationInfo.metaData.putString("debugServer", root);

		UserInfo user = new UserInfo();
		user.setSid("sid1");
		user.setRmKey("key1");
		GlobleInfo.userInfo = user;
		// sid1, key1 and js1 are the values the first test expects in the query string and in the
		// Cookie header.
		GlobleInfo.sessionId = "js1";
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The library's HTTP client is closed after each test along with the server.
		AsyncHttpClient.closeAsyHttpClient();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns 0 or less, then decodes the bytes as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** 记下回调及其所在线程是否为主线程 */
	private final ISimpleJsonRequestListener<QueryUserRsp> listener = new ISimpleJsonRequestListener<QueryUserRsp>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailed(int errorCode, String errorMsg) {
			// The main-thread flag is added first. A failure therefore adds three entries and a
			// success two, which matches the counts passed to runMainLooperUntil.
			results.add(Looper.myLooper() == Looper.getMainLooper());
			results.add(errorCode);
			results.add(errorMsg);
		}

		@Override
		public void onSuccess(QueryUserRsp resp) {
			results.add(Looper.myLooper() == Looper.getMainLooper());
			results.add(resp);
		}
	};

	private AsyncHttpRequest query(String path) {
		QueryUserReq req = new QueryUserReq();
		req.getUser().setTelephone("13800000000");
		// The library appends the sid to the func=a:b query given here.
		return AsyncHttpUtil.simpleJsonRequest(root + path + "?func=a:b", req, QueryUserRsp.class, listener);
	}

	/** 子线程完成网络请求后运行主线程消息，直到有回调或超时 */
	private void runMainLooperUntil(int count) throws Exception {
		// Runs at most 250 rounds, about five seconds. Sleeping before each idle gives the worker
		// thread time to post its callback.
		for (int i = 0; i < 250 && results.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void jsonRequestCarriesBodyAndSessionAndSucceedsOnMainLooper() throws Exception {
		replies.put("/q", "{\"code\":\"S_OK\",\"summary\":\"alice@corp.example\",\"var\":\"alice@corp.example\"}");
		query("/q");
		runMainLooperUntil(2);

		String[] request = received.get(0);
		// The sid from GlobleInfo is appended to the URL, and the Cookie header carries RMKEY and
		// JSESSIONID.
		assertEquals("/q?func=a:b&sid=sid1", request[0]);
		assertEquals("RMKEY=key1; JSESSIONID=js1", request[1]);
		assertTrue(request[2], request[2].contains("\"user\":{\"telephone\":\"13800000000\"}"));
		// true means onSuccess ran on the main thread.
		assertEquals(true, results.get(0));
		assertEquals("alice@corp.example", ((QueryUserRsp) results.get(1)).getVar());
	}

	@Test
	public void errorCodeReachesOnFailedWithMappedCode() throws Exception {
		replies.put("/q", "{\"code\":\"errors.permissionDenied\",\"summary\":\"权限不足\"}");
		query("/q");
		runMainLooperUntil(3);

		int code = ThinkDriveExceptionCode.permissionDenied.getErrorCode();
		assertEquals(true, results.get(0));
		// The string code errors.permissionDenied maps to permissionDenied's number, and the
		// message is the summary followed by that number in brackets.
		assertEquals(code, results.get(1));
		assertEquals("权限不足[" + code + "]", results.get(2));
	}

	@Test
	public void sessionTimeoutLogsInAgainAndReportsTimeout() throws Exception {
		ConfigUtil.getInstance().setUserName("alice@corp.example");
		// These stored credentials are what the re-login sends, unchanged, as a form body.
		ConfigUtil.getInstance().setPassword("0123456789abcdef0123456789abcdef");
		replies.put("/q", "{\"code\":\"SESSION_TIMEOUT\",\"summary\":\"session超时\"}");
		replies.put("/drive/userlogin.do", "{\"code\":\"S_OK\",\"var\":{\"androidVersion\":\"0.0.1\","
				+ "\"config\":{\"maxBaseFileSize\":\"1\",\"maxFastFileSize\":\"1\",\"maxFileNameLength\":\"255\",\"maxFolderLevel\":\"20\"},"
				+ "\"user\":{\"userId\":\"alice\",\"usn\":10001,\"trueName\":\"Alice\",\"userType\":\"1\",\"adminType\":\"0\","
				+ "\"sid\":\"sid2\",\"rmKey\":\"key2\",\"power\":\"262143\",\"privateStorageQuota\":\"100\","
				+ "\"usedPrivateStorage\":\"0\",\"groupStorageQuota\":\"100\",\"usedGroupStorage\":\"0\"}}}");
		query("/q");
		runMainLooperUntil(3);

		// Index 1 is the re-login, because index 0 is the /q request that timed out. The re-login
		// still carries the old sid.
		String[] login = received.get(1);
		assertEquals("/drive/userlogin.do?returnType=json&sid=sid1", login[0]);
		assertTrue(login[2], login[2].startsWith("userId=alice@corp.example&password=0123456789abcdef0123456789abcdef&"));
		// The original call reports sessionTimeOut with the server's summary text, while the
		// session itself is renewed.
		assertEquals(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), results.get(1));
		assertEquals("session超时", results.get(2));
		// The new sid and rmKey come from the login reply and replace the stale ones.
		assertEquals("sid2", GlobleInfo.userInfo.getSid());
		assertEquals("key2", GlobleInfo.userInfo.getRmKey());
	}

	@Test
	public void cancelledRequestDeliversNothing() throws Exception {
		replies.put("/q", "{\"code\":\"S_OK\",\"var\":\"x\"}");
		// Holding the reply keeps the request in flight until after cancel.
		hold = new CountDownLatch(1);
		AsyncHttpRequest request = query("/q");
		assertTrue(requested.await(10, TimeUnit.SECONDS));
		request.cancel();
		hold.countDown();
		// The reply is released only after cancel. The loop then waits up to about five seconds
		// for any callback, and none may arrive.
		runMainLooperUntil(1);

		assertTrue(results.isEmpty());
	}
}
