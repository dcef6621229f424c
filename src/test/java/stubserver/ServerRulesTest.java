/*
 * Checks verify-code, registration and topic-paging rules of the test server through the client's
 * request classes and MessageRulesTest's call helper. code and signUp each return the raw status
 * of one request, so each assertion reads one server rule from its code. The topic test uploads
 * through the same path and pages with topics, which asserts each page's status and total before
 * returning its items.
 */
package stubserver;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicResMsg;
import com.lormezo.phone.android.growing.network.sns.SyncTopicMsg;
import com.lormezo.phone.android.growing.network.sns.SyncTopicReqResp;
import com.lormezo.phone.android.growing.network.sns.SyncTopicResMsgBuilder;
import com.lormezo.phone.android.growing.network.sns.UploadTopicMsg;
import com.lormezo.phone.android.growing.network.sns.UploadTopicReqResp;
import com.lormezo.phone.android.growing.network.sns.UploadTopicResMsg;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeMsg;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeReqResp;
import com.lormezo.phone.android.growing.network.user.RegisterMsg;
import com.lormezo.phone.android.growing.network.user.RegisterReqResp;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.lormezo.phone.android.growing.network.MessageRulesTest.call;
import static com.lormezo.phone.android.growing.network.MessageRulesTest.data;
import static com.lormezo.phone.android.growing.network.MessageRulesTest.newMobile;
import static com.lormezo.phone.android.growing.network.MessageRulesTest.register;
import static org.junit.Assert.assertEquals;

/**
 * The server's own rules, at the wire level where the screens don't reach them, through the client's
 * request and answer classes (the screens' jobs test register, login and a wrong password).
 */
public class ServerRulesTest extends AppTest {

	@Before
	public void start() throws Exception {
		launch();
	}

	/**
	 * Requests a code without a user and returns only the status.
	 */
	private static int code(String mobile) throws Exception {
		GetVerifyCodeMsg m = new GetVerifyCodeMsg();
		m.setMobile(mobile);
		return call(new GetVerifyCodeReqResp(), "", m);
	}

	/**
	 * Registers with a fixed password and returns only the status.
	 */
	private static int signUp(String mobile, String code) throws Exception {
		RegisterMsg m = new RegisterMsg();
		m.setMobile(mobile);
		m.setVerifyCode(code);
		m.setPassword("pw");
		return call(new RegisterReqResp(), "", m);
	}

	@Test
	public void verifyCodesAndMobiles() throws Exception {
		String mobile = newMobile();
		// Registering before any code was requested fails with -21.
		assertEquals(-21, signUp(mobile, "123456"));
		assertEquals(0, code(mobile));
		// A second code request straight after the first fails with -34.
		assertEquals(-34, code(mobile));
		String sent = server.lastCode(mobile);
		// The wrong code is chosen to differ from the one sent, so the -22 is for a wrong code
		// even when the sent code is 000000.
		assertEquals(-22, signUp(mobile, sent.equals("000000") ? "000001" : "000000"));
		assertEquals(0, signUp(mobile, sent));
		// the mobile is taken now: no second code, no second account
		assertEquals(-43, signUp(mobile, sent));
		// A five-digit mobile is refused with -41.
		assertEquals(-41, code("12345"));
	}

	private static DownloadTopicResMsg[] topics(String uin, long cursor) throws Exception {
		SyncTopicMsg m = new SyncTopicMsg();
		// Asks with status 3 for the user's topics before the timestamp cursor; a cursor of 0
		// returns every topic.
		m.setStatus(3);
		m.setUsername(uin);
		m.setTimestamp(cursor);
		SyncTopicReqResp reqResp = new SyncTopicReqResp();
		assertEquals(0, call(reqResp, uin, m));
		SyncTopicResMsgBuilder got = (SyncTopicResMsgBuilder) reqResp.getResponseProtocol();
		// The total is 3 on both pages, so it counts all of the user's topics rather than the
		// page.
		assertEquals(3, got.msgList.getTotalCounts());
		return (DownloadTopicResMsg[]) got.msgList.getDatas().toArray(new DownloadTopicResMsg[0]);
	}

	@Test
	public void topicsPageNewestFirstBeforeTheCursor() throws Exception {
		String uin = register(newMobile(), "pw");
		List<Long> ids = new ArrayList<Long>();
		for (int i = 1; i <= 4; i++) {
			UploadTopicMsg m = new UploadTopicMsg();
			// Math.min caps the title and mark at 3, so the fourth upload is identical to the
			// third.
			m.setTitle("话题" + Math.min(i, 3));
			m.setContent("内容");
			m.setPlateId(1);
			m.setMark("mark" + Math.min(i, 3));
			UploadTopicReqResp reqResp = new UploadTopicReqResp();
			assertEquals(0, call(reqResp, uin, m));
			ids.add(UploadTopicResMsg.createFrom(data(reqResp)).getSerId());
		}
		// the fourth upload repeats the third (a client retry): the same topic, not a new one
		assertEquals(ids.get(2), ids.get(3));
		DownloadTopicResMsg[] page = topics(uin, 0);
		assertEquals(3, page.length);
		assertEquals("话题3 话题2 话题1", page[0].getTitle() + " " + page[1].getTitle() + " " + page[2].getTitle());
		// The cursor is 话题2's timestamp, so the next page holds only the older 话题1, whose id is
		// that of the first upload.
		page = topics(uin, page[1].getTimestamp());
		assertEquals(1, page.length);
		assertEquals((long) ids.get(0), page[0].getSerId());
	}
}
