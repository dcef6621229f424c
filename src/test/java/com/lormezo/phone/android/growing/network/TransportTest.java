/*
 * Runs a verify-code request through the program's own network queue, checking what reaches the
 * server and what the registered callback gets back. CodePoster is the queued item. Its ReqResp
 * carries the retry limit that selects the plain or the encrypted path, post hands it to doPost,
 * and send decodes a successful answer and then forwards to the callback. The callback records a
 * "status,code[,seconds]" string into results. A local HttpServer sits between the program and the
 * test server, recording each path and whether an "ss" header came, while the growing.server
 * property points at it; run clears results, queues a poster and waits for one result.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeMsg;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeReqResp;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodeResMsg;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A poster queued through AppCore.getNetQueue() in the running program reaches the server in stubs/
 * over HTTP, and its decoded answer reaches the NetCallback, plainly and encrypted (pk.action exchange).
 */
public class TransportTest extends AppTest {

	/** A verify-code request whose ReqResp has the given retry limit (bit 2: encrypted); no app poster sets it. */
	static class CodePoster extends BaseNetPoster implements NetResultListener {
		final int retryLimit;
		/**
		 * The anonymous subclass reads retryLimit only when getRetryLimit is called, by which time
		 * the constructor has assigned it.
		 */
		final GetVerifyCodeReqResp reqResp = new GetVerifyCodeReqResp() {
			public int getRetryLimit() {
				return retryLimit;
			}
		};
		NetCallback callback;
		GetVerifyCodeResMsg answer;

		CodePoster(int retryLimit, String mobile) {
			this.retryLimit = retryLimit;
			GetVerifyCodeMsg msg = new GetVerifyCodeMsg();
			msg.setMobile(mobile);
			((RequestPacket) reqResp.getProtocol()).request.setData(new BufferDataMsg().setBufferCopy(msg.toByteArray()));
		}

		public int post(INetwork network, NetCallback callback) {
			this.callback = callback;
			return doPost(network, reqResp, this);
		}

		public int getType() {
			// 1049 is the key the test registers its NetCallback under, which is how the queue
			// routes this poster's answer to it.
			return 1049;
		}

		public void send(int id, int status, int code, String text, IReqResp packet, byte[] data) {
			// Only a reply with status 0 and code 0 is decoded; otherwise answer stays null and
			// the callback records just status and code, as in "1,0" for a failed connection.
			if (status == 0 && code == 0) {
				try {
					answer = GetVerifyCodeResMsg.createFrom(((ResponsePacket) packet.getResponseProtocol()).response.getData().getBuffer().getBytes());
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			}
			// Reached on every outcome, so run's wait also ends when the request fails.
			callback.onResponse(status, code, text, this);
		}
	}

	private final List<String> results = new ArrayList<String>();

	private String run(int retryLimit, String mobile) throws Exception {
		// results is cleared before each run so that get(0) is this run's answer.
		results.clear();
		AppCore.getNetQueue().offer(new CodePoster(retryLimit, mobile));
		waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		return results.get(0);
	}

	@Test
	public void aQueuedPosterReachesTheServerAndItsAnswerComesBack() throws Exception {
		launch();
		// Sees what reaches the server: each path, and whether the body came encrypted (an "ss" header).
		final List<String> seen = new ArrayList<String>();
		// The real server address is saved before the property is replaced, so the spy can forward
		// to it.
		final String target = System.getProperty("growing.server");
		// Port 0 lets the system pick a free port, which is read back below to build the new
		// property.
		HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		spy.createContext("/", ex -> {
			seen.add(ex.getRequestURI().getPath() + (ex.getRequestHeaders().getFirst("ss") != null ? " ss" : ""));
			HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
			c.setRequestMethod(ex.getRequestMethod());
			// Only ss, datalen and Cookie are copied onto the forwarded request, and only
			// Set-Cookie is copied back, so any header the exchange relies on must appear in these
			// lists.
			for (String h : new String[] { "ss", "datalen", "Cookie" }) {
				if (ex.getRequestHeaders().getFirst(h) != null) {
					c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
				}
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			// The output stream is opened only when there is a body, so a request without one is
			// forwarded without it.
			if (body.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			InputStream in = c.getInputStream();
			byte[] reply = in.readAllBytes();
			if (c.getHeaderField("Set-Cookie") != null) {
				ex.getResponseHeaders().add("Set-Cookie", c.getHeaderField("Set-Cookie"));
			}
			// The reply goes back with the target's status code and its exact length.
			ex.sendResponseHeaders(c.getResponseCode(), reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		});
		spy.start();
		System.setProperty("growing.server", "http://127.0.0.1:" + spy.getAddress().getPort());
		// Registered under 1049, the poster's type; the SMS interval is appended only when an
		// answer was decoded.
		AppCore.getNetQueue().registerCallback(1049, new NetCallback() {
			public void onResponse(int status, int code, String text, BaseNetPoster poster) {
				GetVerifyCodeResMsg a = ((CodePoster) poster).answer;
				results.add(status + "," + code + (a == null ? "" : "," + a.getSmsSecond()));
			}
		});
		try {
			// The server sends a code to the mobile the request names and answers its interval (data.properties).
			assertEquals("0,0,60", run(0, "13912340001"));
			assertEquals("[/micro/vc.action]", seen.toString());
			assertNotNull(server.lastCode("13912340001"));
			seen.clear();
			assertEquals("0,0,60", run(2, "13912340002"));
			// With retry limit 2 the poster first makes the pk.action exchange and then sends
			// vc.action encrypted, which the ss mark on the second path shows.
			assertEquals("[/micro/pk.action, /micro/vc.action ss]", seen.toString());
			assertNotNull(server.lastCode("13912340002"));
		} finally {
			// Stopping the spy in finally frees its port even when an assertion fails.
			spy.stop(0);
		}

		// A failed connection (nothing listens on port 1) comes back as transport code 1, both ways.
		System.setProperty("growing.server", "http://127.0.0.1:1");
		assertEquals("1,0", run(0, "13912340003"));
		assertEquals("1,0", run(2, "13912340003"));
	}
}
