/*
 * Stand-in for the app's own server (which can't be had): everything the server knows, kept in
 * memory for the life of the process, plus the operator's data read at start from data.properties.
 */
package stubserver;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.reviews.GrowupReviewsMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.ToLongFunction;

final class Store {

	static final class Account {
		String uin;
		String mobile;
		String password;
		String nickname = "";
		String email = "";
		int status;
		long infoTs;
		long avatarTs;
		byte[] avatar;
		long avatarImage;
		String device;
		int growPoint;
		/** "type:openid" of the QQ/WeChat logins bound to this account. */
		final List<String> openIds = new ArrayList<String>();
		final List<Address> addresses = new ArrayList<Address>();
		final List<Child> children = new ArrayList<Child>();
		/** uin of each user this account follows, with the time it started. */
		final Map<String, Long> follows = new LinkedHashMap<String, Long>();
		/** topic serId of each favourite, with the time it was added. */
		final Map<Long, Long> favorites = new LinkedHashMap<Long, Long>();
		/** What the server would notify this user of: new fans, comments, favourites. */
		final List<Notice> inbox = new ArrayList<Notice>();
	}

	static final class Address {
		long serId;
		String addressee;
		String phone;
		String detail;
		int isDefault;
	}

	static final class Child {
		long serId;
		String name;
		String gender;
		long birthDate;
		long dueDate;
		long lastMenstrualDate;
		int gestationBirth;
		String byWeight;
		long creationDate;
		byte[] avatar;
		long ts;
		/** Growth records by serId, in the client's own message class. */
		final Map<Long, GrowupReviewsMsg> records = new LinkedHashMap<Long, GrowupReviewsMsg>();
	}

	static final class Plate {
		long serId;
		String name;
		String brief;
		String description;
		String photo;
		int status;
		int position;
		long creationDate;
		long ts;
		/** uin of each member, with the time of joining. */
		final Map<String, Long> members = new LinkedHashMap<String, Long>();
	}

	static final class Topic {
		long serId;
		String uin;
		String title;
		String content;
		String mark;
		long plateId;
		long creationDate;
		long ts;
		/** 2 removed by its author, 8 removed by an operator; the other bits are computed. */
		int removed;
		final List<Long> photos = new ArrayList<Long>();
		final List<Long> comments = new ArrayList<Long>();
		final Map<String, Long> favoredBy = new LinkedHashMap<String, Long>();
		boolean qaa;
		boolean qaaTop;
		long start;
		long end;
	}

	static final class Comment {
		long serId;
		long topicId;
		String uin;
		String content;
		String replyTo;
		String mark;
		long creationDate;
		int removed;
		final List<Long> photos = new ArrayList<Long>();
	}

	static final class Photo {
		long serId;
		long image;
		int width;
		int height;
		int type;
		String uin;
		String key;
		boolean attached;
	}

	/** One chunked upload, keyed by uin, post key and upload id. */
	static final class Upload {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		Photo photo;
		long ts;
	}

	static final class Video {
		long serId;
		String title;
		String speaker;
		String cover;
		String url;
		String tags;
		int startAge;
		int endAge;
		int position;
		boolean recommend;
		boolean top;
		long ts;
	}

	static final class News {
		long serId;
		String title;
		String brief;
		String presentation;
		String photo;
		boolean home;
		long creationDate;
		long ts;
	}

	/** A growth-review notice (title and a page URL), or a system message (type and content). */
	static final class Notice {
		long serId;
		int type;
		String title;
		String content;
		long ts;
	}

	static final class Code {
		String code;
		long sent;
	}

	/** Grow points earned by a user, in a plate (0 for none). */
	static final class Points {
		String uin;
		long plateId;
		int points;
		long ts;
	}

	final Properties data = new Properties();
	File dataDir;

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	/** The last code sent to each mobile, used or not (what the SMS said). */
	final Map<String, String> sentCodes = new HashMap<String, String>();
	final Map<Long, byte[]> images = new HashMap<Long, byte[]>();
	final Map<Long, Plate> plates = new LinkedHashMap<Long, Plate>();
	final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
	final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
	final Map<Long, Photo> photos = new LinkedHashMap<Long, Photo>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	final Map<String, Long> checkins = new HashMap<String, Long>();
	final List<Points> points = new ArrayList<Points>();
	final List<Video> videos = new ArrayList<Video>();
	final List<News> news = new ArrayList<News>();
	final List<Notice> reviewNotices = new ArrayList<Notice>();
	final List<Notice> bulletins = new ArrayList<Notice>();
	/** Reports and suggestions: "uin kind id reason" lines, kept as the operator would read them. */
	final List<String> reports = new ArrayList<String>();
	final List<String> suggestions = new ArrayList<String>();
	/** A package a test offers as the latest version in place of the update.* rows (null: none). */
	File updatePack;
	int updateVersion;

	private long lastTs;
	private long lastId = 1000;
	private int lastUin = 100000;
	final long started;

	Store(File dataFile) throws IOException {
		started = System.currentTimeMillis() / 1000;
		if (dataFile != null && dataFile.isFile()) {
			Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
			try {
				data.load(reader);
			} finally {
				reader.close();
			}
			dataDir = dataFile.getAbsoluteFile().getParentFile();
			System.out.println("[stub-server] data: " + dataFile.getAbsolutePath());
		} else {
			System.out.println("[stub-server] no data file, starting without operator data");
		}
		seed();
	}

	/** A timestamp in epoch seconds, unique and larger than every one handed out before. */
	long tick() {
		lastTs = Math.max(System.currentTimeMillis() / 1000, lastTs + 1);
		return lastTs;
	}

	long newId() {
		return ++lastId;
	}

	String newUin() {
		return String.valueOf(++lastUin);
	}

	long storeImage(byte[] bytes) {
		long id = newId();
		images.put(id, bytes);
		return id;
	}

	Account byMobile(String mobile) {
		if (mobile == null || mobile.length() == 0) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (mobile.equals(a.mobile)) {
				return a;
			}
		}
		return null;
	}

	int setting(String key, int def) {
		String v = data.getProperty(key);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	String text(String key) {
		String v = data.getProperty(key);
		return v == null ? "" : v.trim();
	}

	/** Rows "prefix.N.*" of the data file, by N in ascending order. */
	List<Integer> rows(String prefix) {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix + ".")) {
				String rest = key.substring(prefix.length() + 1);
				int dot = rest.indexOf('.');
				if (dot > 0) {
					try {
						ids.add(Integer.parseInt(rest.substring(0, dot)));
					} catch (NumberFormatException e) {
						// not a row key
					}
				}
			}
		}
		return new ArrayList<Integer>(ids);
	}

	/** A time in the data file: "yyyy-MM-dd HH:mm", or an offset from the start such as -2d, +3h. */
	long time(String key, long def) {
		String v = text(key);
		if (v.length() == 0) {
			return def;
		}
		char unit = v.charAt(v.length() - 1);
		if (unit == 'd' || unit == 'h' || unit == 'm') {
			long n = Long.parseLong(v.substring(0, v.length() - 1).replace("+", ""));
			return started + n * (unit == 'd' ? 86400 : unit == 'h' ? 3600 : 60);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(v).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time in data file: " + key + "=" + v);
		}
	}

	/** A file of the data folder, or null. */
	File dataFile(String path) {
		if (dataDir == null || path == null || path.length() == 0 || path.contains("..")) {
			return null;
		}
		File f = new File(dataDir, path);
		return f.isFile() ? f : null;
	}

	private void seed() throws IOException {
		for (int n : rows("account")) {
			String p = "account." + n + ".";
			Account a = new Account();
			a.uin = newUin();
			a.mobile = text(p + "mobile");
			a.password = SdkUtil.md5Key(text(p + "password"));
			a.nickname = text(p + "nickname");
			a.status = setting(p + "status", 0);
			File avatar = dataFile(text(p + "avatar"));
			if (avatar != null) {
				a.avatar = Files.readAllBytes(avatar.toPath());
				a.avatarImage = storeImage(a.avatar);
			}
			a.infoTs = a.avatarTs = tick();
			accounts.put(a.uin, a);
		}
		for (int n : rows("plate")) {
			String p = "plate." + n + ".";
			Plate plate = new Plate();
			plate.serId = n;
			plate.name = text(p + "name");
			plate.brief = text(p + "brief");
			plate.description = text(p + "description");
			plate.photo = text(p + "photo");
			plate.status = 1 | ("true".equals(text(p + "recommend")) ? 2 : 0);
			plate.position = setting(p + "position", n);
			plate.creationDate = plate.ts = tick();
			plates.put(plate.serId, plate);
		}
		for (int n : rows("video")) {
			String p = "video." + n + ".";
			Video v = new Video();
			v.serId = n;
			v.title = text(p + "title");
			v.speaker = text(p + "speaker");
			v.cover = text(p + "cover");
			v.url = text(p + "url");
			v.tags = text(p + "tags");
			String[] ages = text(p + "ages").split("-");
			v.startAge = ages.length == 2 ? Integer.parseInt(ages[0].trim()) : 0;
			v.endAge = ages.length == 2 ? Integer.parseInt(ages[1].trim()) : 0;
			v.position = setting(p + "position", n);
			v.recommend = "true".equals(text(p + "recommend"));
			v.top = "true".equals(text(p + "top"));
			v.ts = tick();
			videos.add(v);
		}
		for (int n : rows("news")) {
			String p = "news." + n + ".";
			News item = new News();
			item.serId = n;
			item.title = text(p + "title");
			item.brief = text(p + "brief");
			item.presentation = text(p + "presentation");
			item.photo = text(p + "photo");
			item.home = "true".equals(text(p + "home"));
			item.creationDate = item.ts = tick();
			news.add(item);
		}
		for (int n : rows("notice")) {
			Notice notice = new Notice();
			notice.serId = n;
			notice.title = text("notice." + n + ".title");
			notice.content = text("notice." + n + ".content");
			notice.ts = tick();
			reviewNotices.add(notice);
		}
		for (int n : rows("bulletin")) {
			Notice notice = new Notice();
			notice.serId = n;
			notice.type = 54;
			notice.content = text("bulletin." + n + ".content");
			notice.ts = tick();
			bulletins.add(notice);
		}
		for (int n : rows("qaa")) {
			String p = "qaa." + n + ".";
			Account expert = byMobile(text(p + "expert"));
			if (expert == null) {
				throw new IllegalArgumentException("data file: " + p + "expert names no account");
			}
			Topic t = new Topic();
			t.serId = newId();
			t.uin = expert.uin;
			t.title = text(p + "title");
			t.content = text(p + "content");
			t.mark = "qaa" + n;
			t.plateId = setting(p + "plate", 0);
			t.qaa = true;
			t.qaaTop = !"false".equals(text(p + "top"));
			t.start = time(p + "start", started);
			t.end = time(p + "end", started + 7 * 86400);
			t.creationDate = t.ts = tick();
			topics.put(t.serId, t);
		}
	}

	/** Fans of the account: uin of each follower, with the time it started following. */
	Map<String, Long> fans(Account a) {
		Map<String, Long> fans = new LinkedHashMap<String, Long>();
		for (Account other : accounts.values()) {
			Long ts = other.follows.get(a.uin);
			if (ts != null) {
				fans.put(other.uin, ts);
			}
		}
		return fans;
	}

	/** The title of the user's newest topic, or "". */
	String latestTitle(Account a) {
		Topic latest = null;
		for (Topic t : topics.values()) {
			if (a.uin.equals(t.uin) && t.removed == 0 && (latest == null || t.creationDate > latest.creationDate)) {
				latest = t;
			}
		}
		return latest == null ? "" : latest.title;
	}

	/** Bit 1: me follows other; bit 2: other follows me (Member.status). */
	static int relation(Account me, Account other) {
		if (me == null || other == null) {
			return 0;
		}
		return (me.follows.containsKey(other.uin) ? 1 : 0) | (other.follows.containsKey(me.uin) ? 2 : 0);
	}

	/** A system message for the user (51 favourite, 52 follow, 53 reply), read by AppSync. */
	void notify(Account to, int type, String content) {
		Notice n = new Notice();
		n.type = type;
		n.content = content;
		n.ts = tick();
		to.inbox.add(n);
	}

	/** A user as AsyncTextView shows it in a system message. */
	static String userTag(Account a) {
		return "<User id=\"" + xml(a.uin) + "\" name=\"" + xml(a.nickname) + "\"/>";
	}

	static String topicTag(Topic t) {
		return "<Topic id=\"" + t.serId + "\" name=\"" + xml(t.title) + "\"/>";
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Grow points for a user, recorded with the plate they were earned in. */
	void addPoints(Account a, long plateId, int n) {
		a.growPoint += n;
		Points p = new Points();
		p.uin = a.uin;
		p.plateId = plateId;
		p.points = n;
		p.ts = tick();
		points.add(p);
	}

	/** The items with a timestamp below the cursor (all for cursor 0), newest first, at most size. */
	static <T> List<T> page(List<T> items, ToLongFunction<T> ts, long cursor, int size) {
		List<T> list = new ArrayList<T>();
		for (T item : items) {
			if (cursor <= 0 || ts.applyAsLong(item) < cursor) {
				list.add(item);
			}
		}
		Collections.sort(list, Comparator.comparingLong(ts).reversed());
		return new ArrayList<T>(list.subList(0, Math.min(size, list.size())));
	}
}
