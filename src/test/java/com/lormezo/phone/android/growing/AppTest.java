package com.lormezo.phone.android.growing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormezo.phone.android.growing.ui.LauncherUI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the real GrowingApplication (Robolectric creates it from the manifest), the stand-in
 * server in stubs/ on this machine, and the app pointed at it by the growing.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("growing.server", "http://127.0.0.1:" + server.port());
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
		waitFor("the tabs", new Callable<Boolean>() {
			public Boolean call() {
				return controller.get().findViewById(R.id.main_tab_home) != null;
			}
		});
		return controller.get();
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
