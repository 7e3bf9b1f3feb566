/*
 * Implements the request handlers of the stub server. Each handler takes a parsed Req and returns
 * either a JSON-ready map, usually wrapped by ok(), or a Raw byte response for images, files and
 * HTML pages. All state lives in the shared Store: users, sessions, the node tree, uploads,
 * shares, links, messages, favorites and appeals, which the handlers read and change directly.
 * Most handlers start with user(r). Lookups and permission checks throw Fail objects instead of
 * returning errors, and several handlers check every item before changing any. Deleted nodes stay
 * in the store with a status, and moves are logged, so the sync handler can still report them.
 */
package stubserver;

import static stubserver.Store.FILE;
import static stubserver.Store.FOLDER;
import static stubserver.Store.USER_DISK;
import static stubserver.Store.map;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Chain;
import stubserver.Store.Discuss;
import stubserver.Store.Fail;
import stubserver.Store.Group;
import stubserver.Store.Message;
import stubserver.Store.Node;
import stubserver.Store.Session;
import stubserver.Store.Upload;
import stubserver.Store.User;

/**
 * 替身服务端的各接口：帐号、文件、传输、列表与同步、分享、群组、消息、收藏、照片、通讯录、申诉、启动页
 */
final class Api {
	private final Store s;
	/**
	 * When true, captcha() also prints each captcha text to the log; nothing else here reads it.
	 */
	boolean verbose;

	Api(Store s) {
		this.s = s;
	}

	// ------------------------------------------------------------------ 公共

	static Map<String, Object> ok(Object var) {
		// Success envelope with code S_OK and the payload under var, which may be null. A few
		// handlers build the map themselves to use another code or summary without throwing:
		// queryUser, the DFS_118 branch of upload, a repeated appeal and startPage.
		return map("code", "S_OK", "summary", "操作成功", "var", var);
	}

	/**
	 * Builds the error but does not throw it; callers write throw fail(...). Handlers that do
	 * this, such as login, declare no throws clause, so Fail is unchecked.
	 */
	static Fail fail(String code, String summary) {
		return new Fail(code, summary);
	}

	static boolean empty(String v) {
		// Whitespace-only text counts as missing, the same as null.
		return v == null || v.trim().isEmpty();
	}

	static int toInt(String v) {
		try {
			// Trims first, so " 12 " gives 12. Null, blank or non-numeric text ends in the catch
			// and gives Integer.MIN_VALUE, which callers pass straight into map lookups, so a bad
			// id behaves like an unknown one.
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return Integer.MIN_VALUE;
		}
	}

	/** 按 sid（查询串/表单/JSON）、Cookie RMKEY、登录时绑定的 JSESSIONID 依次找会话 */
	Session session(Req r) {
		String sid = r.s("sid");
		// A non-empty sid decides on its own: an unknown sid returns null here without trying the
		// cookies.
		if (!empty(sid)) {
			return s.sessions.get(sid);
		}
		String rm = r.cookies.get("RMKEY"), js = r.cookies.get("JSESSIONID");
		for (Session x : s.sessions.values()) {
			// When an RMKEY cookie is present, only rmKey is compared and JSESSIONID is ignored,
			// even if RMKEY matches nothing. JSESSIONID is used only when there is no RMKEY.
			if (rm != null ? rm.equals(x.rmKey) : js != null && js.equals(x.jsession)) {
				return x;
			}
		}
		return null;
	}

	User user(Req r) {
		Session ss = session(r);
		if (ss == null) {
			// Authenticated handlers call this first, so a missing or unknown session stops the
			// request before any state changes.
			throw fail("SESSION_TIMEOUT", "session超时");
		}
		return s.users.get(ss.usn);
	}

	Node node(String id) {
		// Nodes that Store.visible rejects are reported the same way as unknown ids.
		Node n = id == null ? null : s.nodes.get(toInt(id));
		if (n == null || !Store.visible(n)) {
			throw fail("errors.findFileNotExisted", "文件不存在");
		}
		return n;
	}

	Node folder(String id) {
		Node n = id == null ? null : s.nodes.get(toInt(id));
		// Same lookup as node() plus a type check. Any failure, including the id of an existing
		// file, gives the parent-folder error code.
		if (n == null || !Store.visible(n) || n.type != FOLDER) {
			throw fail("errors.findParentFolderNotExisted", "父目录不存在");
		}
		return n;
	}

	Group group(String id, User u) {
		Group g = id == null ? null : s.groups.get(toInt(id));
		// There are two distinct errors: an unknown group is a parameter error, and an existing
		// group without u among its members is a permission error.
		if (g == null) {
			throw fail("errors.reqParamError", "群组不存在");
		}
		if (!g.members.containsKey(u.usn)) {
			throw fail("errors.permissionDenied", "权限不足");
		}
		return g;
	}

	void checkName(String name) {
		if (empty(name)) {
			throw fail("errors.addFileNameIsNull", "文件名不能为空");
		}
		// The order decides which code the client sees: empty first, then forbidden characters
		// (any of & / backslash : * ? " < > |), then length over 255. So a long name that contains
		// a slash reports the characters.
		if (name.matches(".*[&/\\\\:*?\"<>|].*")) {
			throw fail("errors.addNameIsGarbage", "名称包含特殊字符");
		}
		if (name.length() > 255) {
			throw fail("errors.addFileNameTooLong", "文件名长度超过最大限制");
		}
	}

	void checkDuplicate(Node dir, String name, Node self) {
		Node other = s.child(dir.id, name);
		// Passing the renamed node as self lets a rename to its own current name pass. Create,
		// move and copy pass null, so any existing child with that name fails.
		if (other != null && other != self) {
			throw fail("errors.addDuplicateFileName", "文件或文件夹名称重复");
		}
	}

	/** 目录在前，再按创建时间（desc 为新的在前） */
	static void sort(List<Node> list, final boolean asc) {
		// The type difference decides first and is not flipped by asc, so the type grouping holds
		// in both directions. Only the creation-time order, with id breaking ties between equal
		// times, is reversed. With asc false, nodes created at 100 and 200 come out as 200, then
		// 100.
		Collections.sort(list, (a, b) -> a.type != b.type ? a.type - b.type
				: (asc ? 1 : -1) * (a.created != b.created ? Long.compare(a.created, b.created) : a.id - b.id));
	}

	/** 按 reqPage（从1起）/pageSize 取一页，缺省取全部；结果放入 resultList、pageCount、recordCount */
	Map<String, Object> page(List<Node> list, Req r, User u, int picWidth) {
		sort(list, "asc".equalsIgnoreCase(r.s("orderBy")));
		int page = r.i("reqPage", 0), size = r.i("pageSize", 0);
		List<Node> rows = list;
		// Paging applies only when both values are positive. Example with 45 rows and pageSize 20:
		// page 3 is subList(40, 45), page 5 is subList(45, 45) and empty, and pageCount is (45 +
		// 19) / 20 = 3. The clamping turns an out-of-range page into an empty list instead of an
		// exception.
		if (page > 0 && size > 0) {
			rows = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
		}
		List<Object> out = new ArrayList<Object>();
		for (Node n : rows) {
			out.add(s.entry(n, u, r.base, picWidth));
		}
		// Without a page size everything is one page, even an empty list.
		int pages = size > 0 ? (list.size() + size - 1) / size : 1;
		return map("resultList", out, "pageCount", pages, "recordCount", list.size());
	}

	/** 用户在某类盘中可见的全部条目（不含各盘根目录） */
	List<Node> accessible(User u, int disk) {
		List<Node> list = new ArrayList<Node>();
		for (Node n : s.nodes.values()) {
			// Nodes with parent 0 are tree roots and are left out; a null from s.power means u has
			// no access.
			if (n.disk == disk && n.parent != 0 && Store.visible(n) && s.power(n, u) != null) {
				list.add(n);
			}
		}
		return list;
	}

	List<Group> groupsOf(User u, int disk) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : s.groups.values()) {
			if (g.disk == disk && g.members.containsKey(u.usn)) {
				list.add(g);
			}
		}
		return list;
	}

	long usage(User u, int disk) {
		long used = 0;
		for (Node n : s.nodes.values()) {
			// On the personal disk only files owned by u count; on other disks every file u can
			// reach counts. Folders add nothing.
			if (n.disk == disk && n.type == FILE && Store.visible(n) && (disk == USER_DISK ? n.owner == u.usn : s.power(n, u) != null)) {
				used += n.size;
			}
		}
		return used;
	}

	static void touch(Node n) {
		// Null-safe because callers pass s.nodes.get(n.parent), which may return null.
		if (n != null) {
			n.modified = System.currentTimeMillis();
		}
	}

	static String itemId(JsonElement e) {
		// Accepts both shapes of list item: an object carrying appFileId, or a bare id value.
		return e.isJsonObject() ? Req.str(e.getAsJsonObject(), "appFileId") : e.getAsString();
	}

	List<Integer> ints(Req r, String key) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement e : r.arr(key)) {
			// Each element goes through toInt, so a bad id becomes Integer.MIN_VALUE instead of
			// failing the call.
			ids.add(toInt(e.getAsString()));
		}
		return ids;
	}

	void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	void append(String file, String text) throws IOException {
		File f = new File(s.dataDir, file);
		f.getParentFile().mkdirs();
		try (Writer w = new FileWriter(f, true)) {
			w.write(text);
		}
	}

	static Raw html(int status, String body) {
		return new Raw(status, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>文件分享</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String v) {
		// & is replaced first; replacing it later would turn the &lt; just produced into &amp;lt;.
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ 帐号

	/** 图片验证码，首个 Set-Cookie 为新的 JSESSIONID */
	Object captcha(Req r) throws IOException {
		// %04d keeps leading zeros, so 42 becomes "0042" and the text always has four digits.
		String id = s.token(16), text = String.format("%04d", s.random.nextInt(10000));
		s.captchas.put(id, text);
		if (verbose) {
			log("captcha " + id + " = " + text);
		}
		Raw raw = new Raw(200, "image/png", Store.png(0xE8EEF4, 80, 30, text));
		// The captcha id is also handed out as the JSESSIONID cookie, which is how login and
		// validatePhone later find the expected text.
		raw.headers.put("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return raw;
	}

	Object queryUser(Req r) {
		JsonObject q = r.obj("user");
		String phone = Req.str(q, "telephone"), mail = Req.str(q, "realEmail");
		for (User u : s.users.values()) {
			// A non-blank phone decides on its own. Only without one is the email compared,
			// ignoring case, against either the full address from s.email or the bare userId.
			if (!empty(phone) ? phone.trim().equals(u.phone)
					: mail != null && (mail.trim().equalsIgnoreCase(s.email(u)) || mail.trim().equalsIgnoreCase(u.userId))) {
				return map("code", "S_OK", "summary", s.email(u), "var", s.email(u));
			}
		}
		// The error code follows the identifier that was tried, so an unknown email gives the
		// account-or-password error rather than a not-registered one.
		throw !empty(phone) ? fail("error.phoneNotRegisted", "手机号码未注册") : fail("errors.accAndPassIsErrors", "帐号或密码错误");
	}

	/** 登录：连续失败3次后要求图片验证码，5次锁定5分钟 */
	Object login(Req r) {
		String account = r.s("userId"), pwd = r.s("password"), code = r.s("validateCode");
		// The part from @ on is dropped, so "name@domain" and "name" find the same user.
		User u = account == null ? null : s.userById(account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
		if (u == null) {
			throw fail("errors.accAndPassIsErrors", "帐号或密码错误");
		}
		long now = System.currentTimeMillis();
		// The lock is checked before anything else, so even a correct password is refused until
		// lockedUntil passes.
		if (u.lockedUntil > now) {
			throw fail("LIMIT_USER", "用户账号被锁定，请5分钟后再登录");
		}
		// From the third failure on, a captcha is required, looked up through the JSESSIONID
		// cookie that captcha() set. A missing or wrong captcha is refused without adding to the
		// failure count.
		if (u.fails >= 3) {
			String js = r.cookies.get("JSESSIONID");
			String want = js == null ? null : s.captchas.get(js);
			if (empty(code)) {
				throw fail("IMAGE_VERIFICATION", "请输入验证码");
			}
			if (want == null || !want.equalsIgnoreCase(code.trim())) {
				throw fail("errors.imageVerificationIsErrors", "验证码不正确");
			}
		}
		// Compared against the stored MD5 text after trimming, ignoring case.
		if (pwd == null || !pwd.trim().equalsIgnoreCase(u.pwdMd5)) {
			// The fifth consecutive failure locks the account for 5 minutes and resets the
			// counter. After the lock ends, no captcha is needed until three new failures.
			if (++u.fails >= 5) {
				u.fails = 0;
				u.lockedUntil = now + 5 * 60 * 1000;
			}
			throw fail("errors.accAndPassIsErrors", "帐号或密码错误");
		}
		u.fails = 0;
		Session ss = new Session();
		ss.sid = s.token(16);
		ss.rmKey = s.token(16);
		ss.usn = u.usn;
		ss.jsession = r.cookies.get("JSESSIONID");
		// Unbinds this JSESSIONID from older sessions, so the cookie fallback in session() reaches
		// only the newest login made with it.
		for (Session o : s.sessions.values()) {
			if (ss.jsession != null && ss.jsession.equals(o.jsession)) {
				o.jsession = null;
			}
		}
		s.sessions.put(ss.sid, ss);
		Map<String, Object> config = map("addrApiUrl", "/drive/service/addr/addr.do", "addrUrl", "", "mailUrl", "",
				"driveDomain", s.domain, "regFileName", "", "previewUrl", "", "maxBaseFileSize", "536870912000",
				"maxFastFileSize", "536870912000", "maxFileNameLength", "255", "maxFolderLevel", "20");
		// Both used-storage values come from usage(), so they are recomputed at each login.
		Map<String, Object> user = map("userId", u.userId, "usn", u.usn, "trueName", u.trueName, "emailDomain", s.domain,
				"corpId", String.valueOf(s.corpId), "cosId", "1", "userType", "1", "adminType", "0", "sid", ss.sid, "rmKey", ss.rmKey,
				"power", String.valueOf(u.power), "privateStorageQuota", String.valueOf(u.quota),
				"usedPrivateStorage", String.valueOf(usage(u, USER_DISK)), "groupStorageQuota", String.valueOf(u.quota),
				"usedGroupStorage", String.valueOf(usage(u, Store.GROUP_DISK)));
		return ok(map("androidUrl", r.base + "/drive/apk/thinkdrive.apk", "androidVersion", s.androidVersion, "config", config, "user", user));
	}

	Object logout(Req r) {
		Session ss = session(r);
		if (ss != null) {
			s.sessions.remove(ss.sid);
		}
		return ok(null);
	}

	/** 设备管理：state 0 注册、1 注销（回 "1"）、2 查询是否需要远程擦除（帐号已下达擦除指令回 "2"，否则回 "0"） */
	Object device(Req r) {
		User u = user(r);
		String state = r.s("state");
		// Any state other than "2" is echoed back: "0" gives "0", "1" gives "1", and a missing
		// state gives null under var.
		return ok("2".equals(state) ? (u.wipe ? "2" : "0") : state);
	}

	User byPhone(String phone) {
		for (User u : s.users.values()) {
			// The request value is trimmed but the stored phone is not, so apart from spaces
			// around the request value the match is exact.
			if (phone != null && phone.trim().equals(u.phone)) {
				return u;
			}
		}
		throw fail("error.phoneNotRegisted", "手机号码未注册");
	}

	Object validatePhone(Req r) {
		// The phone is checked first, so an unregistered number reports that error even with a
		// correct captcha.
		byPhone(Req.str(r.obj("user"), "telephone"));
		String js = r.cookies.get("JSESSIONID"), code = r.s("validateCode");
		String want = js == null ? null : s.captchas.get(js);
		if (want == null || code == null || !want.equalsIgnoreCase(code.trim())) {
			throw fail("errors.imageVerificationIsErrors", "验证码不正确");
		}
		return ok(null);
	}

	/** 发送短信验证码：写入日志与 数据目录/sms/<手机号>.txt */
	Object sendValidateCode(Req r) throws IOException {
		User u = byPhone(Req.str(r.obj("user"), "telephone"));
		// A new code replaces any earlier one for the phone, so only the latest SMS code works;
		// %06d keeps it at six digits.
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.smsCodes.put(u.phone, code);
		File f = new File(s.dataDir, "sms/" + u.phone + ".txt");
		f.getParentFile().mkdirs();
		// Files.write overwrites, so the file holds only the current code.
		Files.write(f.toPath(), code.getBytes(StandardCharsets.UTF_8));
		log("SMS to " + u.phone + ": 验证码 " + code);
		return ok(s.email(u));
	}

	/** 校验短信验证码，返回 param=<base64>，第2、4对均为重置令牌；base64 中不含 + / = */
	Object resetUserPwd(Req r) {
		String phone = r.s("telephone"), code = r.s("code");
		User u = byPhone(phone);
		if (code == null || !code.trim().equals(s.smsCodes.get(u.phone))) {
			throw fail("error.phoneCodeNotEqual", "手机校验码错误");
		}
		// The SMS code is one-shot: it is removed as soon as it matches.
		s.smsCodes.remove(u.phone);
		String token = s.token(12), b64 = null;
		// Base64 pads with = when the input length is not a multiple of 3, so each pass adds one x
		// to p until no padding is left. A 3k + 1 byte text ends in ==; one x makes it 3k + 2,
		// ending in =; a second x makes 3k and the loop stops, so there are at most three passes.
		for (String pad = ""; b64 == null || b64.endsWith("="); pad += "x") {
			String text = "t=" + System.currentTimeMillis() + "&pd_rdm_str=" + token + "&d=" + s.domain + "&userId=" + token + "&p=" + pad;
			b64 = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		}
		// The token maps to the user's usn; modifyPwd accepts it once.
		s.resetTokens.put(token, u.usn);
		return ok("param=" + b64);
	}

	Object modifyPwd(Req r) {
		JsonObject q = r.obj("user");
		// The token comes from pdRdmStr when that value is a live token, otherwise from adminId
		// inside the user object.
		String token = s.resetTokens.containsKey(r.s("pdRdmStr")) ? r.s("pdRdmStr") : Req.str(q, "adminId");
		Integer usn = s.resetTokens.get(token);
		String pwd = Req.str(q, "pwd");
		if (usn == null) {
			throw fail("error.keyError", "验证码校验失败");
		}
		if (empty(pwd)) {
			throw fail("errors.reqParamError", "密码不能为空");
		}
		// The token is removed only after both checks pass, so a request with an empty password
		// can be retried with the same token.
		s.resetTokens.remove(token);
		// Stores the MD5 of the UTF-8 bytes, which is the form login compares against.
		s.users.get(usn).pwdMd5 = Store.md5(pwd.getBytes(StandardCharsets.UTF_8));
		return ok(null);
	}

	// ------------------------------------------------------------------ 文件操作

	Object createFolder(Req r) {
		User u = user(r);
		String pid = r.s("parentId");
		// Only a personal-disk request may omit parentId or send -1 to mean the user's root. On
		// other disks folder(pid) must resolve, and an empty pid fails there as a missing parent.
		Node dir = (empty(pid) || "-1".equals(pid)) && r.i("diskType", USER_DISK) == USER_DISK ? s.nodes.get(u.root) : folder(pid);
		s.check(dir, u, 'a');
		String name = r.s("fileName");
		checkName(name);
		// Refused when the parent is already at level 20 or deeper as counted by s.level.
		if (s.level(dir) >= 20) {
			throw fail("errors.addFolderLevelLimit", "文件夹目录层次超出上限");
		}
		checkDuplicate(dir, name, null);
		// The new folder takes disk, group and owner from its parent, while u is recorded as
		// creator.
		Node n = s.newNode(dir, FOLDER, name, dir.disk, dir.group, dir.owner, u.usn);
		touch(dir);
		return ok(s.entry(n, u, r.base, 0));
	}

	Object rename(Req r) {
		User u = user(r);
		Node n = node(r.s("appFileId"));
		s.check(n, u, 'm');
		String name = r.s("newFileName");
		checkName(name);
		// 客户端只发首个点之前的部分，文件保留原扩展名
		if (n.type == FILE && n.name.indexOf('.') >= 0) {
			// Example: for a file named report.v2.pdf, the new name summary becomes
			// summary.v2.pdf, because everything from the first dot on is kept. The name checks
			// above saw only the part that was sent.
			name += n.name.substring(n.name.indexOf('.'));
		}
		checkDuplicate(s.nodes.get(n.parent), name, n);
		n.name = name;
		n.sort = n.type == FILE ? Store.sortOf(name) : n.sort;
		touch(n);
		return ok(s.entry(n, u, r.base, 0));
	}

	/** 删除（递归留下删除状态的记录，供同步接口报告），并去掉相关分享与收藏 */
	Object deleteFile(Req r) {
		User u = user(r);
		List<Node> list = new ArrayList<Node>();
		// Every id is resolved and checked before anything is removed, so one bad or forbidden id
		// leaves all items untouched.
		for (JsonElement e : r.arr("fileIdList")) {
			Node n = node(itemId(e));
			s.check(n, u, 'd');
			// Tree roots (parent 0) cannot be deleted.
			if (n.parent == 0) {
				throw fail("errors.permissionDenied", "权限不足");
			}
			list.add(n);
		}
		// isComplete 1 selects Store.COMPLETELY_REMOVE; any other value selects Store.REMOVE.
		int status = r.i("isComplete", 0) == 1 ? Store.COMPLETELY_REMOVE : Store.REMOVE;
		for (Node n : list) {
			remove(n, status);
			touch(s.nodes.get(n.parent));
		}
		return ok(null);
	}

	void remove(Node n, int status) {
		// Children are marked first, then the node itself, so the whole subtree carries the same
		// status while the nodes stay in the store.
		for (Node c : s.children(n.id, false)) {
			remove(c, status);
		}
		n.status = status;
		touch(n);
		s.shares.remove(n.id);
		// Favorite values are {usn, nodeId, time}, so index 1 is the node, and every user's
		// favorite of this node is dropped.
		for (Iterator<long[]> it = s.favorites.values().iterator(); it.hasNext();) {
			if (it.next()[1] == n.id) {
				it.remove();
			}
		}
	}

	Object moveOrCopy(Req r) throws IOException {
		User u = user(r);
		Node to = folder(r.s("toFolderId"));
		boolean copy = r.i("isCopy", 0) != 0;
		// Add rights on the target are checked once. Each item then needs read rights to be copied
		// or delete rights to be moved.
		s.check(to, u, 'a');
		List<Node> list = new ArrayList<Node>();
		for (JsonElement e : r.arr("fileIdList")) {
			Node n = node(itemId(e));
			s.check(n, u, copy ? 'r' : 'd');
			// Rejects a target inside the item's own subtree, as s.within reports from the target,
			// and a move into the folder the item is already in. A copy into the same folder
			// passes here and then meets the duplicate-name check.
			if (s.within(to, n.id) || !copy && n.parent == to.id) {
				throw fail("errors.moveNotMoveToSelfFolder", "文件已在该目录内");
			}
			checkDuplicate(to, n.name, null);
			list.add(n);
		}
		for (Node n : list) {
			if (copy) {
				copy(n, to, u.usn);
			} else {
				// Each move is logged as {old parent, node id, time}; searchSync uses the log to
				// report the node as removed from the old folder.
				s.moved.add(new long[] {n.parent, n.id, System.currentTimeMillis()});
				// The old parent is touched before parent changes, so a sync of that folder sees a
				// change.
				touch(s.nodes.get(n.parent));
				n.parent = to.id;
				adopt(n, to);
			}
		}
		touch(to);
		return ok(null);
	}

	/** 移入另一盘时，子树随目标目录改变所属盘与群组 */
	void adopt(Node n, Node dir) {
		// The owner is inherited too, so a personal file moved into a group folder takes that
		// folder's owner. Children are adopted from n after n has been updated, so each level
		// copies the values just set above it.
		n.disk = dir.disk;
		n.group = dir.group;
		n.owner = dir.owner;
		touch(n);
		for (Node c : s.children(n.id, true)) {
			adopt(c, n);
		}
	}

	void copy(Node n, Node dir, int usn) throws IOException {
		Node c = s.newNode(dir, n.type, n.name, dir.disk, dir.group, dir.owner, usn);
		if (n.blob != null) {
			// The content is read fully and written to a fresh blob for the copy.
			s.writeBlob(c, Files.readAllBytes(n.blob.toPath()));
		}
		for (Node sub : s.children(n.id, false)) {
			copy(sub, c, usn);
		}
	}

	Object picThumbnail(Req r) {
		User u = user(r);
		Node n = node(r.s("appFileId"));
		s.check(n, u, 'r');
		// Only sort 2 qualifies, the same test photoList uses.
		if (n.sort != 2) {
			throw fail("errors.reqParamError", "不是图片文件");
		}
		// picWidth defaults to 220. The URL carries a token, so thumb() needs no session.
		return ok(map("downloadUrl", s.thumbUrl(n, r.base, r.i("picWidth", 220))));
	}

	/** 缩略图：令牌自带授权，缩放到宽度 w；未知令牌 404 */
	Object thumb(Req r) throws IOException {
		Integer id = s.thumbTokens.get(r.q.get("t"));
		// No session is checked: the t token alone selects the node. Unknown tokens and nodes
		// without content give a plain 404.
		Node n = id == null ? null : s.nodes.get(id);
		if (n == null || !Store.visible(n) || n.blob == null) {
			return new Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
		BufferedImage img = ImageIO.read(n.blob);
		if (img == null) {
			// ImageIO returns null for formats it cannot read, and the bytes are then sent
			// unchanged.
			return new Raw(200, "application/octet-stream", Files.readAllBytes(n.blob.toPath()));
		}
		int w = toInt(r.q.get("w"));
		// Only scales down. A missing w becomes Integer.MIN_VALUE and leaves the size alone.
		// Example: 1000 by 600 with w 220 becomes 220 by 132 (600 * 220 / 1000); the height never
		// drops below 1. The output is always PNG.
		if (w > 0 && w < img.getWidth()) {
			BufferedImage small = new BufferedImage(w, Math.max(1, img.getHeight() * w / img.getWidth()), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
			g.dispose();
			img = small;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Raw(200, "image/png", out.toByteArray());
	}

	// ------------------------------------------------------------------ 上传与下载

	Node backupFolder(User u, String deviceId) {
		// Backups go under the root, then the folder named Store.ALBUM, then one folder per device
		// id, or a fixed name when the device id is blank. Missing levels are created on the
		// personal disk with u as owner and creator.
		Node root = s.nodes.get(u.root), album = s.child(root.id, Store.ALBUM);
		album = album != null ? album : s.newNode(root, FOLDER, Store.ALBUM, USER_DISK, null, u.usn, u.usn);
		String name = empty(deviceId) ? "本机" : deviceId.trim();
		Node dir = s.child(album.id, name);
		return dir != null ? dir : s.newNode(album, FOLDER, name, USER_DISK, null, u.usn, u.usn);
	}

	/** 上传初始化/续传查询：同一用户、目录、文件名、大小、MD5 复用同一上传会话；内容已有时秒传（DFS_118） */
	Object upload(Req r) throws IOException {
		User u = user(r);
		String pid = r.s("parentId"), name = r.s("fileName"), md5 = r.s("fileMd5");
		Node dir;
		if (empty(pid) || "-1".equals(pid)) {
			// Without parentId, a non-personal disk uploads into the folder whose id is the
			// groupId, a photo backup (model Store.PIC_BACK) into backupFolder, and anything else
			// into the user's root.
			dir = r.i("diskType", USER_DISK) != USER_DISK ? folder(r.s("groupId"))
					: r.i("model", 0) == Store.PIC_BACK ? backupFolder(u, r.s("deviceId")) : s.nodes.get(u.root);
		} else {
			dir = folder(pid);
		}
		s.check(dir, u, 'a');
		checkName(name);
		long size = r.n("fileSize", 0);
		// The quota applies only on the personal disk: current usage plus the announced size must
		// not exceed it.
		if (dir.disk == USER_DISK && usage(u, USER_DISK) + size > u.quota) {
			throw fail("errors.userDiskVolumeOver", "超出用户最大容量");
		}
		Upload up = null;
		for (Upload x : s.uploads.values()) {
			// A match on user, folder, name, size and md5 resumes the earlier session.
			// String.valueOf makes two missing md5 values compare as equal, and the loop keeps the
			// last match.
			if (x.usn == u.usn && x.target == dir.id && x.name.equals(name) && x.size == size && String.valueOf(x.md5).equals(String.valueOf(md5))) {
				up = x;
			}
		}
		if (up == null) {
			for (Node same : s.nodes.values()) {
				// Instant upload: any visible file with the same size and the same md5, ignoring
				// case, is copied into place at once, and the reply carries DFS_118 instead of
				// S_OK. This check runs only when no session was resumed.
				if (md5 != null && same.type == FILE && Store.visible(same) && same.size == size && md5.equalsIgnoreCase(same.md5)) {
					put(dir, name, u, Files.readAllBytes(same.blob.toPath()));
					return map("code", "DFS_118", "summary", "文件已存在");
				}
			}
			up = new Upload();
			up.uploadId = s.token(12);
			up.fileId = s.token(12);
			up.usn = u.usn;
			up.target = dir.id;
			up.name = name;
			up.size = size;
			up.md5 = md5;
			up.part = new File(s.dataDir, "uploads/" + up.uploadId);
			up.part.createNewFile();
			s.uploads.put(up.uploadId, up);
		}
		StringBuilder parts = new StringBuilder();
		// patNum lists the parts as 1;2;3 for three parts, and is empty when none have arrived.
		for (int i = 1; i <= up.parts; i++) {
			parts.append(i == 1 ? "" : ";").append(i);
		}
		// range gives the received prefix, e.g. 0-3 after 4 bytes, or an empty string when nothing
		// has arrived.
		return ok(map("fileId", up.fileId, "uploadId", up.uploadId, "range", up.received == 0 ? "" : "0-" + (up.received - 1),
				"patNum", parts.toString()));
	}

	/** 一个数据块（multipart，filedata 为块内容，range 为含两端的字节区间） */
	Object uploadBlock(Req r) throws IOException {
		user(r);
		Upload up = s.uploads.get(r.s("uploadId"));
		if (up == null || !up.fileId.equals(r.s("dfsFileId"))) {
			throw fail("errors.reqParamError", "上传会话不存在");
		}
		String[] range = String.valueOf(r.s("range")).split("-");
		// range is start-end with both ends inclusive. Text without exactly one dash leaves -1,
		// which fails the check below.
		long start = range.length == 2 ? Long.parseLong(range[0].trim()) : -1, end = range.length == 2 ? Long.parseLong(range[1].trim()) : -1;
		byte[] data = r.files.get("filedata");
		// A block may overlap bytes already received but may not leave a gap. start must be at
		// most received, end must be below size, and the data length must be end - start + 1.
		// Example: size 10, received 4, range 4-9 with 6 bytes is accepted, and received becomes
		// 10.
		if (start < 0 || start > up.received || end >= up.size || data == null || data.length != end - start + 1) {
			throw fail("errors.reqParamError", "数据块区间错误");
		}
		try (RandomAccessFile f = new RandomAccessFile(up.part, "rw")) {
			f.seek(start);
			f.write(data);
		}
		up.received = Math.max(up.received, end + 1);
		up.parts = Math.max(up.parts, r.i("partNum", up.parts + 1));
		// appFileId is filled only once the last byte has arrived; otherwise it is an empty
		// string.
		return ok(map("appFileId", up.received == up.size ? up.fileId : ""));
	}

	Object completeUpload(Req r) throws IOException {
		User u = user(r);
		Upload up = s.uploads.get(r.s("uploadId"));
		if (up == null || up.usn != u.usn) {
			throw fail("errors.reqParamError", "上传会话不存在");
		}
		// received is the highest end + 1 written. Because gaps are refused, it equals size only
		// when every byte is present.
		if (up.received != up.size) {
			throw fail("errors.reqParamError", "文件未上传完整");
		}
		// The target folder is resolved again, so if it was deleted meanwhile the call fails here
		// and the session is kept.
		Node dir = folder(String.valueOf(up.target));
		// The session is dropped before writing, and the part file is deleted only after put()
		// returns.
		s.uploads.remove(up.uploadId);
		Node n = put(dir, up.name, u, Files.readAllBytes(up.part.toPath()));
		up.part.delete();
		return ok(s.entry(n, u, r.base, 0));
	}

	/** 放入文件：同名文件存在时替换内容并升版本 */
	Node put(Node dir, String name, User u, byte[] bytes) throws IOException {
		Node n = s.child(dir.id, name);
		// An existing file with this name gets the new content and a version one higher instead of
		// a second node. If the name belongs to a folder, a new file node is created.
		if (n != null && n.type == FILE) {
			n.version++;
			n.creator = u.usn;
			n.modified = n.uploaded = System.currentTimeMillis();
		} else {
			n = s.newNode(dir, FILE, name, dir.disk, dir.group, dir.owner, u.usn);
		}
		s.writeBlob(n, bytes);
		touch(dir);
		return n;
	}

	/** 下载：支持 Range（206），总带 Content-Length；文件不存在回 DFS_109 */
	Object download(Req r) {
		User u = user(r);
		String id = r.s("appFileId");
		// appFileId wins; otherwise the first element of fileIdList is used.
		if (id == null && r.arr("fileIdList").size() > 0) {
			id = itemId(r.arr("fileIdList").get(0));
		}
		Node n = id == null ? null : s.nodes.get(toInt(id));
		if (n == null || n.type != FILE || !Store.visible(n) || n.blob == null) {
			// Existence is checked before permission, with the code DFS_109 instead of the
			// not-exist code used elsewhere.
			throw fail("DFS_109", "文件不存在");
		}
		s.check(n, u, 'r');
		return fileRaw(n, r.x.getRequestHeaders().getFirst("Range"));
	}

	static Raw fileRaw(Node n, String range) {
		long size = n.blob.length();
		Raw raw = new Raw(200, "application/octet-stream", null);
		raw.file = n.blob;
		raw.length = size;
		raw.headers.put("Accept-Ranges", "bytes");
		raw.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + Req.encode(n.name));
		if (range != null && range.trim().startsWith("bytes=")) {
			// split with -1 keeps a trailing empty part, so "bytes=500-" yields ["500", ""] and
			// the end falls back to the last byte.
			String[] p = range.trim().substring(6).split("-", -1);
			long from = p[0].trim().isEmpty() ? 0 : Long.parseLong(p[0].trim());
			// The end is clamped to size - 1. Example with size 1000: bytes=100-199 gives status
			// 206, offset 100, length 100 and Content-Range bytes 100-199/1000; bytes=500- gives
			// length 500.
			long to = p.length > 1 && !p[1].trim().isEmpty() ? Math.min(Long.parseLong(p[1].trim()), size - 1) : size - 1;
			raw.status = 206;
			if (from >= size) {
				raw.length = 0;
				raw.headers.put("Content-Range", "bytes */" + size);
			} else {
				raw.offset = from;
				raw.length = to - from + 1;
				raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + size);
			}
		}
		return raw;
	}

	// ------------------------------------------------------------------ 列表、搜索、同步

	/** disk:search：parentId -1 为根目录本身，-2 为根目录下的条目；fileSort 非0 时为整盘按分类查文件 */
	Object search(Req r) {
		User u = user(r);
		int disk = r.i("diskType", USER_DISK), sort = r.i("fileSort", 0), type = r.i("fileType", 0);
		String pid = r.s("parentId");
		List<Node> list = new ArrayList<Node>();
		// There are four modes. A non-zero fileSort lists every file of that sort on the disk. -1
		// returns only the user's root. An empty value or -2 returns the top level. Any other
		// value is a folder to list.
		if (sort != 0) {
			for (Node n : accessible(u, disk)) {
				if (n.type == FILE && n.sort == sort) {
					list.add(n);
				}
			}
		} else if ("-1".equals(pid)) {
			list.add(s.nodes.get(u.root));
		} else if (empty(pid) || "-2".equals(pid)) {
			if (disk == USER_DISK) {
				list.addAll(s.children(u.root, false));
			} else {
				// On group and enterprise disks the top level joins the contents of every group u
				// belongs to, using each group's id as a folder id.
				for (Group g : groupsOf(u, disk)) {
					list.addAll(s.children(g.id, false));
				}
			}
		} else {
			Node dir = folder(pid);
			s.check(dir, u, 'r');
			list.addAll(s.children(dir.id, false));
		}
		// The fileType filter runs only outside the fileSort mode.
		for (Iterator<Node> it = list.iterator(); sort == 0 && type != 0 && it.hasNext();) {
			if (it.next().type != type) {
				it.remove();
			}
		}
		return ok(page(list, r, u, 100));
	}

	Object searchIndex(Req r) {
		User u = user(r);
		// String.valueOf turns a missing key into the text "null", which is then searched for.
		// Matching is a case-insensitive substring test on the name only.
		String key = String.valueOf(r.s("key")).toLowerCase();
		List<Node> list = new ArrayList<Node>();
		for (Node n : accessible(u, r.i("diskType", USER_DISK))) {
			if (n.name.toLowerCase().contains(key)) {
				list.add(n);
			}
		}
		return ok(page(list, r, u, 100));
	}

	/** 增量同步：有 appFileId 时为该目录下自 lastUpdateDate 起变化的条目（含已删除与移出的），否则为该类盘的群组 */
	Object searchSync(Req r) {
		User u = user(r);
		int disk = r.i("diskType", USER_DISK);
		// A missing lastUpdateDate gives 0, so every child is reported.
		long since = Store.parseDate(r.s("lastUpdateDate"), 0), now = System.currentTimeMillis();
		List<Object> rows = new ArrayList<Object>();
		String id = r.s("appFileId");
		if (empty(id)) {
			for (Group g : groupsOf(u, disk)) {
				rows.add(s.groupEntry(g, u));
			}
		} else {
			Node dir = folder(id);
			s.check(dir, u, 'r');
			// Thumbnails use picWidth (default 100) unless picThumbnail is something other than 1,
			// which gives width 0.
			int width = r.i("picThumbnail", 1) == 1 ? r.i("picWidth", 100) : 0;
			for (Node n : s.children(dir.id, true)) {
				// Times are cut to whole seconds before comparing (5999 ms counts as 5000), so a
				// change in the same second as since is still reported.
				if (n.modified / 1000 * 1000 >= since) {
					rows.add(s.entry(n, u, r.base, width));
				}
			}
			for (long[] m : s.moved) {
				Node n = s.nodes.get((int) m[1]);
				// A logged move is reported only while the node is still outside this folder, so
				// an item moved away and back does not show as removed.
				if (m[0] == dir.id && m[2] / 1000 * 1000 >= since && n.parent != dir.id) {
					Map<String, Object> e = s.entry(n, u, r.base, 0);
					e.put("parentId", String.valueOf(dir.id));
					e.put("status", Store.REMOVE);
					rows.add(e);
				}
			}
		}
		// 客户端在 recordCount 等于页大小 40 时会重发同一请求
		return ok(map("diskType", disk, "lastUpdateDate", Store.date(now), "pageCount", 1,
				"recordCount", rows.size() == 40 ? 41 : rows.size(), "syncFileList", rows));
	}

	/** 企业盘权限同步：权限自群组建立后未变，lastUpdateDate 早于建立时间时报告目录下各条目的权限 */
	Object syncEpPermission(Req r) {
		User u = user(r);
		long since = Store.parseDate(r.s("lastUpdateDate"), 0);
		// appFileId wins over groupId, which is used here as a folder id.
		Node dir = folder(empty(r.s("appFileId")) ? r.s("groupId") : r.s("appFileId"));
		s.check(dir, u, 'r');
		Group g = s.groups.get(dir.group);
		List<Object> rows = new ArrayList<Object>();
		for (Node n : s.children(dir.id, false)) {
			// The condition depends only on the group, so either every child is listed or none. A
			// lastUpdateDate later than the group's creation gives an empty list.
			if (g != null && g.created / 1000 * 1000 >= since) {
				rows.add(map("appFileId", String.valueOf(n.id), "permissionMap", s.permissionMap(n, u)));
			}
		}
		return ok(map("lastUpdateDate", Store.date(System.currentTimeMillis()), "resultList", rows));
	}

	// ------------------------------------------------------------------ 分享

	Object shareTo(Req r) {
		return share(r, false);
	}

	Object shareMod(Req r) {
		return share(r, true);
	}

	/** 分享给用户；replace 时以新名单替换原接收者；新接收者各得一条类型1的消息 */
	Object share(Req r, boolean replace) {
		User u = user(r);
		List<User> to = new ArrayList<User>();
		for (JsonElement e : r.arr("toUserIds")) {
			JsonObject o = e.getAsJsonObject();
			// A recipient is found by memberUin as usn, otherwise by rmUserId. Unknown users, the
			// sharer and repeats are skipped without error.
			User x = s.users.get(toInt(String.valueOf(Req.str(o, "memberUin"))));
			x = x != null ? x : s.userById(String.valueOf(Req.str(o, "rmUserId")));
			if (x != null && x != u && !to.contains(x)) {
				to.add(x);
			}
		}
		// An empty recipient list is an error for a new share, but allowed for a modification,
		// where it clears every recipient.
		if (to.isEmpty() && !replace) {
			throw fail("errors.reqParamError", "请选择分享用户");
		}
		List<Node> files = new ArrayList<Node>();
		for (JsonElement e : r.arr("appFileIds")) {
			Node n = node(itemId(e));
			// Only the sharer's own personal-disk items can be shared, and all of them are checked
			// before any share changes.
			if (n.disk != USER_DISK || n.owner != u.usn) {
				throw fail("errors.permissionDenied", "权限不足");
			}
			files.add(n);
		}
		for (Node n : files) {
			List<Integer> cur = s.shares.containsKey(n.id) ? s.shares.get(n.id) : new ArrayList<Integer>();
			List<Integer> keep = new ArrayList<Integer>();
			for (User x : to) {
				keep.add(x.usn);
				if (!cur.contains(x.usn)) {
					cur.add(x.usn);
					// Only newly added recipients get a type 1 message; users already on the list
					// get none.
					s.fileMessage(1, x, n, u).permission = "01000";
				}
			}
			if (replace) {
				// Recipients missing from the new list are dropped. When an entry existed, cur is
				// the very list held in s.shares, so this edits it in place.
				cur.retainAll(keep);
			}
			// An empty list is removed, so shareFromMe never sees an item without recipients.
			if (cur.isEmpty()) {
				s.shares.remove(n.id);
			} else {
				s.shares.put(n.id, cur);
			}
		}
		return ok(null);
	}

	/** 取消分享：所有者取消全部接收者，接收者只退出自己 */
	Object shareCancel(Req r) {
		User u = user(r);
		for (int id : ints(r, "appFileIds")) {
			Node n = s.nodes.get(id);
			List<Integer> cur = s.shares.get(id);
			if (n != null && cur != null) {
				// The owner clears the whole list; anyone else only removes their own usn, which
				// changes nothing if they were not on it.
				if (n.owner == u.usn) {
					cur.clear();
				}
				cur.remove(Integer.valueOf(u.usn));
				if (cur.isEmpty()) {
					s.shares.remove(id);
				}
			}
		}
		return ok(null);
	}

	Map<String, Object> shareRow(Node n, User u, String base, String parentId) {
		User owner = s.users.get(n.owner);
		Map<String, Object> e = s.entry(n, u, base, 100);
		// Overwrites entry fields with the owner's data: usn and usnSender both hold the owner's
		// usn, and shareType is always "2".
		e.putAll(map("parentId", parentId, "shareType", "2", "usnSender", owner.usn, "userName", owner.trueName, "usn", owner.usn));
		return e;
	}

	/** 分享给我的：根上 parentId 为空串，子目录下为该目录 id */
	Object shareToMe(Req r) {
		User u = user(r);
		String pid = r.s("parentId");
		List<Node> list = new ArrayList<Node>();
		// At the top level, every shared visible item with u among its recipients is listed; below
		// it, the folder's children after a read check.
		if (empty(pid)) {
			for (Entry<Integer, List<Integer>> e : s.shares.entrySet()) {
				Node n = s.nodes.get(e.getKey());
				if (e.getValue().contains(u.usn) && Store.visible(n)) {
					list.add(n);
				}
			}
		} else {
			Node dir = node(pid);
			s.check(dir, u, 'r');
			list.addAll(s.children(dir.id, false));
		}
		sort(list, false);
		List<Object> rows = new ArrayList<Object>();
		for (Node n : list) {
			rows.add(shareRow(n, u, r.base, empty(pid) ? "" : pid));
		}
		return ok(map("resultList", rows));
	}

	/** 我分享的：根上为我分享出的全部条目（带接收者），子目录下为其子条目 */
	Object shareFromMe(Req r) {
		User u = user(r);
		String pid = r.s("parentId");
		List<Node> list = new ArrayList<Node>();
		if (empty(pid)) {
			for (Integer id : s.shares.keySet()) {
				Node n = s.nodes.get(id);
				if (n.owner == u.usn && n.disk == USER_DISK && Store.visible(n)) {
					list.add(n);
				}
			}
		} else {
			Node dir = node(pid);
			s.check(dir, u, 'r');
			list.addAll(s.children(dir.id, false));
		}
		sort(list, false);
		List<Object> rows = new ArrayList<Object>();
		for (Node n : list) {
			List<Object> to = new ArrayList<Object>();
			// Recipients are filled only at the top level; rows inside a shared folder get an
			// empty toShares list.
			for (int usn : empty(pid) ? s.shares.get(n.id) : Collections.<Integer>emptyList()) {
				User x = s.users.get(usn);
				to.add(map("userId", x.userId, "userName", x.trueName, "rmUin", x.usn));
			}
			Map<String, Object> e = s.entry(n, u, r.base, 100);
			e.put("toShares", to);
			rows.add(e);
		}
		return ok(map("parentId", pid, "resultList", rows));
	}

	Object shareMember(Req r) {
		User u = user(r);
		Node n = node(r.s("appFileId"));
		s.check(n, u, 'r');
		List<Object> rows = new ArrayList<Object>();
		List<Integer> to = s.shares.get(n.id);
		// An item that was never shared gives an empty list rather than an error.
		for (int usn : to == null ? Collections.<Integer>emptyList() : to) {
			rows.add(map("userId", s.users.get(usn).userId, "userName", s.users.get(usn).trueName));
		}
		return ok(map("resultList", rows));
	}

	/** 外链：每个文件一条，有效期7天，extCodeFlag=1 时带提取码 */
	Object addChain(Req r) {
		User u = user(r);
		boolean ext = r.i("extCodeFlag", 0) == 1;
		List<Object> rows = new ArrayList<Object>();
		for (JsonElement e : r.arr("fileIdList")) {
			Node n = node(itemId(e));
			s.check(n, u, 'r');
			Chain c = new Chain();
			// The link code comes from s.token(6). With extCodeFlag 1 the extraction code is 4
			// characters drawn from the 31-character alphabet below; otherwise it stays empty.
			c.code = s.token(6);
			c.node = n.id;
			c.ext = "";
			for (int i = 0; ext && i < 4; i++) {
				c.ext += "abcdefghjkmnpqrstuvwxyz23456789".charAt(s.random.nextInt(31));
			}
			// The expiry is the first 10 characters of Store.date for now plus 7 days.
			c.expired = Store.date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000).substring(0, 10);
			s.chains.put(c.code, c);
			rows.add(map("appFileId", String.valueOf(n.id), "fileName", n.name, "chainUrl", r.base + "/drive/s/" + c.code,
					"expiredDate", c.expired, "extractionCode", c.ext));
		}
		return ok(map("resultList", rows));
	}

	/** 外链页面：要提取码时先给表单（?code=），文件直接下载，目录列出内容 */
	Object link(Req r) {
		Chain c = s.chains.get(r.path.substring("/drive/s/".length()));
		Node n = c == null ? null : s.nodes.get(c.node);
		// The link counts as expired once the first 10 characters of Store.date for now sort after
		// the stored value. An unknown code or a hidden node gives the same 404 page.
		if (n == null || !Store.visible(n) || Store.date(System.currentTimeMillis()).substring(0, 10).compareTo(c.expired) > 0) {
			return html(404, "<p>链接不存在或已失效</p>");
		}
		String code = r.s("code");
		// A code is asked for only when one was generated. A first visit without ?code= shows only
		// the form, and a wrong code shows it with an error line. The comparison ignores case and
		// surrounding spaces.
		if (!c.ext.isEmpty() && (code == null || !c.ext.equalsIgnoreCase(code.trim()))) {
			return html(200, (code == null ? "" : "<p>提取码错误</p>") + "<form method=\"get\"><p>" + esc(n.name)
					+ "</p>提取码：<input name=\"code\"><button type=\"submit\">提取</button></form>");
		}
		if (n.type == FILE) {
			// Files are served with Range support through fileRaw. Only the link code and the
			// extraction code are checked here, with no session.
			return fileRaw(n, r.x.getRequestHeaders().getFirst("Range"));
		}
		StringBuilder sb = new StringBuilder("<h3>" + esc(n.name) + "</h3><ul>");
		for (Node sub : s.children(n.id, false)) {
			// Folders list only their direct children, with escaped names and file sizes in bytes.
			sb.append("<li>").append(esc(sub.name)).append(sub.type == FILE ? " (" + sub.size + " B)" : "/").append("</li>");
		}
		return html(200, sb.append("</ul>").toString());
	}

	/** 邮件分享：不真正发信，记入日志与 数据目录/mail.txt */
	Object mail(Req r) throws IOException {
		User u = user(r);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Collects each string or int element with a name attribute from the body into fields.
		// DOTALL lets values span lines, and the lazy .*? stops at the first closing tag. fields
		// feeds only the log line, while the whole body goes to mail.txt.
		Matcher m = Pattern.compile("<(?:string|int)\\s+name=\"(\\w+)\">(.*?)</(?:string|int)>", Pattern.DOTALL).matcher(r.text);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		append("mail.txt", "---- " + Store.date(System.currentTimeMillis()) + " from " + s.email(u) + "\n" + r.text + "\n");
		log("mail from " + s.email(u) + " " + fields);
		return ok(null);
	}

	// ------------------------------------------------------------------ 群组与讨论

	/** 无 parentId/appFileId 时为群组列表，否则为群组根或目录下的条目（appFileId 时只取该条） */
	Object groupList(Req r) {
		User u = user(r);
		// A diskType that is sent wins. Otherwise isGroup "0" selects the enterprise disk, and
		// anything else the group disk.
		int disk = r.i("diskType", "0".equals(r.s("isGroup")) ? Store.ENTERPRISE_DISK : Store.GROUP_DISK);
		String pid = r.s("parentId"), aid = r.s("appFileId");
		// Without parentId and appFileId the reply is the group list. appFileId returns just that
		// node, and parentId returns that folder's children.
		if (empty(pid) && empty(aid)) {
			List<Object> rows = new ArrayList<Object>();
			for (Group g : groupsOf(u, disk)) {
				rows.add(s.groupEntry(g, u));
			}
			return ok(map("resultList", rows));
		}
		List<Node> list = new ArrayList<Node>();
		if (!empty(aid)) {
			list.add(node(aid));
		} else {
			list.addAll(s.children(folder(pid).id, false));
		}
		int type = r.i("fileType", 0);
		for (Iterator<Node> it = list.iterator(); it.hasNext();) {
			Node n = it.next();
			// Each item is read-checked, so one unreadable item fails the whole listing instead of
			// being filtered out.
			s.check(n, u, 'r');
			if (type != 0 && n.type != type) {
				it.remove();
			}
		}
		return ok(page(list, r, u, 100));
	}

	Object groupInfo(Req r) {
		User u = user(r);
		Group g = group(r.s("groupId"), u);
		List<Object> members = new ArrayList<Object>();
		for (Entry<Integer, String> e : g.members.entrySet()) {
			User x = s.users.get(e.getKey());
			members.add(map("userId", x.userId, "memberName", x.trueName, "memberPower", e.getValue()));
		}
		return ok(map("groupId", g.id, "createdById", s.users.get(g.owner).userId, "memberList", members));
	}

	Map<String, Object> discussRow(Discuss d) {
		return map("discussId", d.id, "discussType", d.type, "replyCount", d.replies, "parentId", String.valueOf(d.parent),
				"groupId", String.valueOf(d.group), "content", d.content, "createDate", Store.date(d.created),
				"userName", s.users.get(d.usn).trueName, "usn", String.valueOf(d.usn));
	}

	/** 发表话题（discussType 1）或回复（2，parentId 为话题 id） */
	Object addDiscuss(Req r) {
		User u = user(r);
		Group g = group(r.s("groupId"), u);
		if (empty(r.s("content"))) {
			throw fail("errors.reqParamError", "内容不能为空");
		}
		Discuss d = new Discuss();
		d.type = r.i("discussType", 1);
		d.group = g.id;
		if (d.type != 1) {
			Discuss topic = null;
			for (Discuss x : s.discusses) {
				// Takes the last entry that matches the id, type 1 and this group. Replies are
				// never type 1, so a reply cannot be the target.
				topic = x.id == toInt(r.s("parentId")) && x.type == 1 && x.group == g.id ? x : topic;
			}
			if (topic == null) {
				throw fail("errors.reqParamError", "话题不存在");
			}
			topic.replies++;
			d.parent = topic.id;
		}
		// Ids come from the same s.nextId counter that favoriteAdd uses.
		d.id = s.nextId++;
		d.usn = u.usn;
		d.content = r.s("content");
		d.created = System.currentTimeMillis();
		s.discusses.add(d);
		return ok(map("resultList", Collections.singletonList(discussRow(d))));
	}

	/** 话题：endDate 之前的，新的在前、分页；回复：parentId 话题下全部，旧的在前 */
	Object discussList(Req r) {
		User u = user(r);
		Group g = group(r.s("groupId"), u);
		int type = r.i("discussType", 1);
		long end = Store.parseDate(r.s("endDate"), Long.MAX_VALUE);
		List<Discuss> list = new ArrayList<Discuss>();
		for (Discuss d : s.discusses) {
			// Topics are filtered by creation time, cut to whole seconds, up to endDate, with no
			// limit when it is missing. Replies are filtered by parentId only.
			if (d.group == g.id && (type == 1 ? d.type == 1 && d.created / 1000 * 1000 <= end : d.type != 1 && d.parent == toInt(r.s("parentId")))) {
				list.add(d);
			}
		}
		if (type == 1) {
			// Reversing the stored order puts the last-added topic first. Replies keep stored
			// order and are never paged.
			Collections.reverse(list);
			int page = r.i("reqPage", 0), size = r.i("pageSize", 0);
			// Same paging as page(): page 2 with size 10 is items 10 to 19, clamped to the list.
			if (page > 0 && size > 0) {
				list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Discuss d : list) {
			rows.add(discussRow(d));
		}
		return ok(map("resultList", rows));
	}

	// ------------------------------------------------------------------ 消息与公告

	Map<String, Object> messageRow(Message m, User u) {
		return map("id", m.id, "type", m.type, "isReaded", m.isReaded, "createDate", Store.date(m.created),
				"fromUserName", m.fromUserName, "toUsn", String.valueOf(m.toUsn), "toUserName", u.trueName,
				"groupName", m.groupName, "groupId", m.groupId, "fileName", m.fileName, "appFileId", m.appFileId,
				"fileRootUsn", m.fileRootUsn, "fileSize", m.fileSize, "fileType", m.fileType, "fileVersion", m.fileVersion,
				"permission", m.permission, "usnSender", m.usnSender, "diskType", m.diskType);
	}

	/** 我的消息（var 为数组），isReaded 2 为全部，新的在前 */
	Object messageList(Req r) {
		User u = user(r);
		int read = r.i("isReaded", 2);
		List<Object> rows = new ArrayList<Object>();
		// Walks from the end of s.messages, so later entries come first.
		for (int i = s.messages.size() - 1; i >= 0; i--) {
			Message m = s.messages.get(i);
			// isReaded 2, the default, matches everything; 0 or 1 keeps only messages with that
			// value.
			if (m.toUsn == u.usn && (read == 2 || m.isReaded == read)) {
				rows.add(messageRow(m, u));
			}
		}
		return ok(rows);
	}

	Object updateMessage(Req r) {
		User u = user(r);
		List<Integer> ids = ints(r, "ids");
		for (Message m : s.messages) {
			if (m.toUsn == u.usn && ids.contains(m.id)) {
				// Only the caller's messages change. isReaded defaults to 1, and unknown ids are
				// ignored.
				m.isReaded = r.i("isReaded", 1);
			}
		}
		return ok(new ArrayList<Object>());
	}

	Object deleteMessage(Req r) {
		User u = user(r);
		List<Integer> ids = ints(r, "ids");
		for (Iterator<Message> it = s.messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.toUsn == u.usn && ids.contains(m.id)) {
				it.remove();
			}
		}
		return ok(new ArrayList<Object>());
	}

	/** 公告（类型10）：标题放在 appFileId，正文放在 fileName；分页，新的在前 */
	Object noticeList(Req r) {
		User u = user(r);
		// Deletions are kept per user as id text, so deleting a notice hides it only for that
		// user.
		List<String> deleted = s.noticeDeleted.containsKey(u.usn) ? s.noticeDeleted.get(u.usn) : Collections.<String>emptyList();
		List<Object> rows = new ArrayList<Object>();
		for (int i = s.notices.size() - 1; i >= 0; i--) {
			String[] n = s.notices.get(i);
			if (!deleted.contains(n[0])) {
				// Notice array fields: 0 is the id, 1 the title, 2 the body, 3 the sender name and
				// 4 the date text. The title goes out as appFileId and the body as fileName.
				rows.add(map("id", toInt(n[0]), "type", 10, "isReaded", 0, "createDate", n[4], "fromUserName", n[3],
						"toUsn", String.valueOf(u.usn), "groupName", "", "groupId", "", "appFileId", n[1], "fileName", n[2], "permission", ""));
			}
		}
		int page = r.i("reqPage", 0), size = r.i("pageSize", 0);
		if (page > 0 && size > 0) {
			rows = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
		}
		return ok(map("resultList", rows));
	}

	Object noticeDel(Req r) {
		User u = user(r);
		if (!s.noticeDeleted.containsKey(u.usn)) {
			s.noticeDeleted.put(u.usn, new ArrayList<String>());
		}
		for (int id : ints(r, "ids")) {
			// Ids pass through toInt and back to text, so "007" is stored as "7". Repeated deletes
			// just add duplicates.
			s.noticeDeleted.get(u.usn).add(String.valueOf(id));
		}
		return ok(null);
	}

	// ------------------------------------------------------------------ 收藏、照片、通讯录

	Object favoriteList(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<Object>();
		for (Entry<Integer, long[]> e : s.favorites.entrySet()) {
			// Values are {usn, nodeId, time}. Favorites of nodes that are no longer visible are
			// skipped but stay stored.
			Node n = s.nodes.get((int) e.getValue()[1]);
			if (e.getValue()[0] == u.usn && Store.visible(n)) {
				Map<String, Object> row = s.entry(n, u, r.base, 100);
				// filepath repeats filePath under a lower-case key, and creatUsn is the node's
				// creator. Inserting each row at index 0 reverses the map's iteration order.
				row.putAll(map("favoriteId", e.getKey(), "creatUsn", n.creator, "filepath", row.get("filePath"),
						"createDate", Store.date(e.getValue()[2])));
				rows.add(0, row);
			}
		}
		return ok(map("resultList", rows));
	}

	Object favoriteAdd(Req r) {
		User u = user(r);
		List<Object> rows = new ArrayList<Object>();
		for (JsonElement e : r.arr("fileIdList")) {
			Node n = node(itemId(e));
			s.check(n, u, 'r');
			boolean had = false;
			for (long[] f : s.favorites.values()) {
				// Adding is idempotent per user and node, and the entry is returned either way.
				had |= f[0] == u.usn && f[1] == n.id;
			}
			if (!had) {
				s.favorites.put(s.nextId++, new long[] {u.usn, n.id, System.currentTimeMillis()});
			}
			rows.add(s.entry(n, u, r.base, 0));
		}
		return ok(map("resultList", rows));
	}

	Object favoriteDelete(Req r) {
		User u = user(r);
		for (int id : ints(r, "idList")) {
			long[] f = s.favorites.get(id);
			// Favorite ids that belong to other users are ignored without error.
			if (f != null && f[0] == u.usn) {
				s.favorites.remove(id);
			}
		}
		return ok(map("resultList", new ArrayList<Object>()));
	}

	/** 备份照片：无 parentId 时为 手机相册 下全部图片，否则为该相册目录下的图片；新的在前、分页 */
	Object photoList(Req r) {
		User u = user(r);
		String pid = r.s("parentId");
		// Without parentId the album is the root's Store.ALBUM folder. When that folder does not
		// exist, the reply is an empty page.
		Node album = empty(pid) ? s.child(u.root, Store.ALBUM) : folder(pid);
		List<Node> list = new ArrayList<Node>();
		if (album != null) {
			s.check(album, u, 'r');
			for (Node n : accessible(u, album.disk)) {
				// Without parentId, sort 2 files anywhere under the album count; with it, only
				// direct children of that folder.
				if (n.type == FILE && n.sort == 2 && s.within(n, album.id) && (empty(pid) || n.parent == album.id)) {
					list.add(n);
				}
			}
		}
		return ok(page(list, r, u, r.i("picWidth", 100)));
	}

	/** 企业通讯录：按种子里的部门分组，uin 为用户 usn */
	Object addressBook(Req r) {
		user(r);
		Map<String, List<Object>> depts = new LinkedHashMap<String, List<Object>>();
		for (User x : s.users.values()) {
			if (!depts.containsKey(x.dept)) {
				depts.put(x.dept, new ArrayList<Object>());
			}
			// sort_seq is computed before the add, so it is the 1-based position within the
			// department; departments keep first-seen order.
			depts.get(x.dept).add(map("id", x.usn, "uin", x.usn, "userName", x.userId, "rm_userid", x.userId,
					"firstName", x.trueName, "secondName", "", "nameFirstChar", x.userId.substring(0, 1).toUpperCase(),
					"nameFullChar", x.userId, "email", s.email(x), "telephone", x.phone, "position", "", "imagePath", "",
					"sort_seq", String.valueOf(depts.get(x.dept).size() + 1)));
		}
		List<Object> rows = new ArrayList<Object>();
		for (Entry<String, List<Object>> e : depts.entrySet()) {
			rows.add(map("id", rows.size() + 1, "name", e.getKey(), "user_count", e.getValue().size(), "dept_count", 0,
					"userList", e.getValue(), "deptList", new ArrayList<Object>(), "default_dept_flag", 0, "popedom", 0,
					"leader_id", 0, "level", 1, "sort_seq", rows.size() + 1, "permission", 0));
		}
		return ok(map("parent_name", s.corpName, "deptList", rows));
	}

	// ------------------------------------------------------------------ 申诉与启动页

	/** 申诉：只有被判违规（status 5）的文件可申诉，已申诉回 error.appealExist */
	Object addAppeal(Req r) {
		user(r);
		Node n = node(r.s("appFileId"));
		// Only nodes whose status is Store.SEX can be appealed. The summary repeats the code text.
		if (n.status != Store.SEX) {
			throw fail("error.fileStatusOk", "error.fileStatusOk");
		}
		if (s.appeals.containsKey(n.id)) {
			// A repeated appeal returns a map with code error.appealExist and the current status
			// instead of throwing.
			return map("code", "error.appealExist", "summary", "error.appealExist", "var", map("status", s.appeals.get(n.id)));
		}
		s.appeals.put(n.id, 0);
		return ok(map("status", 0));
	}

	Object appealStatus(Req r) {
		user(r);
		Node n = node(r.s("appFileId"));
		// An existing appeal reports its status. A Store.SEX node without an appeal is an error,
		// and any other file reports status 2.
		if (s.appeals.containsKey(n.id)) {
			return ok(map("status", s.appeals.get(n.id)));
		}
		if (n.status == Store.SEX) {
			throw fail("error.fileNotAppeal", "文件未申诉");
		}
		return ok(map("status", 2));
	}

	/** 节日皮肤：summary "1" 表示有皮肤，起止为毫秒 */
	Object startPage(Req r) {
		if (s.skin == null) {
			return map("code", "S_OK", "summary", "0");
		}
		// skin is a JSON object read for id, startDate, endDate and color. The dates become
		// milliseconds, with 0 as the fallback.
		int id = s.skin.get("id").getAsInt();
		return map("code", "S_OK", "summary", "1", "var", map("id", id, "imageUrl", "/drive/skin/" + id + ".png",
				"startDate", Store.parseDate(s.skin.get("startDate").getAsString(), 0), "endDate", Store.parseDate(s.skin.get("endDate").getAsString(), 0)));
	}

	Object skinImage(Req r) throws IOException {
		// Only the path built from the current skin id is served. color is parsed as hexadecimal
		// text and fills a 360 by 640 PNG.
		if (s.skin == null || !r.path.equals("/drive/skin/" + s.skin.get("id").getAsInt() + ".png")) {
			return new Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
		return new Raw(200, "image/png", Store.png(Integer.parseInt(s.skin.get("color").getAsString(), 16), 360, 640, null));
	}

	/** 升级安装包：数据目录下的 apk/thinkdrive.apk，没有时 404 */
	Object apk(Req r) {
		File f = new File(s.dataDir, "apk/thinkdrive.apk");
		// Served without a session; when the package is missing the reply is a 404.
		if (!f.isFile()) {
			return new Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
		Raw raw = new Raw(200, "application/vnd.android.package-archive", null);
		raw.file = f;
		raw.length = f.length();
		return raw;
	}
}
