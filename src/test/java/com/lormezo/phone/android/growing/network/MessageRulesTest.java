/*
 * Drives each message family end to end against the test server started by AppTest, checking that
 * the server reads what the client's message classes encode and that its answers decode through
 * the client's parse classes. The static helper call is the one path every request takes. It
 * stamps the username on the ReqResp's RequestPacket, wraps the body, posts it over
 * DefaultHttpConnector and lets the response protocol parse the reply, which leaves the decoded
 * answer on that same ReqResp. data, register and address build on call, and ServerRulesTest
 * reuses call, data, newMobile and register.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.network.io.DefaultHttpConnector;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.network.reviews.AppSyncMsg;
import com.lormezo.phone.android.growing.network.reviews.AppSyncReqResp;
import com.lormezo.phone.android.growing.network.reviews.AppSyncResMsgBuilder;
import com.lormezo.phone.android.growing.network.reviews.AppSyncResMsgList;
import com.lormezo.phone.android.growing.network.reviews.SysNoticeResMsg;
import com.lormezo.phone.android.growing.network.user.AddressResMsg;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeMsg;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeReqResp;
import com.lormezo.phone.android.growing.network.user.ModifyAddressMsg;
import com.lormezo.phone.android.growing.network.user.ModifyAddressReqResp;
import com.lormezo.phone.android.growing.network.user.ModifyAddressResMsg;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionMsg;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionReqResp;
import com.lormezo.phone.android.growing.network.user.ModifyNicknameMsg;
import com.lormezo.phone.android.growing.network.user.ModifyNicknameReqResp;
import com.lormezo.phone.android.growing.network.user.RegisterMsg;
import com.lormezo.phone.android.growing.network.user.RegisterReqResp;
import com.lormezo.phone.android.growing.network.user.RegisterResMsg;
import com.lormezo.phone.android.growing.network.user.SnsFansResMsg;
import com.lormezo.phone.android.growing.network.user.SyncAttentionMsg;
import com.lormezo.phone.android.growing.network.user.SyncAttentionReqResp;
import com.lormezo.phone.android.growing.network.user.SyncAttentionResMsgBuilder;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoMsg;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoReqResp;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoResMsg;
import com.lormezo.phone.android.growing.network.user.SyncUserInfoResMsgBuilder;
import com.lormezo.phone.android.growing.network.video.SyncVideoMsg;
import com.lormezo.phone.android.growing.network.video.SyncVideoReqResp;
import com.lormezo.phone.android.growing.network.video.SyncVideoResMsgBuilder;
import com.lormezo.phone.android.growing.network.video.VideoResMsg;
import com.lormezo.phone.android.growing.other.ResponseParser;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Per message family, what the client's message classes write, the server in stubs/ reads, and what it
 * answers, the client's parse code reads back (repeated fields, absent optional fields, a negative status).
 */
public class MessageRulesTest extends AppTest {
	/**
	 * Seeded from the clock modulo 100000 so that separate runs are unlikely to start numbering
	 * mobiles from the same point; newMobile increments it before each use.
	 */
	private static int mobiles = (int) (System.nanoTime() % 100000);

	/** The program's start: the request packets take their common fields from the running AppCore. */
	@Before
	public void start() throws Exception {
		launch();
	}

	/** One request body sent as the posters send it (RequestPacket, DefaultHttpConnector) by the user uin; the status. */
	public static int call(IReqResp reqResp, String uin, BaseMessage body) throws Exception {
		// The cast holds because each ReqResp used here carries a RequestPacket as its protocol;
		// the username is set per call, and an empty uin gives the anonymous requests the tests
		// check.
		RequestPacket packet = (RequestPacket) reqResp.getProtocol();
		packet.setUsername(uin);
		// The body travels as its serialized bytes inside the request's data field, not as fields
		// of the packet itself.
		packet.request.setData(new BufferDataMsg().setBufferCopy(body.toByteArray()));
		// Posts to the ReqResp's own URI with no extra headers and keeps only the reply body.
		byte[] reply = new DefaultHttpConnector().openUrl(reqResp.getUri(), new HashMap<String, String>(), packet.getData()).getContent();
		// process parses the reply into the ReqResp's response protocol, where callers read it
		// afterwards, and returns the status the tests assert on: 0 on success, a negative server
		// code otherwise.
		return ((ResponseParser) reqResp.getResponseProtocol()).process(reply);
	}

	/** The inner answer of an enveloped reply. */
	public static byte[] data(IReqResp reqResp) {
		// Reads the inner bytes of the reply that call last parsed on this ReqResp, so it must
		// come after call; the caller decodes them with the matching ResMsg class.
		return ((ResponsePacket) reqResp.getResponseProtocol()).response.getData().getBuffer().getBytes();
	}

	public static String newMobile() {
		// Yields "1370" plus the counter padded to seven digits, an 11-digit mobile; a counter of
		// 42 becomes 43 and gives "13700000043".
		return String.format("1370%07d", ++mobiles);
	}

	/** A new account (verify code from the server's log); its uin. */
	public static String register(String mobile, String password) throws Exception {
		// A code is requested first so the server has one on record for this mobile, and lastCode
		// then reads back the code the server logged.
		GetVerifyCodeMsg code = new GetVerifyCodeMsg();
		code.setMobile(mobile);
		assertEquals(0, call(new GetVerifyCodeReqResp(), "", code));
		RegisterMsg reg = new RegisterMsg();
		reg.setMobile(mobile);
		reg.setVerifyCode(server.lastCode(mobile));
		reg.setPassword(password);
		RegisterReqResp reqResp = new RegisterReqResp();
		// Registration uses the code fetched above; the new account's uin is decoded from the
		// register reply through data.
		assertEquals(0, call(reqResp, "", reg));
		return RegisterResMsg.createFrom(data(reqResp)).getUin();
	}

	/**
	 * Adds one address of type 1 for uin and returns the server's id for it; the test passes a
	 * null phone to check that an absent field reads back as null.
	 */
	private static long address(String uin, String addressee, String phone, int isDefault) throws Exception {
		ModifyAddressMsg m = new ModifyAddressMsg();
		m.setAddressee(addressee);
		m.setPhone(phone);
		m.setDetailedAddress("人民路 " + addressee);
		m.setDefaultAddress(isDefault);
		m.setType(1);
		ModifyAddressReqResp reqResp = new ModifyAddressReqResp();
		assertEquals(0, call(reqResp, uin, m));
		return ModifyAddressResMsg.createFrom(data(reqResp)).getSerId();
	}

	@Test
	public void userInfoRepeatsNestedAddressesAndLeavesOutAbsentFields() throws Exception {
		String uin = register(newMobile(), "pw");
		long first = address(uin, "Ann", "123", 1);
		long second = address(uin, "Bob", null, 1);
		SyncUserInfoReqResp reqResp = new SyncUserInfoReqResp();
		// An empty SyncUserInfoMsg is enough to get the addresses back; the answer is read from
		// the builder's msgList after call has parsed it.
		assertEquals(0, call(reqResp, uin, new SyncUserInfoMsg()));
		SyncUserInfoResMsg info = ((SyncUserInfoResMsgBuilder) reqResp.getResponseProtocol()).msgList;
		List<?> addresses = info.getAddresses();
		assertEquals(2, addresses.size());
		AddressResMsg a = (AddressResMsg) addresses.get(0);
		AddressResMsg b = (AddressResMsg) addresses.get(1);
		// Ann was added as the default, yet she reads back with 0, because adding Bob as the
		// default took the flag from her; the addresses come back in the order they were added.
		assertEquals(first + ",Ann,123,人民路 Ann,0", a.getSerId() + "," + a.getAddressee() + "," + a.getPhone() + "," + a.getDetailedAddress() + "," + a.getDefaultAddress());
		// Bob's phone was never set, so getPhone gives null and the joined string shows the word
		// null.
		assertEquals(second + ",Bob,null,1", b.getSerId() + "," + b.getAddressee() + "," + b.getPhone() + "," + b.getDefaultAddress());
		assertTrue(info.getTimestamp() > 0);
	}

	@Test
	public void fansAndSystemMessagesRepeatAndAnAnonymousCallerGetsANegativeStatus() throws Exception {
		String a = register(newMobile(), "pw");
		String b = register(newMobile(), "pw");
		ModifyNicknameMsg nickname = new ModifyNicknameMsg();
		nickname.setNickname("小B" + b);
		assertEquals(0, call(new ModifyNicknameReqResp(), b, nickname));
		ModifyAttentionMsg follow = new ModifyAttentionMsg();
		follow.setUin(a);
		follow.setType(1);
		follow.setFlag(1);
		// B follows A with type 1 and flag 1; the fans check and the sync check below both rest on
		// this single follow.
		assertEquals(0, call(new ModifyAttentionReqResp(), b, follow));

		// A's fans (no keyword: the field is left out): B, who follows A (bit 2), and has posted no topic.
		SyncAttentionMsg fans = new SyncAttentionMsg();
		fans.setType(2);
		SyncAttentionReqResp reqResp = new SyncAttentionReqResp();
		assertEquals(0, call(reqResp, a, fans));
		List<?> list = ((SyncAttentionResMsgBuilder) reqResp.getResponseProtocol()).msgList.getDatas();
		assertEquals(1, list.size());
		SnsFansResMsg fan = (SnsFansResMsg) list.get(0);
		// The expected string ends in a comma because B has no topic and getTopicTitle gives an
		// empty string rather than null.
		assertEquals(b + ",小B" + b + ",2,", fan.getUsername() + "," + fan.getNickname() + "," + fan.getAttenType() + "," + fan.getTopicTitle());
		assertTrue(fan.getTimestamp() > 0);

		// A's app sync carries the follow as a system message (type 52) among the repeated ones.
		AppSyncReqResp sync = new AppSyncReqResp();
		assertEquals(0, call(sync, a, new AppSyncMsg()));
		AppSyncResMsgList got = ((AppSyncResMsgBuilder) sync.getResponseProtocol()).msgList;
		assertEquals(1, got.getFansCount());
		assertEquals(1, got.getFansTotalCount());
		boolean followed = false;
		// Each system message is tested with |=, so the follow is found wherever it sits in the
		// list.
		for (Object o : got.getSysMessages()) {
			followed |= ((SysNoticeResMsg) o).getType() == 52 && ((SysNoticeResMsg) o).getContent().contains(b);
		}
		assertTrue(followed);

		// Anonymous: a list that needs an account answers only its status, -3; app sync leaves the user's fields out.
		SyncAttentionReqResp anonymous = new SyncAttentionReqResp();
		// The same fans request without a uin fails with -3, both as call's return and as the
		// status inside the parsed list, so the status travels in the answer body.
		assertEquals(-3, call(anonymous, "", fans));
		assertEquals(-3, ((SyncAttentionResMsgBuilder) anonymous.getResponseProtocol()).msgList.getStatus().getCode());
		sync = new AppSyncReqResp();
		assertEquals(0, call(sync, "", new AppSyncMsg()));
		got = ((AppSyncResMsgBuilder) sync.getResponseProtocol()).msgList;
		// For an anonymous caller growPoint stays null and there are no system messages, yet the
		// timestamp is still filled.
		assertNull(got.getGrowPoint());
		assertEquals(0, got.getSysMessages().size());
		assertTrue(got.getTimestamp() > 0);
	}

	@Test
	public void videosFillTwoRepeatedFieldsOfOneClass() throws Exception {
		SyncVideoMsg m = new SyncVideoMsg();
		// Age 2 with needRecommend 1 asks for a recommended list alongside the age-matched infos,
		// two repeated fields of one answer.
		m.setAge(2);
		m.setNeedRecommend(1);
		SyncVideoReqResp reqResp = new SyncVideoReqResp();
		assertEquals(0, call(reqResp, "", m));
		SyncVideoResMsgBuilder got = (SyncVideoResMsgBuilder) reqResp.getResponseProtocol();
		// stubs/server/data.properties: videos 1 (0-3 months) and 2 (0-6) are recommended, none else fits 2 months.
		assertEquals(2, got.msgList.getRecommends().size());
		assertEquals(2, got.msgList.getInfos().size());
		assertEquals(2, got.msgList.getTotalCount());
		// The first info is the newest one. The test checks its fields against the data file, and
		// checks that its timestamp is later than the second's.
		VideoResMsg newest = (VideoResMsg) got.msgList.getInfos().get(0);
		assertEquals("母乳喂养的姿势,喂养,新生儿,0,6", newest.getTitle() + "," + newest.getTags() + "," + newest.getStartAge() + "," + newest.getEndAge());
		assertTrue(newest.getTimestamp() > ((VideoResMsg) got.msgList.getInfos().get(1)).getTimestamp());
	}
}
