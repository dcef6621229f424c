/*
 * Stand-in for the app's own server (which can't be had): the community. Plates and members,
 * topics and comments with their chunk-uploaded photos, favourites, reports, deletes, check-ins
 * and grow points, star ranking, search, expert Q&A sessions. Lists are paged by timestamp, 20 a
 * page, newest first.
 */
package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.Store.Account;
import stubserver.Store.Comment;
import stubserver.Store.Photo;
import stubserver.Store.Plate;
import stubserver.Store.Topic;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class SnsApi {

	static final int PAGE = 20;

	private final Store st;

	SnsApi(Store st) {
		this.st = st;
	}

	// ---- what the lists show -------------------------------------------------------------

	int visibleComments(Topic t) {
		int n = 0;
		for (long id : t.comments) {
			if (st.comments.get(id).removed == 0) {
				n++;
			}
		}
		return n;
	}

	/** Hot topics (status 32) fill the community's hot list. */
	boolean hot(Topic t) {
		return t.removed == 0 && visibleComments(t) >= st.setting("topic.hotComments", 1);
	}

	/** Home topics (status 64) fill the home page's list. */
	boolean home(Topic t) {
		return t.removed == 0 && visibleComments(t) >= st.setting("topic.homeComments", 1);
	}

	/** Fine topics (status 16) fill a plate's "fine" tab. */
	boolean fine(Topic t) {
		return t.removed == 0 && t.favoredBy.size() >= st.setting("topic.fineFavorites", 2);
	}

	/** Topic status bits: 2 removed by its author, 8 by an operator, 16 fine, 32 hot, 64 home. */
	int status(Topic t) {
		return t.removed | (fine(t) ? 16 : 0) | (hot(t) ? 32 : 0) | (home(t) ? 64 : 0);
	}

	/** Q&A bits: 1 a Q&A session, 2 featured, 4 started, 8 ended. */
	static int qaaStatus(Topic t) {
		if (!t.qaa) {
			return 0;
		}
		long now = System.currentTimeMillis() / 1000;
		return 1 | (t.qaaTop ? 2 : 0) | (now >= t.start ? 4 : 0) | (now > t.end ? 8 : 0);
	}

	Out photoOut(Call c, Photo p) {
		return new Out().l(1, p.serId).s(2, c.image(p.image)).s(3, c.thumb(p.image)).i(4, p.width).i(5, p.height).i(6, p.type);
	}

	/** DownloadTopicResMsg. */
	Out topicOut(Call c, Topic t) {
		Account a = st.accounts.get(t.uin);
		Out o = new Out().l(1, t.serId).s(2, t.uin).s(3, a == null ? "" : a.nickname).s(4, a == null ? "" : c.image(a.avatarImage))
				.s(5, t.title).s(6, t.content).i(7, t.photos.size()).i(8, visibleComments(t)).i(9, t.favoredBy.size())
				.i(10, status(t)).l(11, t.creationDate).l(12, t.ts).l(13, t.plateId).i(14, qaaStatus(t)).l(15, t.start).l(16, t.end);
		for (long id : t.photos) {
			o.m(17, photoOut(c, st.photos.get(id)));
		}
		return o;
	}

	/** DownloadCommentResMsg. */
	Out commentOut(Call c, Comment cm) {
		Account a = st.accounts.get(cm.uin);
		Account to = cm.replyTo == null ? null : st.accounts.get(cm.replyTo);
		Out o = new Out().l(1, cm.serId).s(2, cm.uin).s(3, a == null ? "" : a.nickname).s(4, a == null ? "" : c.image(a.avatarImage))
				.s(5, cm.content).s(6, to == null ? "" : to.uin).s(7, to == null ? "" : to.nickname).i(8, cm.photos.size())
				.i(9, cm.removed).l(10, cm.creationDate).l(11, cm.creationDate);
		for (long id : cm.photos) {
			o.m(12, photoOut(c, st.photos.get(id)));
		}
		return o;
	}

	/** PlateResMsg; 12 attention: the caller is a member. */
	Out plateOut(Call c, Plate p) {
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		int todayTopics = 0;
		for (Topic t : st.topics.values()) {
			if (t.plateId == p.serId && t.removed == 0 && t.creationDate >= today) {
				todayTopics++;
			}
		}
		return new Out().l(1, p.serId).s(2, p.name).s(3, p.brief).s(4, p.description).i(5, p.members.size()).i(6, todayTopics)
				.s(7, c.res(p.photo)).i(8, p.status).i(9, p.position).l(10, p.creationDate).l(11, p.ts)
				.i(12, p.members.containsKey(c.uin) ? 1 : 0);
	}

	/** Plates by position; those changed after the timestamp (all for 0), or the caller's. */
	List<Plate> plates(long since, String member) {
		List<Plate> list = new ArrayList<Plate>();
		for (Plate p : st.plates.values()) {
			if (p.ts > since && (member == null || p.members.containsKey(member))) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Plate>() {
			@Override
			public int compare(Plate a, Plate b) {
				return Integer.compare(a.position, b.position);
			}
		});
		return list;
	}

	/** One page of topics below the cursor, with the count of the page and of the whole list. */
	void topicPage(Call c, Out out, int countField, int totalField, int listField, List<Topic> all, long cursor) {
		List<Topic> page = Store.page(all, t -> t.ts, cursor, PAGE);
		if (countField > 0) {
			out.i(countField, page.size());
		}
		out.i(totalField, all.size());
		for (Topic t : page) {
			out.m(listField, topicOut(c, t));
		}
	}

	List<Topic> homeTopics() {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			if (home(t)) {
				list.add(t);
			}
		}
		return list;
	}

	/** The featured expert Q&A sessions. */
	List<Topic> featuredQaa() {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			if (t.qaa && t.qaaTop && t.removed == 0) {
				list.add(t);
			}
		}
		return list;
	}

	private boolean commentedBy(Topic t, String uin) {
		for (long id : t.comments) {
			Comment cm = st.comments.get(id);
			if (cm.removed == 0 && uin.equals(cm.uin)) {
				return true;
			}
		}
		return false;
	}

	// ---- requests -----------------------------------------------------------------------------

	/**
	 * Types 52 and 54, a direct Upload{Topic,Comment}PhotoMsg {1 header, 2 type, 3 offset, 4 totalLen,
	 * 5 fileDatas, 6 upload id, 7 width, 8 height, 9 topic/comment key} → {1 next offset, and once the
	 * photo is whole: 2 serId, 3 url, 4 thumbUrl}. The photo then waits for the post with that key.
	 */
	Out uploadPhoto(Call c, String kind) throws IOException {
		Account me = c.me();
		In q = c.in("biiibsiis");
		int offset = q.i(3);
		int total = q.i(4);
		String postKey = kind + "|" + q.s(9);
		String key = postKey + "|" + me.uin + "|" + q.s(6);
		Store.Upload up = st.uploads.get(key);
		if (up == null || (offset == 0 && up.photo == null)) {
			up = new Store.Upload();
			st.uploads.put(key, up);
		}
		byte[] chunk = new In(q.b(5), "ib").b(2);
		if (up.photo == null && offset == up.data.size() && chunk != null && up.data.size() < total) {
			up.data.write(chunk, 0, Math.min(chunk.length, total - up.data.size()));
			if (up.data.size() == total) {
				Photo p = new Photo();
				p.serId = st.newId();
				p.image = st.storeImage(up.data.toByteArray());
				p.type = q.i(2);
				p.width = q.i(7);
				p.height = q.i(8);
				p.uin = me.uin;
				p.key = postKey;
				st.photos.put(p.serId, p);
				up.photo = p;
			}
		}
		Out out = new Out().i(1, up.data.size());
		if (up.photo != null) {
			out.l(2, up.photo.serId).s(3, c.image(up.photo.image)).s(4, c.thumb(up.photo.image));
		}
		return out;
	}

	/** The caller's whole photos uploaded under this key and not yet on a post, in upload order. */
	private List<Long> attach(Account me, String postKey) {
		List<Long> ids = new ArrayList<Long>();
		for (Photo p : st.photos.values()) {
			if (!p.attached && me.uin.equals(p.uin) && postKey.equals(p.key)) {
				p.attached = true;
				ids.add(p.serId);
			}
		}
		return ids;
	}

	/** Type 53: {1 title, 2 content, 3 imageCounts, 4 plateId, 5 mark} → {1 serId, 2 timestamp, 3 growPoint}. */
	Out uploadTopic(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("ssils");
		String mark = UserApi.nz(q.s(5));
		for (Topic t : st.topics.values()) {
			if (me.uin.equals(t.uin) && mark.equals(t.mark)) {
				return new Out().l(1, t.serId).l(2, t.creationDate).s(3, "0");
			}
		}
		Topic t = new Topic();
		t.serId = st.newId();
		t.uin = me.uin;
		t.title = UserApi.nz(q.s(1));
		t.content = UserApi.nz(q.s(2));
		t.mark = mark;
		t.plateId = q.l(4);
		t.photos.addAll(attach(me, "t|" + mark));
		t.creationDate = t.ts = st.tick();
		st.topics.put(t.serId, t);
		Plate plate = st.plates.get(t.plateId);
		if (plate != null) {
			plate.ts = st.tick();
		}
		int points = st.setting("points.topic", 3);
		st.addPoints(me, t.plateId, points);
		return new Out().l(1, t.serId).l(2, t.creationDate).s(3, String.valueOf(points));
	}

	/** Type 55: {1 content, 2 imageCounts, 3 topicId, 4 mark, 5 replyToUserUin} → {1 serId, 2 timestamp, 3 growPoint}. */
	Out uploadComment(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("silss");
		Topic t = st.topics.get(q.l(3));
		if (t == null) {
			throw new Fail(-1, "no such topic");
		}
		String mark = UserApi.nz(q.s(4));
		for (Comment cm : st.comments.values()) {
			if (me.uin.equals(cm.uin) && mark.equals(cm.mark)) {
				return new Out().l(1, cm.serId).l(2, cm.creationDate).s(3, "0");
			}
		}
		Comment cm = new Comment();
		cm.serId = st.newId();
		cm.topicId = t.serId;
		cm.uin = me.uin;
		cm.content = UserApi.nz(q.s(1));
		cm.replyTo = st.accounts.containsKey(q.s(5)) ? q.s(5) : null;
		cm.mark = mark;
		cm.photos.addAll(attach(me, "c|" + mark));
		cm.creationDate = st.tick();
		st.comments.put(cm.serId, cm);
		t.comments.add(cm.serId);
		t.ts = st.tick();
		int points = st.setting("points.comment", 1);
		st.addPoints(me, t.plateId, points);
		Account author = st.accounts.get(t.uin);
		if (author != null && author != me) {
			st.notify(author, 53, "<content>" + Store.userTag(me) + " 评论了你的话题 " + Store.topicTag(t) + "</content>");
		}
		Account to = cm.replyTo == null ? null : st.accounts.get(cm.replyTo);
		if (to != null && to != me && to != author) {
			st.notify(to, 53, "<content>" + Store.userTag(me) + " 在 " + Store.topicTag(t) + " 回复了你</content>");
		}
		return new Out().l(1, cm.serId).l(2, cm.creationDate).s(3, String.valueOf(points));
	}

	/**
	 * Type 56: {1 plateId, 2 cursor, 3 list kind, 4 username} → {2 counts, 3 totalCounts, 4 topics}.
	 * Kinds: 0 the plate's, 1 the plate's fine ones, 2 hot, 3 by the user (with the caller's own
	 * deleted ones), 4 commented on by the user, 5 the user's favourites, 6 the user's Q&A sessions,
	 * 7 home.
	 */
	Out syncTopics(Call c) throws IOException {
		In q = c.in("llis");
		long plateId = q.l(1);
		int kind = q.i(3);
		String who = UserApi.nz(q.s(4)).length() > 0 ? q.s(4) : c.uin;
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			boolean visible = t.removed == 0;
			boolean take;
			switch (kind) {
			case 0:
				take = visible && t.plateId == plateId;
				break;
			case 1:
				take = t.plateId == plateId && fine(t);
				break;
			case 2:
				take = hot(t);
				break;
			case 3:
				take = who.equals(t.uin) && (visible || (who.equals(c.uin) && t.removed == 2));
				break;
			case 4:
				take = visible && commentedBy(t, who);
				break;
			case 5:
				take = visible && t.favoredBy.containsKey(who);
				break;
			case 6:
				take = t.qaa && visible && (who.equals(t.uin) || commentedBy(t, who));
				break;
			case 7:
				take = home(t);
				break;
			default:
				take = false;
				break;
			}
			if (take) {
				list.add(t);
			}
		}
		Out out = Wire.flat();
		topicPage(c, out, 2, 3, 4, list, q.l(2));
		return out;
	}

	/**
	 * Type 57: {1 topicId, 2 cursor, 3 type (2: only the caller's and those replying to the caller)}
	 * → {2 counts, 3 totalCounts, 4 topic favourites, 5 topic status, 6 comments}.
	 */
	Out syncComments(Call c) throws IOException {
		In q = c.in("lli");
		Topic t = st.topics.get(q.l(1));
		if (t == null) {
			throw new Fail(-1, "no such topic");
		}
		List<Comment> list = new ArrayList<Comment>();
		for (long id : t.comments) {
			Comment cm = st.comments.get(id);
			if (cm.removed == 0 && (q.i(3) != 2 || c.uin.equals(cm.uin) || c.uin.equals(cm.replyTo))) {
				list.add(cm);
			}
		}
		List<Comment> page = Store.page(list, cm -> cm.creationDate, q.l(2), PAGE);
		Out out = Wire.flat().i(2, page.size()).i(3, list.size()).i(4, t.favoredBy.size()).i(5, status(t));
		for (Comment cm : page) {
			out.m(6, commentOut(c, cm));
		}
		return out;
	}

	/**
	 * Type 59: {1 topicId, 2 type 1 delete / 2 favourite / 3 report, 3 flag (favourite: 1 add, 2
	 * remove; report: the reason)} → {1 timestamp, 2 growPoint (negative for a delete)}.
	 */
	Out modifyTopic(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("lii");
		Topic t = st.topics.get(q.l(1));
		if (t == null) {
			throw new Fail(-1, "no such topic");
		}
		int points = 0;
		switch (q.i(2)) {
		case 1:
			if (!me.uin.equals(t.uin)) {
				throw new Fail(-1, "not your topic");
			}
			if (t.removed == 0) {
				t.removed = 2;
				points = -st.setting("points.topic", 3);
				st.addPoints(me, t.plateId, points);
			}
			break;
		case 2:
			if (q.i(3) == 2) {
				t.favoredBy.remove(me.uin);
				me.favorites.remove(t.serId);
			} else if (!t.favoredBy.containsKey(me.uin)) {
				long ts = st.tick();
				t.favoredBy.put(me.uin, ts);
				me.favorites.put(t.serId, ts);
				Account author = st.accounts.get(t.uin);
				if (author != null && author != me) {
					st.notify(author, 51, "<content>" + Store.userTag(me) + " 收藏了你的话题 " + Store.topicTag(t) + "</content>");
				}
			}
			break;
		default:
			report(me, "topic", t.serId, q.i(3));
			return new Out().l(1, st.tick()).s(2, "0");
		}
		t.ts = st.tick();
		return new Out().l(1, t.ts).s(2, String.valueOf(points));
	}

	/** Type 58: {1 commentId, 2 type 1 delete / 2 report, 3 flag (the reason)} → {1 timestamp, 2 growPoint}. */
	Out modifyComment(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("lii");
		Comment cm = st.comments.get(q.l(1));
		if (cm == null) {
			throw new Fail(-1, "no such comment");
		}
		int points = 0;
		if (q.i(2) == 1) {
			if (!me.uin.equals(cm.uin)) {
				throw new Fail(-1, "not your comment");
			}
			if (cm.removed == 0) {
				cm.removed = 2;
				Topic t = st.topics.get(cm.topicId);
				t.ts = st.tick();
				points = -st.setting("points.comment", 1);
				st.addPoints(me, t.plateId, points);
			}
		} else {
			report(me, "comment", cm.serId, q.i(3));
		}
		return new Out().l(1, st.tick()).s(2, String.valueOf(points));
	}

	private void report(Account me, String what, long id, int reason) {
		String line = st.tick() + " " + me.uin + " reports " + what + " " + id + " reason " + reason;
		st.reports.add(line);
		System.out.println("[stub-server] " + line);
	}

	/** Type 63: {1 plateId, 2 type (1 membership), 3 flag 1 join / 2 leave} → {1 member count}. */
	Out modifyPlate(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("lii");
		Plate p = st.plates.get(q.l(1));
		if (p == null) {
			throw new Fail(-1, "no such plate");
		}
		if (q.i(3) == 2) {
			p.members.remove(me.uin);
		} else if (!p.members.containsKey(me.uin)) {
			p.members.put(me.uin, st.tick());
		}
		p.ts = st.tick();
		return new Out().i(1, p.members.size());
	}

	/** Type 62: {1 plateId, 2 type 1 check in / 2 query, 3 timestamp} → {1 today's check-in time or 0, 2 growPoint}. */
	Out checkIn(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("lil");
		String key = me.uin + "|" + q.l(1) + "|" + LocalDate.now();
		Long done = st.checkins.get(key);
		int points = 0;
		if (done == null && q.i(2) == 1) {
			done = st.tick();
			st.checkins.put(key, done);
			points = st.setting("points.checkin", 5);
			st.addPoints(me, q.l(1), points);
		}
		return new Out().l(1, done == null ? 0 : done).s(2, String.valueOf(points));
	}

	/** Type 88: {1 plateId} → {2 count, 3 members by grow points earned in the plate in the last 7 days}. */
	Out plateStars(Call c) throws IOException {
		final Plate p = st.plates.get(c.in("l").l(1));
		if (p == null) {
			throw new Fail(-1, "no such plate");
		}
		long weekAgo = System.currentTimeMillis() / 1000 - 7 * 86400;
		final Map<String, Integer> week = new java.util.HashMap<String, Integer>();
		for (String uin : p.members.keySet()) {
			week.put(uin, 0);
		}
		for (Store.Points pt : st.points) {
			if (pt.plateId == p.serId && pt.ts >= weekAgo && week.containsKey(pt.uin)) {
				week.put(pt.uin, week.get(pt.uin) + pt.points);
			}
		}
		List<String> ranked = new ArrayList<String>(p.members.keySet());
		Collections.sort(ranked, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int byPoints = Integer.compare(week.get(b), week.get(a));
				return byPoints != 0 ? byPoints : Long.compare(p.members.get(a), p.members.get(b));
			}
		});
		ranked = ranked.subList(0, Math.min(PAGE, ranked.size()));
		Out out = Wire.flat().i(2, ranked.size());
		for (String uin : ranked) {
			Account a = st.accounts.get(uin);
			Long fan = c.user == null ? null : a.follows.get(c.uin);
			Long follow = c.user == null ? null : c.user.follows.get(uin);
			out.m(3, new Out().s(1, a.uin).s(2, a.nickname).s(3, c.image(a.avatarImage)).s(4, st.latestTitle(a))
					.i(5, Store.relation(c.user, a)).l(6, fan == null ? 0 : fan).l(7, follow == null ? 0 : follow)
					.i(8, week.get(uin)));
		}
		return out;
	}

	/** Type 64: {1 keyword, 2 page from 1} → {2 totalCounts, 3 topics whose title or content has it}. */
	Out search(Call c) throws IOException {
		In q = c.in("si");
		String keyword = UserApi.trim(q.s(1));
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			if (t.removed == 0 && keyword.length() > 0 && (t.title.contains(keyword) || t.content.contains(keyword))) {
				list.add(t);
			}
		}
		List<Topic> sorted = Store.page(list, t -> t.ts, 0, list.size());
		int from = Math.max(0, (q.i(2) - 1) * PAGE);
		Out out = Wire.flat().i(2, list.size());
		for (Topic t : sorted.subList(Math.min(from, sorted.size()), Math.min(from + PAGE, sorted.size()))) {
			out.m(3, topicOut(c, t));
		}
		return out;
	}

	/** Type 60: {1 plate timestamp, 2 hot cursor} → {2 plates, 3 plates changed since, 4 hot total, 5 hot page}. */
	Out syncScene(Call c) throws IOException {
		In q = c.in("ll");
		List<Plate> changed = plates(q.l(1), null);
		Out out = Wire.flat().i(2, st.plates.size());
		for (Plate p : changed) {
			out.m(3, plateOut(c, p));
		}
		List<Topic> hot = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			if (hot(t)) {
				hot.add(t);
			}
		}
		topicPage(c, out, 0, 4, 5, hot, q.l(2));
		return out;
	}

	/** Type 78: {1 plate timestamp, 2 topic cursor} → {2, 3 the caller's plates, 4 total, 5 a page of their topics}. */
	Out syncMySns(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("ll");
		List<Plate> mine = plates(0, me.uin);
		Out out = Wire.flat().i(2, mine.size());
		for (Plate p : mine) {
			out.m(3, plateOut(c, p));
		}
		List<Topic> topics = new ArrayList<Topic>();
		for (Topic t : st.topics.values()) {
			Plate p = st.plates.get(t.plateId);
			if (t.removed == 0 && p != null && p.members.containsKey(me.uin)) {
				topics.add(t);
			}
		}
		topicPage(c, out, 0, 4, 5, topics, q.l(2));
		return out;
	}

	/** Type 77: {1 serId} → {1 the Q&A bits of the topic}. */
	Out checkQaa(Call c) throws IOException {
		Topic t = st.topics.get(c.in("l").l(1));
		if (t == null) {
			throw new Fail(-1, "no such topic");
		}
		return new Out().i(1, qaaStatus(t));
	}
}
