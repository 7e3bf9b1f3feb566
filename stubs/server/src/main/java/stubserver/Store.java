package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 替身服务端的内存状态：用户、群组、文件树、会话、分享、外链、收藏、消息、公告、讨论、申诉、上传会话<br/>
 * 文件内容存于数据目录 blobs/ 下；启动时由 seed.json 载入种子数据
 */
final class Store {
	static final int FOLDER = 1, FILE = 2;
	static final int NORMAL = 1, REMOVE = 2, COMPLETELY_REMOVE = 4, SEX = 5;
	static final int USER_DISK = 1, GROUP_DISK = 2, ENTERPRISE_DISK = 3;
	/** 照片备份上传的 model 值 */
	static final int PIC_BACK = 3;
	static final String[] DISK_NAMES = {"", "个人盘", "群组盘", "企业盘"};
	/** 照片备份目录（个人盘根下，分类100：系统目录） */
	static final String ALBUM = "手机相册";

	static final class User {
		int usn, root;
		String userId, trueName, phone, pwdMd5, dept;
		long power, quota;
		int fails;
		long lockedUntil;
		/** 已下达远程擦除该帐号设备的指令 */
		boolean wipe;
	}

	static final class Group {
		int id, disk, owner;
		String name, desc;
		long created;
		/** usn → 权限串（第0位修改、第1位新增、第2位删除） */
		final Map<Integer, String> members = new LinkedHashMap<Integer, String>();
	}

	static final class Node {
		int id, parent, type, sort, version = 0, status = NORMAL, disk, owner, creator;
		Integer group;
		String name, md5;
		long size, created, modified, uploaded;
		File blob;
	}

	static final class Session {
		String sid, rmKey, jsession;
		int usn;
	}

	static final class Upload {
		String uploadId, fileId, name, md5;
		int usn, target, parts;
		long size, received;
		File part;
	}

	static final class Message {
		int id, toUsn, type, isReaded, fileType, fileVersion, usnSender, diskType;
		String fromUserName, groupName = "", groupId = "", fileName, appFileId, permission = "";
		long created, fileRootUsn, fileSize;
	}

	static final class Discuss {
		int id, type, group, parent, usn, replies;
		String content;
		long created;
	}

	/** 业务失败：以 HTTP 200 返回 {"code","summary"} */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String summary) {
			super(summary);
			this.code = code;
		}
	}

	static final class Chain {
		String code, ext, expired;
		int node;
	}

	final File dataDir;
	final SecureRandom random = new SecureRandom();
	int nextId = 1000;
	String corpName, domain;
	int corpId;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	final Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<String, String> captchas = new HashMap<String, String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Integer> resetTokens = new HashMap<String, Integer>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	/** 文件 id → 接收者 usn 列表 */
	final Map<Integer, List<Integer>> shares = new LinkedHashMap<Integer, List<Integer>>();
	final Map<String, Chain> chains = new HashMap<String, Chain>();
	/** 收藏 id → {usn, 文件 id, 收藏时间} */
	final Map<Integer, long[]> favorites = new LinkedHashMap<Integer, long[]>();
	final List<Message> messages = new ArrayList<Message>();
	/** 公告：{id, 标题, 内容, 发布者, 日期}；删除记录为 usn → 已删公告 id */
	final List<String[]> notices = new ArrayList<String[]>();
	final Map<Integer, List<String>> noticeDeleted = new HashMap<Integer, List<String>>();
	final List<Discuss> discusses = new ArrayList<Discuss>();
	/** 文件 id → 申诉状态 */
	final Map<Integer, Integer> appeals = new HashMap<Integer, Integer>();
	/** 缩略图令牌 ↔ 文件 id */
	final Map<String, Integer> thumbTokens = new HashMap<String, Integer>();
	final Map<Integer, String> nodeTokens = new HashMap<Integer, String>();
	/** 移出记录：{原父目录 id, 文件 id, 时间} */
	final List<long[]> moved = new ArrayList<long[]>();
	/** 节日皮肤：id、文字、起止时间（毫秒） */
	JsonObject skin;
	/** 登录应答中的客户端版本号；其安装包为数据目录下的 apk/thinkdrive.apk */
	String androidVersion;
	long started = System.currentTimeMillis();

	Store(File dataDir) {
		this.dataDir = dataDir;
		for (String sub : new String[] {"blobs", "uploads"}) {
			File dir = new File(dataDir, sub);
			dir.mkdirs();
			File[] old = dir.listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
	}

	/** 载入种子数据：类路径 stubserver/seed.json，取不到时读源码目录下的同名文件 */
	void seed() throws IOException {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new java.io.FileInputStream(new File(System.getProperty("user.dir"), "stubs/server/src/main/java/stubserver/seed.json"));
		}
		JsonObject s;
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			s = JsonParser.parseReader(reader).getAsJsonObject();
		}
		JsonObject corp = s.getAsJsonObject("corp");
		corpId = corp.get("id").getAsInt();
		corpName = corp.get("name").getAsString();
		domain = corp.get("domain").getAsString();
		for (JsonElement e : s.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.usn = o.get("usn").getAsInt();
			u.userId = o.get("userId").getAsString();
			u.trueName = o.get("trueName").getAsString();
			u.phone = o.get("phone").getAsString();
			u.dept = o.get("dept").getAsString();
			u.pwdMd5 = md5(o.get("password").getAsString().getBytes(StandardCharsets.UTF_8));
			u.power = o.get("power").getAsLong();
			u.quota = o.get("quota").getAsLong();
			u.wipe = o.has("wipe") && o.get("wipe").getAsBoolean();
			users.put(u.usn, u);
			u.root = newNode(null, FOLDER, DISK_NAMES[USER_DISK], USER_DISK, null, u.usn, u.usn).id;
		}
		for (JsonElement e : s.getAsJsonArray("groups")) {
			JsonObject o = e.getAsJsonObject();
			Group g = new Group();
			g.name = o.get("name").getAsString();
			g.desc = o.get("desc").getAsString();
			g.disk = o.get("diskType").getAsInt();
			g.owner = userById(o.get("owner").getAsString()).usn;
			g.created = System.currentTimeMillis();
			for (Entry<String, JsonElement> m : o.getAsJsonObject("members").entrySet()) {
				g.members.put(userById(m.getKey()).usn, m.getValue().getAsString());
			}
			Node root = newNode(null, FOLDER, g.name, g.disk, null, g.owner, g.owner);
			g.id = root.id;
			root.group = g.id;
			groups.put(g.id, g);
		}
		for (JsonElement e : s.getAsJsonArray("files")) {
			JsonObject o = e.getAsJsonObject();
			int creator = userById(o.get("creator").getAsString()).usn;
			Node dir = o.has("group") ? nodes.get(groupByName(o.get("group").getAsString()).id) : nodes.get(users.get(creator).root);
			String[] names = o.get("path").getAsString().split("/");
			for (int i = 0; i < names.length - 1; i++) {
				Node sub = child(dir.id, names[i]);
				dir = sub != null ? sub : newNode(dir, FOLDER, names[i], dir.disk, dir.group, dir.owner, creator);
			}
			byte[] bytes = o.has("image") ? png(o.get("image").getAsInt(), 96, 64, null)
					: o.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
			Node n = newNode(dir, FILE, names[names.length - 1], dir.disk, dir.group, dir.owner, creator);
			writeBlob(n, bytes);
			if (o.has("status") && o.get("status").getAsInt() == SEX) {
				n.status = SEX;
				// 服务端判定违规时给文件所有者发一条类型4的消息
				Message m = fileMessage(4, users.get(n.owner), n, users.get(n.owner));
				m.fromUserName = "admin";
			}
		}
		for (JsonElement e : s.getAsJsonArray("notices")) {
			JsonObject o = e.getAsJsonObject();
			notices.add(new String[] {String.valueOf(nextId++), o.get("title").getAsString(), o.get("body").getAsString(),
					o.get("publisher").getAsString(), o.get("date").getAsString()});
		}
		skin = s.has("skin") ? s.getAsJsonObject("skin") : null;
		androidVersion = s.getAsJsonObject("android").get("version").getAsString();
	}

	User userById(String userId) {
		for (User u : users.values()) {
			if (u.userId.equalsIgnoreCase(userId)) {
				return u;
			}
		}
		return null;
	}

	Group groupByName(String name) {
		for (Group g : groups.values()) {
			if (g.name.equals(name)) {
				return g;
			}
		}
		return null;
	}

	String email(User u) {
		return u.userId + "@" + domain;
	}

	Node newNode(Node parent, int type, String name, int disk, Integer group, int owner, int creator) {
		Node n = new Node();
		n.id = nextId++;
		n.parent = parent == null ? 0 : parent.id;
		n.type = type;
		n.name = name;
		n.sort = type == FILE ? sortOf(name) : parent != null && parent.parent == 0 && disk == USER_DISK && ALBUM.equals(name) ? 100 : 0;
		n.disk = disk;
		n.group = group;
		n.owner = owner;
		n.creator = creator;
		n.created = n.modified = n.uploaded = System.currentTimeMillis();
		nodes.put(n.id, n);
		return n;
	}

	void writeBlob(Node n, byte[] bytes) throws IOException {
		n.blob = new File(dataDir, "blobs/" + n.id + "-" + n.version);
		try (FileOutputStream out = new FileOutputStream(n.blob)) {
			out.write(bytes);
		}
		n.size = bytes.length;
		n.md5 = md5(bytes);
	}

	/** 文件分类：1文档 2图片 3音乐 4视频 99其他 */
	static int sortOf(String name) {
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (ext.matches("txt|doc|docx|pdf|xls|xlsx|ppt|pptx|wps|rtf|csv")) {
			return 1;
		}
		if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
			return 2;
		}
		if (ext.matches("mp3|wav|amr|aac|m4a|flac|ogg|wma")) {
			return 3;
		}
		return ext.matches("mp4|3gp|avi|mkv|mov|rmvb|wmv|flv") ? 4 : 99;
	}

	static boolean visible(Node n) {
		return n.status == NORMAL || n.status == SEX;
	}

	Node child(int parent, String name) {
		for (Node n : nodes.values()) {
			if (n.parent == parent && visible(n) && n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	List<Node> children(int parent, boolean all) {
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes.values()) {
			if (n.parent == parent && (all || visible(n))) {
				list.add(n);
			}
		}
		return list;
	}

	/** a 是否为 n 本身或其祖先 */
	boolean within(Node n, int a) {
		for (Node p = n; p != null; p = nodes.get(p.parent)) {
			if (p.id == a) {
				return true;
			}
		}
		return false;
	}

	boolean sharedTo(Node n, int usn) {
		for (Node p = n; p != null; p = nodes.get(p.parent)) {
			List<Integer> to = shares.get(p.id);
			if (to != null && to.contains(usn) && visible(p)) {
				return true;
			}
		}
		return false;
	}

	/** 成员在群组/企业盘中的权限串，非成员为 null */
	String power(Node n, User u) {
		if (n.disk == USER_DISK) {
			return n.owner == u.usn ? "111" : null;
		}
		Group g = groups.get(n.group);
		return g == null ? null : g.members.get(u.usn);
	}

	/** op：r 读、m 修改、a 新增、d 删除；无权限时抛出 权限不足 */
	void check(Node n, User u, char op) {
		String p = power(n, u);
		boolean ok = p != null && (op == 'r' || p.charAt("mad".indexOf(op)) == '1');
		if (!ok && !(op == 'r' && sharedTo(n, u.usn))) {
			throw new Fail("errors.permissionDenied", "权限不足");
		}
	}

	Map<String, Object> permissionMap(Node n, User u) {
		String p = power(n, u);
		p = p == null ? "000" : p;
		int m = p.charAt(0) - '0', a = p.charAt(1) - '0', d = p.charAt(2) - '0';
		Group g = groups.get(n.group);
		return map("admin", g != null && g.owner == u.usn ? 1 : 0, "invisible", power(n, u) == null ? 1 : 0,
				"addDirectory", a, "addDocument", a, "browse", 1, "delete", d, "download", 1, "modify", m,
				"preview", 1, "print", 1, "rename", m, "completeDelete", 0, "sendEmail", 1);
	}

	/** 目录的显示路径，如 个人盘/文档、群组盘/项目组/计划 */
	String dirPath(Node dir) {
		if (dir.parent == 0) {
			return dir.disk == USER_DISK ? DISK_NAMES[USER_DISK] : DISK_NAMES[dir.disk] + "/" + dir.name;
		}
		return dirPath(nodes.get(dir.parent)) + "/" + dir.name;
	}

	int level(Node n) {
		int level = 0;
		for (Node p = n; p.parent != 0; p = nodes.get(p.parent)) {
			level++;
		}
		return level;
	}

	/** 文件/目录条目（各接口共用的字段超集） */
	Map<String, Object> entry(Node n, User u, String base, int picWidth) {
		List<Node> subs = children(n.id, false);
		User creator = users.get(n.creator);
		Group g = n.group == null ? null : groups.get(n.group);
		String power = power(n, u);
		Map<String, Object> e = map("appFileId", String.valueOf(n.id), "parentId", String.valueOf(n.parent),
				"fileName", n.name, "filePath", n.parent == 0 ? "" : dirPath(nodes.get(n.parent)),
				"fileType", n.type, "fileSort", n.sort, "fileSize", n.size, "uploadSize", n.size,
				"fileCount", subs.size(), "fileLevel", level(n), "haveSub", subs.isEmpty() ? 0 : 1,
				"version", n.version, "status", n.status, "diskType", n.disk,
				"groupId", n.group == null ? null : String.valueOf(n.group), "groupName", g == null ? null : g.name,
				"usn", n.creator, "createdByUsn", n.creator, "createdByName", creator.trueName, "userId", creator.userId,
				"rootUsn", n.owner, "createDate", date(n.created), "modifyDate", date(n.modified), "uploadTime", date(n.uploaded),
				"permission", n.disk == USER_DISK ? "" : (power == null ? "000" : power),
				"isShare", shares.containsKey(n.id) ? 1 : 0, "isFolderAsGroup", 0);
		if (n.disk == ENTERPRISE_DISK) {
			e.put("permissionMap", permissionMap(n, u));
		}
		if (n.sort == 2 && picWidth > 0) {
			e.put("picDownloadUrl", thumbUrl(n, base, picWidth));
		}
		return e;
	}

	/** 群组条目（群组列表与群组同步共用） */
	Map<String, Object> groupEntry(Group g, User u) {
		Node root = nodes.get(g.id);
		Map<String, Object> e = entry(root, u, null, 0);
		int count = 0;
		for (Discuss d : discusses) {
			count += d.group == g.id && d.type == 1 ? 1 : 0;
		}
		e.putAll(map("groupId", String.valueOf(g.id), "groupName", g.name, "groupDesc", g.desc, "description", g.desc,
				"createdByUsn", g.owner, "usn", g.owner, "createdByName", users.get(g.owner).trueName,
				"memberCount", g.members.size(), "discussCount", count, "groupType", 1, "corpId", corpId, "status", NORMAL));
		return e;
	}

	String thumbUrl(Node n, String base, int width) {
		String token = nodeTokens.get(n.id);
		if (token == null) {
			token = token(16);
			nodeTokens.put(n.id, token);
			thumbTokens.put(token, n.id);
		}
		return base + "/drive/thumb.do?t=" + token + "&w=" + width;
	}

	Message fileMessage(int type, User to, Node n, User from) {
		Message m = new Message();
		m.id = nextId++;
		m.toUsn = to.usn;
		m.type = type;
		m.fromUserName = from.trueName;
		m.fileName = n.name;
		m.appFileId = String.valueOf(n.id);
		m.fileType = n.type;
		m.fileSize = n.size;
		m.fileVersion = n.version;
		m.fileRootUsn = n.owner;
		m.usnSender = from.usn;
		m.diskType = n.disk;
		m.created = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String md5(byte[] b) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static long parseDate(String s, long def) {
		try {
			return s == null ? def : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
		} catch (ParseException e) {
			return def;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 3x5 点阵数字，用于验证码（不依赖系统字体） */
	private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

	/** 生成 PNG：color 为底色，text 为要画出的数字（可为 null） */
	static byte[] png(int color, int width, int height, String text) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, color);
			}
		}
		for (int i = 0; text != null && i < text.length(); i++) {
			int glyph = DIGITS[text.charAt(i) - '0'];
			for (int bit = 0; bit < 15; bit++) {
				if ((glyph >> (14 - bit) & 1) != 0) {
					int x0 = 6 + i * 18 + bit % 3 * 4, y0 = 5 + bit / 3 * 4;
					for (int k = 0; k < 16; k++) {
						img.setRGB(x0 + k % 4, y0 + k / 4, 0x203040);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
