/*
 * Stand-in for the app's own server (which can't be had): accounts (verify codes, register, log in
 * and out, QQ/WeChat logins, profile changes, addresses, avatar), children and their growth
 * records, follows and fans, other users' home pages, feedback.
 */
package stubserver;

import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.reviews.GrowupReviewsMsg;
import com.lormezo.phone.android.growing.network.user.ChildMsg;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.Store.Account;
import stubserver.Store.Address;
import stubserver.Store.Child;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class UserApi {

	private final Store st;
	private final SecureRandom random = new SecureRandom();

	UserApi(Store st) {
		this.st = st;
	}

	/** Types 2 (register, change mobile: the mobile must be free) and 7 (forgotten password: it must exist). */
	Out verifyCode(Call c, boolean mustExist) throws IOException {
		String mobile = trim(c.in("s").s(1));
		if (!mobile.matches("1[0-9]{10}")) {
			throw new Fail(-41, "bad mobile format");
		}
		Account a = st.byMobile(mobile);
		if (!mustExist && a != null) {
			throw new Fail(-43, "mobile already registered");
		}
		if (mustExist && a == null) {
			throw new Fail(-42, "mobile not registered");
		}
		int interval = st.setting("sms.interval", 60);
		long now = System.currentTimeMillis() / 1000;
		Store.Code old = st.codes.get(mobile);
		if (old != null && now - old.sent < interval) {
			throw new Fail(-34, "sms frequency limit");
		}
		Store.Code code = new Store.Code();
		code.code = String.format("%06d", random.nextInt(1000000));
		code.sent = now;
		st.codes.put(mobile, code);
		st.sentCodes.put(mobile, code.code);
		System.out.println("[stub-server] SMS to " + mobile + ": verify code " + code.code);
		return new Out().i(1, interval);
	}

	/** −21 when no code was sent to this mobile, −22 when the code is wrong or expired; used up when right. */
	private void checkCode(String mobile, String code) {
		Store.Code sent = st.codes.get(mobile);
		if (sent == null) {
			throw new Fail(-21, "no code was sent to this mobile");
		}
		long age = System.currentTimeMillis() / 1000 - sent.sent;
		if (!sent.code.equals(trim(code)) || age > st.setting("sms.validMinutes", 10) * 60L) {
			throw new Fail(-22, "wrong verify code");
		}
		st.codes.remove(mobile);
	}

	/** Type 3: RegisterMsg {1 mobile, 2 verifyCode, 3 password} → {1 uin, 2 status, 3 timestamp}. */
	Out register(Call c) throws IOException {
		In q = c.in("sss");
		String mobile = trim(q.s(1));
		if (st.byMobile(mobile) != null) {
			throw new Fail(-43, "mobile already registered");
		}
		checkCode(mobile, q.s(2));
		Account a = new Account();
		a.uin = st.newUin();
		a.mobile = mobile;
		a.password = q.s(3);
		a.device = c.device;
		a.infoTs = st.tick();
		st.accounts.put(a.uin, a);
		System.out.println("[stub-server] registered " + mobile + " as uin " + a.uin);
		return new Out().s(1, a.uin).i(2, a.status).l(3, a.infoTs);
	}

	/** Type 1: LoginMsg {1 username (mobile, or the uin), 2 password} → {1 uin, 2 nickname, 3 status}. */
	Out login(Call c) throws IOException {
		In q = c.in("ss");
		String name = trim(q.s(1));
		Account a = st.byMobile(name);
		if (a == null) {
			a = st.accounts.get(name);
		}
		if (a == null) {
			throw new Fail(-3, "user does not exist");
		}
		if (!a.password.equals(q.s(2))) {
			throw new Fail(-4, "wrong password");
		}
		a.device = c.device;
		return new Out().s(1, a.uin).s(2, a.nickname).i(3, a.status);
	}

	/** Type 6: forgets the device the account last logged in from. */
	Out logout(Call c) {
		if (c.user != null && c.device.equals(c.user.device)) {
			c.user.device = null;
		}
		return new Out();
	}

	/** Type 8: RegisterMsg with the new password → {1 uin, 2 status, 3 timestamp}. */
	Out forgetPassword(Call c) throws IOException {
		In q = c.in("sss");
		String mobile = trim(q.s(1));
		Account a = st.byMobile(mobile);
		if (a == null) {
			throw new Fail(-42, "mobile not registered");
		}
		checkCode(mobile, q.s(2));
		a.password = q.s(3);
		a.device = c.device;
		a.infoTs = st.tick();
		return new Out().s(1, a.uin).i(2, a.status).l(3, a.infoTs);
	}

	/** Type 9: ExterLoginMsg {1 openid, 2 token, 3 expires, 4 type (2 QQ, 3 WeChat)}: finds or makes the account. */
	Out exterLogin(Call c) throws IOException {
		In q = c.in("ssli");
		String key = q.i(4) + ":" + q.s(1);
		Account found = null;
		for (Account a : st.accounts.values()) {
			if (a.openIds.contains(key)) {
				found = a;
			}
		}
		if (found == null) {
			found = new Account();
			found.uin = st.newUin();
			found.password = "";
			found.openIds.add(key);
			found.infoTs = st.tick();
			st.accounts.put(found.uin, found);
			System.out.println("[stub-server] new account " + found.uin + " for login " + key);
		}
		found.device = c.device;
		return new Out().s(1, found.uin).s(2, found.nickname).i(3, found.status);
	}

	/** Type 4: {1 old, 2 new} → UserInfoResMsg {1 timestamp}; −11 when the old one is wrong. */
	Out modifyPassword(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("ss");
		if (!me.password.equals(q.s(1))) {
			throw new Fail(-11, "old password wrong");
		}
		me.password = q.s(2);
		return infoChanged(me);
	}

	/** Type 12: −45 when another user has the nickname. */
	Out modifyNickname(Call c) throws IOException {
		Account me = c.me();
		String nickname = trim(c.in("s").s(1));
		for (Account a : st.accounts.values()) {
			if (a != me && nickname.equals(a.nickname)) {
				throw new Fail(-45, "nickname already used");
			}
		}
		me.nickname = nickname;
		return infoChanged(me);
	}

	Out modifyEmail(Call c) throws IOException {
		Account me = c.me();
		me.email = trim(c.in("s").s(1));
		return infoChanged(me);
	}

	/** Type 14: {1 mobile, 2 verifyCode}, the code sent by type 2 to the new mobile. */
	Out modifyMobile(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("ss");
		String mobile = trim(q.s(1));
		Account owner = st.byMobile(mobile);
		if (owner != null && owner != me) {
			throw new Fail(-43, "mobile already registered");
		}
		checkCode(mobile, q.s(2));
		me.mobile = mobile;
		return infoChanged(me);
	}

	private Out infoChanged(Account me) {
		me.infoTs = st.tick();
		return new Out().l(1, me.infoTs);
	}

	/**
	 * Type 15: {1 addressee, 2 phone, 3 address, 4 serverId, 5 default, 6 type 1 add / 2 modify / 3 delete}
	 * → {1 serId}. At most one address is the default.
	 */
	Out modifyAddress(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("ssslii");
		long serId = q.l(4);
		int type = q.i(6);
		Address found = null;
		for (Address a : me.addresses) {
			if (a.serId == serId) {
				found = a;
			}
		}
		if (type == 3) {
			me.addresses.remove(found);
		} else {
			if (found == null) {
				found = new Address();
				found.serId = st.newId();
				me.addresses.add(found);
			}
			found.addressee = q.s(1);
			found.phone = q.s(2);
			found.detail = q.s(3);
			found.isDefault = q.i(5) == 1 ? 1 : 0;
			if (found.isDefault == 1) {
				for (Address a : me.addresses) {
					if (a != found) {
						a.isDefault = 0;
					}
				}
			}
		}
		me.infoTs = st.tick();
		return new Out().l(1, found == null ? serId : found.serId);
	}

	/**
	 * Type 5, a direct UploadAvatarMsg {1 header, 2 totalLen, 3 offset, 4 type, 5 fileDatas, 6 upload id}
	 * → {1 next offset, 2 timestamp}. A chunk is taken when it starts at the bytes received so far (or
	 * at 0, which starts over); the reply always gives the bytes received, so the client resends.
	 */
	Out uploadAvatar(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("biiibs");
		int total = q.i(2);
		int offset = q.i(3);
		String key = "a|" + me.uin + "|" + q.s(6);
		Store.Upload up = st.uploads.get(key);
		if (up == null || offset == 0) {
			up = new Store.Upload();
			st.uploads.put(key, up);
		}
		byte[] chunk = new In(q.b(5), "ib").b(2);
		if (offset == up.data.size() && chunk != null && up.data.size() < total) {
			up.data.write(chunk, 0, Math.min(chunk.length, total - up.data.size()));
			if (up.data.size() == total) {
				me.avatar = up.data.toByteArray();
				me.avatarImage = st.storeImage(me.avatar);
				me.avatarTs = me.infoTs = st.tick();
			}
		}
		return new Out().i(1, up.data.size()).l(2, me.infoTs);
	}

	/**
	 * Type 16: {1 timestamp, 0 = all} → the profile, all addresses, and the avatar and children
	 * changed after the timestamp (child type bit 0: it has growth records to pull with type 84).
	 */
	Out syncUserInfo(Call c) throws IOException {
		Account me = c.me();
		long since = c.in("l").l(1);
		Out out = Wire.flat().s(2, me.nickname).s(3, me.email).s(4, me.mobile == null ? "" : me.mobile);
		if (me.avatar != null && (since == 0 || me.avatarTs > since)) {
			out.m(5, new BufferDataMsg().setBufferCopy(me.avatar));
		}
		for (Address a : me.addresses) {
			out.m(6, new Out().l(1, a.serId).s(2, a.addressee).s(3, a.phone).s(4, a.detail).i(5, a.isDefault));
		}
		long ts = me.infoTs;
		for (Child ch : me.children) {
			if (since == 0 || ch.ts > since) {
				out.m(7, childMsg(ch));
			}
			ts = Math.max(ts, ch.ts);
		}
		return out.i(8, st.fans(me).size()).i(9, me.follows.size()).l(10, Math.max(ts, me.avatarTs));
	}

	private static ChildMsg childMsg(Child ch) {
		ChildMsg m = new ChildMsg();
		m.setSerId(ch.serId);
		m.setName(ch.name);
		m.setGender(ch.gender);
		m.setBirthDate(ch.birthDate);
		m.setDueDate(ch.dueDate);
		m.setLastMenstrualDate(ch.lastMenstrualDate);
		m.setGestationBirth(ch.gestationBirth);
		m.setByWeight(ch.byWeight);
		m.setCreationDate(ch.creationDate);
		if (ch.avatar != null) {
			m.setAvatar(new BufferDataMsg().setBufferCopy(ch.avatar));
		}
		m.setType(ch.records.isEmpty() ? 0 : 1);
		return m;
	}

	private static Child child(Account me, long serId) {
		for (Child ch : me.children) {
			if (ch.serId == serId) {
				return ch;
			}
		}
		return null;
	}

	/**
	 * Type 81: ChildMsg, type 1 add, 2 modify, 3 modify after the client dropped the child's records
	 * (the server drops them too), 4 remove (only serId set) → {1 serId}.
	 */
	Out modifyChild(Call c) throws IOException {
		Account me = c.me();
		ChildMsg m = ChildMsg.copyFrom(c.body);
		Child ch = child(me, m.getSerId());
		if (m.getType() == 4) {
			me.children.remove(ch);
			return new Out().l(1, m.getSerId());
		}
		if (ch == null) {
			ch = new Child();
			ch.serId = st.newId();
			me.children.add(ch);
		}
		if (m.getType() == 3) {
			ch.records.clear();
		}
		ch.name = nz(m.getName());
		ch.gender = nz(m.getGender());
		ch.birthDate = m.getBirthDate();
		ch.dueDate = m.getDueDate();
		ch.lastMenstrualDate = m.getLastMenstrualDate();
		ch.gestationBirth = m.getGestationBirth();
		ch.byWeight = m.getByWeight();
		ch.creationDate = m.getCreationDate();
		if (m.getAvatar() != null && m.getAvatar().isAvail()) {
			ch.avatar = m.getAvatarDatas();
		}
		ch.ts = st.tick();
		return new Out().l(1, ch.serId);
	}

	/**
	 * Type 82: GrowupReviewsMsg (2 childId = the child's serId, 10 type 1 add / 2 update) → {1 serId}.
	 * An update without a known serId replaces the child's record of the same date.
	 */
	Out modifyRecord(Call c) throws IOException {
		Account me = c.me();
		GrowupReviewsMsg m = GrowupReviewsMsg.copyFrom(c.body);
		Child ch = child(me, m.getChildId());
		if (ch == null) {
			throw new Fail(-1, "no such child");
		}
		long serId = ch.records.containsKey(m.getSerId()) ? m.getSerId() : 0;
		if (serId == 0 && m.getType() == 2) {
			for (GrowupReviewsMsg r : ch.records.values()) {
				if (r.getAnalysisiDate() == m.getAnalysisiDate()) {
					serId = r.getSerId();
				}
			}
		}
		if (serId == 0) {
			serId = st.newId();
		}
		m.setSerId(serId);
		m.setDatas(nz(m.getDatas()));
		ch.records.put(serId, m);
		ch.ts = st.tick();
		return new Out().l(1, serId);
	}

	/** Type 84: {1 type, 2 childId} → {2 type, 3 every record of the child, by date}. */
	Out syncRecords(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("il");
		Child ch = child(me, q.l(2));
		if (ch == null) {
			throw new Fail(-1, "no such child");
		}
		List<GrowupReviewsMsg> records = new ArrayList<GrowupReviewsMsg>(ch.records.values());
		Collections.sort(records, new Comparator<GrowupReviewsMsg>() {
			@Override
			public int compare(GrowupReviewsMsg a, GrowupReviewsMsg b) {
				return Long.compare(a.getAnalysisiDate(), b.getAnalysisiDate());
			}
		});
		Out out = Wire.flat().i(2, q.i(1));
		for (GrowupReviewsMsg r : records) {
			out.m(3, r);
		}
		return out;
	}

	/** Type 74: {1 uin, 2 type, 3 flag 1 follow / 2 unfollow} → {1 timestamp}. */
	Out modifyAttention(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("sii");
		Account other = st.accounts.get(q.s(1));
		if (other == null) {
			throw new Fail(-3, "user does not exist");
		}
		if (other == me) {
			throw new Fail(-1, "cannot follow yourself");
		}
		if (q.i(3) == 2) {
			me.follows.remove(other.uin);
			return new Out().l(1, st.tick());
		}
		if (!me.follows.containsKey(other.uin)) {
			me.follows.put(other.uin, st.tick());
			st.notify(other, 52, "<content>" + Store.userTag(me) + " 关注了你</content>");
		}
		return new Out().l(1, me.follows.get(other.uin));
	}

	/** Type 73: {1 cursor, 2 type 1 whom I follow / 2 my fans, 3 keyword} → SyncAttentionResMsgList. */
	Out syncAttention(Call c) throws IOException {
		Account me = c.me();
		In q = c.in("lis");
		return attention(c, me, q.i(2), q.l(1), q.s(3));
	}

	/** Type 86: {1 type, 2 cursor, 3 uin}: another user's follows or fans, related to the caller. */
	Out userAttention(Call c) throws IOException {
		In q = c.in("ils");
		Account other = st.accounts.get(q.s(3));
		if (other == null) {
			throw new Fail(-3, "user does not exist");
		}
		return attention(c, other, q.i(1), q.l(2), null);
	}

	private Out attention(Call c, Account whose, int type, long cursor, String keyword) {
		final Map<String, Long> edges = type == 2 ? st.fans(whose) : whose.follows;
		List<String> uins = new ArrayList<String>();
		for (String uin : edges.keySet()) {
			Account a = st.accounts.get(uin);
			if (a != null && (keyword == null || keyword.length() == 0 || a.nickname.contains(keyword))) {
				uins.add(uin);
			}
		}
		Out out = Wire.flat().i(2, uins.size());
		for (String uin : Store.page(uins, u -> edges.get(u), cursor, 20)) {
			Account a = st.accounts.get(uin);
			out.m(3, new Out().s(1, a.uin).s(2, a.nickname).s(3, c.image(a.avatarImage))
					.s(4, st.latestTitle(a)).l(5, edges.get(uin)).i(6, Store.relation(c.user, a)));
		}
		return out;
	}

	/** Type 75: {1 uin, 2 type, 3 timestamp} → {1 avatarUrl, 2 nickname, 3 fans, 4 follows, 5 relation}. */
	Out userHome(Call c) throws IOException {
		Account other = st.accounts.get(c.in("sil").s(1));
		if (other == null) {
			throw new Fail(-3, "user does not exist");
		}
		return new Out().s(1, c.image(other.avatarImage)).s(2, other.nickname).i(3, st.fans(other).size())
				.i(4, other.follows.size()).i(5, Store.relation(c.user, other));
	}

	/** Type 85: {1 content, 2 contact}, kept for the operator and written to the log. */
	Out suggestion(Call c) throws IOException {
		In q = c.in("ss");
		String line = st.tick() + " " + c.uin + " [" + q.s(2) + "] " + q.s(1);
		st.suggestions.add(line);
		System.out.println("[stub-server] suggestion: " + line);
		return new Out();
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
