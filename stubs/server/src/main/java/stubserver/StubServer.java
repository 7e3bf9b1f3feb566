package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身服务端：代替应用自身的网盘服务端（该服务端无法获得），按应用所期望的接口约定应答<br/>
 * JDK com.sun.net.httpserver + Gson；状态在内存，文件内容在数据目录；启动时由 seed.json 载入用户、群组与企业盘<br/>
 * 独立运行（端口取参数1或环境变量 STUB_PORT，默认 8686；数据目录取参数2或 STUB_DATA，默认 target/stub-data；
 * 经 Maven 时用环境变量，-Dexec.args 会传给 aapt2 那一步）：<br/>
 * mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
 */
public final class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final Api api;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	interface Handler {
		Object run(Req r) throws Exception;
	}

	private StubServer(int port, File dataDir) throws IOException {
		System.setProperty("java.awt.headless", "true");
		store = new Store(dataDir);
		store.seed();
		api = new Api(store);
		routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** 在 127.0.0.1 上启动；port 为 0 时取空闲端口 */
	public static StubServer start(int port, File dataDir) {
		try {
			return new StubServer(port, dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 最近一次发往该手机号的短信验证码，即 数据目录/sms/<手机号>.txt 的内容；未发过为 null */
	public String getLastSmsCode(String phone) {
		File f = new File(store.dataDir, "sms/" + phone + ".txt");
		try {
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 对该帐号（userId@域名）下达远程擦除设备的指令，同 seed.json 中帐号的 "wipe": true */
	public void orderWipe(String account) {
		synchronized (store) {
			store.userById(account.substring(0, account.indexOf('@'))).wipe = true;
		}
	}

	/** 提供新版本（同 README 所述）：登录应答给出该版本号，数据目录/apk/thinkdrive.apk 为其安装包 */
	public void offerUpgrade(String version, byte[] apk) throws IOException {
		File f = new File(store.dataDir, "apk/thinkdrive.apk");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), apk);
		synchronized (store) {
			store.androidVersion = version;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		String port = System.getenv("STUB_PORT"), data = System.getenv("STUB_DATA");
		port = args.length > 0 ? args[0] : port != null && !port.isEmpty() ? port : "8686";
		data = args.length > 1 ? args[1] : data != null && !data.isEmpty() ? data : "target/stub-data";
		StubServer stub = start(Integer.parseInt(port), new File(data));
		stub.api.verbose = true;
		System.out.println("[stub-server] listening on " + stub.getBaseUrl() + ", data in " + stub.store.dataDir.getAbsolutePath());
		for (Store.User u : stub.store.users.values()) {
			System.out.println("[stub-server] account " + stub.store.email(u) + " / phone " + u.phone);
		}
		Thread.currentThread().join();
	}

	private void on(String path, String func, Handler h) {
		routes.put(func == null ? path : path + "#" + func, h);
	}

	private void routes() {
		String file = "/drive/service/common/file.do", search = "/drive/service/disk/search.do";
		String share = "/drive/service/share/fileshare.do", group = "/drive/service/group/group.do";
		String msg = "/drive/service/message/message.do", fav = "/drive/service/favorite/filefavorite.do";
		String appeal = "/drive/service/appeal/appeal.do";
		on("/drive/validatecode.do", null, api::captcha);
		on("/webadmin/admin/user/queryUserId", null, api::queryUser);
		on("/drive/userlogin.do", null, api::login);
		on("/drive/userlogout.do", null, api::logout);
		on("/webmail/service/user", "app:userDeviceManage", api::device);
		on("/drive/validatePhone.do", null, api::validatePhone);
		on("/drive/sendValidateCode.do", null, api::sendValidateCode);
		on("/drive/resetUserPwd.do", null, api::resetUserPwd);
		on("/webadmin/admin/modifyPWD", null, api::modifyPwd);
		on(file, "common:createFolder", api::createFolder);
		on(file, "common:rename", api::rename);
		on(file, "common:deleteFile", api::deleteFile);
		on(file, "common:mvOrCp", api::moveOrCopy);
		on(file, "common:picThumbnail", api::picThumbnail);
		on(file, "common:upload", api::upload);
		on("/drive/service/common/onestfile.do", "common:onestUpload", api::uploadBlock);
		on(file, "common:completeUpload", api::completeUpload);
		on(file, "common:download", api::download);
		on("/drive/thumb.do", null, api::thumb);
		on(search, "disk:search", api::search);
		on(search, "disk:searchIndex", api::searchIndex);
		on(search, "disk:searchSync", api::searchSync);
		on("/drive/service/enterprise/enterprise", "enterprise:syncEpPermission", api::syncEpPermission);
		on(share, "share:shareTo", api::shareTo);
		on(share, "share:shareMod", api::shareMod);
		on(share, "share:shareCancel", api::shareCancel);
		on(share, "share:toMe", api::shareToMe);
		on(share, "share:fromMe", api::shareFromMe);
		on(share, "share:shareMember", api::shareMember);
		on(share, "share:addChain", api::addChain);
		on("/RmWeb/mail", "mbox:compose", api::mail);
		on(group, "group:groupList", api::groupList);
		on(group, "group:groupInfo", api::groupInfo);
		on(group, "group:addDiscuss", api::addDiscuss);
		on(group, "group:discussList", api::discussList);
		on(msg, "message:messageList", api::messageList);
		on(msg, "message:updateMessage", api::updateMessage);
		on(msg, "message:deleteMessage", api::deleteMessage);
		on(msg, "message:noticeList", api::noticeList);
		on(msg, "message:noticeDel", api::noticeDel);
		on(fav, "favorite:queryFileFavoriteList", api::favoriteList);
		on(fav, "favorite:addFavorite", api::favoriteAdd);
		on(fav, "favorite:deleteFavorite", api::favoriteDelete);
		on("/drive/service/photos/photos.do", "photos:fileList", api::photoList);
		on("/drive/service/addr/addr.do", "addr:listDeptUserInfo", api::addressBook);
		on(appeal, "appeal:addFileAppeal", api::addAppeal);
		on(appeal, "appeal:appealStatus", api::appealStatus);
		on("/drive/getStartPage.do", null, api::startPage);
		on("/drive/apk/thinkdrive.apk", null, api::apk);
	}

	private void handle(HttpExchange x) {
		try {
			Req r = new Req(x);
			Handler h = routes.get(r.path + "#" + r.func);
			h = h != null ? h : routes.get(r.path);
			h = h != null ? h : r.path.startsWith("/drive/s/") ? api::link : r.path.startsWith("/drive/skin/") ? api::skinImage : null;
			Object out;
			if (h == null) {
				out = new Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else {
				try {
					synchronized (store) {
						out = h.run(r);
					}
				} catch (Store.Fail f) {
					out = Store.map("code", f.code, "summary", f.getMessage());
				}
			}
			if (api.verbose) {
				System.out.println("[stub-server] " + r.method + " " + x.getRequestURI() + (out instanceof Map ? " -> " + ((Map<?, ?>) out).get("code") : ""));
			}
			write(x, out instanceof Raw ? (Raw) out
					: new Raw(200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8)));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				write(x, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
			} catch (IOException ignored) {
			}
		} finally {
			x.close();
		}
	}

	private static void write(HttpExchange x, Raw raw) throws IOException {
		x.getResponseHeaders().set("Content-Type", raw.type);
		for (Map.Entry<String, String> e : raw.headers.entrySet()) {
			x.getResponseHeaders().add(e.getKey(), e.getValue());
		}
		long length = raw.file != null ? raw.length : raw.bytes.length;
		x.sendResponseHeaders(raw.status, length == 0 ? -1 : length);
		if (length == 0) {
			return;
		}
		OutputStream out = x.getResponseBody();
		if (raw.file == null) {
			out.write(raw.bytes);
			return;
		}
		try (InputStream in = new FileInputStream(raw.file)) {
			in.skip(raw.offset);
			byte[] buf = new byte[8192];
			for (long left = length; left > 0;) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}

	/** 二进制/HTML 应答：bytes，或 file 从 offset 起的 length 字节 */
	static final class Raw {
		int status;
		String type;
		byte[] bytes;
		File file;
		long offset, length;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Raw(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** 一个请求：查询串、Cookie、正文（JSON、表单、multipart 或 XML 原文），取值时 JSON > 表单 > 查询串 */
	static final class Req {
		final HttpExchange x;
		final String method, path, func, base, text;
		final Map<String, String> q = new HashMap<String, String>(), cookies = new HashMap<String, String>();
		final Map<String, String> form = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		JsonObject j;

		Req(HttpExchange x) throws IOException {
			this.x = x;
			method = x.getRequestMethod();
			URI uri = x.getRequestURI();
			path = uri.getRawPath();
			pairs(uri.getRawQuery(), q);
			func = q.get("func");
			String host = x.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort());
			List<String> cookieHeaders = x.getRequestHeaders().get("Cookie");
			for (int i = 0; cookieHeaders != null && i < cookieHeaders.size(); i++) {
				for (String c : cookieHeaders.get(i).split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) {
						cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
					}
				}
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = x.getRequestBody();
			byte[] chunk = new byte[65536];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			byte[] body = buf.toByteArray();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
				text = "";
			} else {
				text = new String(body, StandardCharsets.UTF_8).trim();
				if (text.startsWith("{")) {
					j = JsonParser.parseString(text).getAsJsonObject();
				} else if (!text.startsWith("<") && !text.equals("null")) {
					pairs(text, form);
				}
			}
		}

		/** 字段值：字符串或数字都按文本返回，缺省为 null */
		String s(String key) {
			String v = str(j, key);
			v = v != null ? v : form.get(key);
			return v != null ? v : q.get(key);
		}

		int i(String key, int def) {
			return (int) n(key, def);
		}

		long n(String key, long def) {
			try {
				return Long.parseLong(s(key).trim());
			} catch (Exception e) {
				return def;
			}
		}

		JsonObject obj(String key) {
			return j != null && j.has(key) && j.get(key).isJsonObject() ? j.getAsJsonObject(key) : new JsonObject();
		}

		/** 数组字段；查询串或表单中可为 JSON 文本；缺省为空数组 */
		JsonArray arr(String key) {
			if (j != null && j.has(key) && j.get(key).isJsonArray()) {
				return j.getAsJsonArray(key);
			}
			String v = s(key);
			return v != null && v.trim().startsWith("[") ? JsonParser.parseString(v).getAsJsonArray() : new JsonArray();
		}

		static String str(JsonObject o, String key) {
			JsonElement e = o == null ? null : o.get(key);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** a=b&c=d，只解 %XX，不把 + 当空格 */
		static void pairs(String raw, Map<String, String> out) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			}
		}

		static String decode(String v) {
			byte[] b = v.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int k = 0; k < b.length; k++) {
				int hi = k + 2 < b.length ? Character.digit(b[k + 1], 16) : -1, lo = k + 2 < b.length ? Character.digit(b[k + 2], 16) : -1;
				if (b[k] == '%' && hi >= 0 && lo >= 0) {
					out.write(hi * 16 + lo);
					k += 2;
				} else {
					out.write(b[k]);
				}
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		static String encode(String v) {
			StringBuilder sb = new StringBuilder();
			for (byte c : v.getBytes(StandardCharsets.UTF_8)) {
				sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? String.valueOf((char) c) : String.format("%%%02X", c & 0xff));
			}
			return sb.toString();
		}

		/** multipart/form-data：文本部分进 form，带 filename 的部分进 files */
		private void multipart(byte[] body, String boundary) {
			byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, mark, 0);
			while (at >= 0) {
				int start = at + mark.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, mark, headEnd + 4);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attr(head, "name");
				if (name != null) {
					if (attr(head, "filename") != null) {
						files.put(name, data);
					} else {
						form.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				at = next;
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
				for (int m = 0; m < needle.length; m++) {
					if (hay[k + m] != needle[m]) {
						continue outer;
					}
				}
				return k;
			}
			return -1;
		}
	}
}
