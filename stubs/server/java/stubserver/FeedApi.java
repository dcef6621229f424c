/*
 * Stand-in for the app's own server (which can't be had): what the operator publishes (videos and
 * their tags, daily news, growth-review notices, bulletins, the banner, the latest app version) as
 * read from data.properties, the home page, and the per-user app sync (new fans, comments,
 * favourites, system messages, grow points).
 */
package stubserver;

import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.Store.Account;
import stubserver.Store.News;
import stubserver.Store.Notice;
import stubserver.Store.Topic;
import stubserver.Store.Video;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class FeedApi {

	private final Store st;
	private final SnsApi sns;

	FeedApi(Store st, SnsApi sns) {
		this.st = st;
		this.sns = sns;
	}

	/** The home page's video: the newest one marked top. */
	private Video topVideo() {
		Video top = null;
		for (Video v : st.videos) {
			if (v.top && (top == null || v.ts > top.ts)) {
				top = v;
			}
		}
		return top;
	}

	/** The home page's news: the newest one marked home. */
	private News homeNews() {
		News home = null;
		for (News n : st.news) {
			if (n.home && (home == null || n.ts > home.ts)) {
				home = n;
			}
		}
		return home;
	}

	/** VideoResMsg; status 1 valid, 2 recommended, 4 the home page's. */
	private Out videoOut(Call c, Video v) {
		int status = 1 | (v.recommend ? 2 : 0) | (v == topVideo() ? 4 : 0);
		return new Out().l(1, v.serId).s(2, v.title).s(3, v.speaker).s(4, c.res(v.cover)).s(5, c.res(v.cover)).s(6, c.res(v.url))
				.s(7, v.tags).i(8, v.startAge).i(9, v.endAge).i(10, status).i(11, v.position).l(12, v.ts);
	}

	/** DailyNewsResMsg; status 1 valid, 2 the home page's. */
	private Out newsOut(Call c, News n) {
		return new Out().l(1, n.serId).s(2, n.title).s(3, n.brief).s(4, n.presentation).s(5, c.res(n.photo)).l(6, n.creationDate)
				.i(7, 1 | (n == homeNews() ? 2 : 0)).l(8, n.ts);
	}

	/**
	 * Type 72: {1 timestamp, 0 first} → {2 banner, 3 featured Q&A, 4 home video, 6 home news, 7 plates
	 * changed since, 8 home topics total, 9 their first page, 10 timestamp}. Never field 5.
	 */
	Out syncHomePage(Call c) throws IOException {
		long since = c.in("l").l(1);
		Out out = Wire.flat();
		if (st.text("ad.photo").length() > 0) {
			out.m(2, new Out().s(1, c.res(st.text("ad.photo"))).s(2, c.res(st.text("ad.url"))));
		}
		for (Topic t : sns.featuredQaa()) {
			out.m(3, sns.topicOut(c, t));
		}
		if (topVideo() != null) {
			out.m(4, videoOut(c, topVideo()));
		}
		if (homeNews() != null) {
			out.m(6, newsOut(c, homeNews()));
		}
		for (Store.Plate p : sns.plates(since, null)) {
			out.m(7, sns.plateOut(c, p));
		}
		sns.topicPage(c, out, 0, 8, 9, sns.homeTopics(), 0);
		return out.l(10, st.tick());
	}

	/**
	 * Type 69: {1 age in months, 2 cursor, 3 needRecommend} → {2 max age, 3 total for the age, 4 the
	 * recommended ones (when asked), 5 a page of the videos for the age}.
	 */
	Out syncVideos(Call c) throws IOException {
		In q = c.in("ili");
		int age = q.i(1);
		int maxAge = 0;
		List<Video> match = new ArrayList<Video>();
		for (Video v : st.videos) {
			maxAge = Math.max(maxAge, v.endAge);
			if (v.startAge <= age && age <= v.endAge) {
				match.add(v);
			}
		}
		Out out = Wire.flat().i(2, maxAge).i(3, match.size());
		if (q.i(3) == 1) {
			for (Video v : match) {
				if (v.recommend) {
					out.m(4, videoOut(c, v));
				}
			}
		}
		for (Video v : Store.page(match, v -> v.ts, q.l(2), SnsApi.PAGE)) {
			out.m(5, videoOut(c, v));
		}
		return out;
	}

	/** Type 70: {1 keyword, 2 mode (2: a tag), 3 page from 1} → {2 total, 3 videos}; else title, speaker or tags. */
	Out searchVideos(Call c) throws IOException {
		In q = c.in("sii");
		String keyword = UserApi.trim(q.s(1));
		List<Video> match = new ArrayList<Video>();
		for (Video v : st.videos) {
			boolean take = q.i(2) == 2 ? tags(v).contains(keyword)
					: keyword.length() > 0 && (v.title.contains(keyword) || v.speaker.contains(keyword) || v.tags.contains(keyword));
			if (take) {
				match.add(v);
			}
		}
		List<Video> sorted = Store.page(match, v -> v.ts, 0, match.size());
		int from = Math.min(sorted.size(), Math.max(0, (q.i(3) - 1) * SnsApi.PAGE));
		Out out = Wire.flat().i(2, match.size());
		for (Video v : sorted.subList(from, Math.min(from + SnsApi.PAGE, sorted.size()))) {
			out.m(3, videoOut(c, v));
		}
		return out;
	}

	private static Set<String> tags(Video v) {
		Set<String> tags = new LinkedHashSet<String>();
		for (String tag : v.tags.split("[,，\\s]+")) {
			if (tag.length() > 0) {
				tags.add(tag);
			}
		}
		return tags;
	}

	/** Type 71: → {1 every video tag, comma-separated}. */
	Out videoTags(Call c) {
		Set<String> all = new LinkedHashSet<String>();
		for (Video v : st.videos) {
			all.addAll(tags(v));
		}
		return new Out().s(1, String.join(",", all));
	}

	/** Type 65: {1 cursor} → {2 total, 3 a page of daily news}. */
	Out syncDailyNews(Call c) throws IOException {
		long cursor = c.in("l").l(1);
		Out out = Wire.flat().i(2, st.news.size());
		for (News n : Store.page(st.news, n -> n.ts, cursor, SnsApi.PAGE)) {
			out.m(3, newsOut(c, n));
		}
		return out;
	}

	/** Type 67: {1 type, 2 newest local notice time} → {2 banner, 3 notices published since}. */
	Out syncReviewNotices(Call c) throws IOException {
		long since = c.in("il").l(2);
		Out out = Wire.flat().s(2, c.res(st.text("reviews.banner")));
		for (Notice n : st.reviewNotices) {
			if (n.ts > since) {
				out.m(3, new Out().l(1, n.serId).s(2, n.title).s(3, c.res(n.content)).i(4, 1).l(5, n.ts));
			}
		}
		return out;
	}

	/**
	 * Type 76: {1 timestamp of the last reply, 0 first} → what happened since: 2/3 newest news, 4/5
	 * featured Q&A (3 = reset and take this one), 6 new fans, 7 new comments, 8 new favourites, 9 new
	 * bulletins, 10 the system messages, 12 fans, 13 user status, 14 grow points, 15 timestamp.
	 */
	Out syncApp(Call c) throws IOException {
		long since = c.in("l").l(1);
		Out out = Wire.flat();
		News latest = null;
		for (News n : st.news) {
			if (latest == null || n.ts > latest.ts) {
				latest = n;
			}
		}
		if (latest != null && latest.ts > since) {
			out.i(2, 1).m(3, newsOut(c, latest));
		} else {
			out.i(2, 0);
		}
		Topic qaa = null;
		for (Topic t : sns.featuredQaa()) {
			if (qaa == null || t.creationDate > qaa.creationDate) {
				qaa = t;
			}
		}
		if (qaa != null && qaa.ts > since) {
			out.i(4, 3).m(5, sns.topicOut(c, qaa));
		} else {
			out.i(4, 0);
		}
		Account me = c.user;
		if (me != null) {
			int fans = 0;
			int comments = 0;
			int favorites = 0;
			List<Notice> messages = new ArrayList<Notice>();
			for (Notice n : me.inbox) {
				if (n.ts > since) {
					messages.add(n);
					fans += n.type == 52 ? 1 : 0;
					comments += n.type == 53 ? 1 : 0;
					favorites += n.type == 51 ? 1 : 0;
				}
			}
			int bulletins = 0;
			for (Notice n : st.bulletins) {
				if (n.ts > since) {
					messages.add(n);
					bulletins++;
				}
			}
			out.i(6, fans).i(7, comments).i(8, favorites).i(9, bulletins);
			for (Notice n : messages) {
				out.m(10, new Out().i(1, n.type).l(2, n.ts).s(3, n.content));
			}
			out.i(12, st.fans(me).size()).i(13, me.status).s(14, String.valueOf(me.growPoint));
		}
		return out.l(15, st.tick());
	}

	/**
	 * Type 49: {1 current version, 2 status} → CheckUpdateResMsg {1 version, 2 url, 3 desc, 4 md5, 5 size}:
	 * the package of data.properties when its version is newer, else the client's own version.
	 */
	Out checkUpdate(Call c) throws IOException {
		int current = c.in("ii").i(1);
		int version = st.updatePack != null ? st.updateVersion : st.setting("update.version", 0);
		File pack = st.updatePack != null ? st.updatePack : st.dataFile(st.text("update.file"));
		if (version > current && pack != null) {
			byte[] bytes = Files.readAllBytes(pack.toPath());
			String url = st.updatePack != null ? c.base + "/update/" + pack.getName() : c.res(st.text("update.file"));
			return new Out().i(1, version).s(2, url).s(3, st.text("update.desc"))
					.s(4, MD5Util.getMD5(bytes)).i(5, bytes.length);
		}
		return new Out().i(1, current).s(2, "").s(3, "").s(4, "").i(5, 0);
	}
}
