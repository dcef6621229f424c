package com.lormezo.phone.android.growing;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;

import com.lormezo.phone.android.growing.bootstrap.CoreService;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.ui.LauncherUI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the real GrowingApplication (Robolectric creates it from the manifest), the stand-in
 * server in stubs/ on this machine, the app pointed at it by the growing.server setting, and the tabs' host (TabShadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.LocalActivities.class})
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("growing.server", "http://127.0.0.1:" + server.port());
		// The host's part of bindService: Android creates the service and hands its binder to the connection.
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, CoreService.class);
		IBinder binder = Robolectric.buildService(CoreService.class, bind).create().get().onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CoreService.class), binder);
	}

	/** Runs the main looper and lets the app's worker threads run until the condition holds (10 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Lets queued work settle: the main looper idles while background threads run for the given time. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Starts the program as a user does: LauncherUI, until its four tabs are built. */
	public static LauncherUI launch() throws Exception {
		final ActivityController<LauncherUI> controller = Robolectric.buildActivity(LauncherUI.class).setup();
		// A first launch from outside waits for the welcome image's first draw, which the host's window makes.
		draw(controller.get());
		waitFor("the tabs", new Callable<Boolean>() {
			public Boolean call() {
				return controller.get().findViewById(R.id.main_tab_home) != null && "tab_home".equals(controller.get().getTabHost().getCurrentTabTag());
			}
		});
		if (AppCore.isAnonymous()) {
			// Home's first answer starts the app sync a second later; a sign-in before its answer races the
			// database switch, so a user who is not signed in sees it through first.
			final List<BaseNetPoster> appSync = new ArrayList<BaseNetPoster>();
			AppCore.getNetQueue().registerCallback(76, (a, b, c, poster) -> appSync.add(poster));
			waitFor("the app sync", () -> {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return !appSync.isEmpty();
			});
		}
		return controller.get();
	}

	/** A reply to an action whose status says 0 but whose inner message is cut short: {1 status {1 code 0}, 2 {1 length 1, 2 one byte}}. */
	public static final byte[] CUT_SHORT = { 0x0A, 0x02, 0x08, 0x00, 0x12, 0x05, 0x08, 0x01, 0x12, 0x01, 0x08 };

	/** A reply that refuses an action: {1 status {1 code 1}}. */
	public static final byte[] REFUSED = { 0x0A, 0x02, 0x08, 0x01 };

	/** A server in front of the stand-in server: it passes every request on, but answers the actions itself with the reply. */
	public static HttpServer answering(final byte[] reply, String... actions) throws Exception {
		final List<String> answered = new ArrayList<String>();
		for (String action : actions) {
			answered.add("/micro/" + action + ".action");
		}
		final String target = System.getProperty("growing.server");
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] answer = reply;
			if (!answered.contains(ex.getRequestURI().getPath())) {
				HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
				c.setRequestMethod(ex.getRequestMethod());
				for (String h : new String[] { "ss", "datalen", "Cookie" }) {
					if (ex.getRequestHeaders().getFirst(h) != null) {
						c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
					}
				}
				if (body.length > 0) {
					c.setDoOutput(true);
					c.getOutputStream().write(body);
				}
				InputStream in = c.getInputStream();
				answer = in.readAllBytes();
				for (String h : new String[] { "Set-Cookie", "uuid" }) {
					if (c.getHeaderField(h) != null) {
						ex.getResponseHeaders().add(h, c.getHeaderField(h));
					}
				}
			}
			ex.sendResponseHeaders(200, answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
			out.close();
		});
		front.start();
		System.setProperty("growing.server", "http://127.0.0.1:" + front.getAddress().getPort());
		return front;
	}

	/** Draws the activity's window, as the screen does, and returns the picture. */
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}
}
