package com.lormezo.phone.android.growing.jobs;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.GrowingApplication;
import com.lormezo.phone.android.growing.logger.ExceptionMonitorService;
import com.lormezo.phone.android.growing.ui.user.LoginUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background parts as the running program joins them.
 */
public class BackgroundJobsTest extends AppTest {

	/** The home screen's first answer is broadcast to AppReceiver, whose app sync reaches the server. */
	@Test
	public void homeSyncBroadcastRunsTheAppSync() throws Exception {
		launch(); // its first tab, Home
		waitFor("the app sync's timestamp", new Callable<Boolean>() {
			public Boolean call() {
				// Heartbeat waits a second before it sends.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return ((Long) AppCore.getDao().getUserInfoDao().get(16, Long.valueOf(0L))).longValue() > 0;
			}
		});
	}

	/** A crash on a worker thread goes through UEHandler to ExceptionMonitorService, which stores the report. */
	@Test
	public void workerCrashIsReported() throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("worker went wrong");
			}
		}, "worker");
		worker.start();
		worker.join();
		Application app = RuntimeEnvironment.getApplication();
		Intent report = shadowOf(app).getNextStartedService();
		assertEquals(ExceptionMonitorService.class.getName(), report.getComponent().getClassName());
		assertEquals("uncatch_exception", report.getAction());
		Robolectric.buildService(ExceptionMonitorService.class, report).create().startCommand(0, 1);
		final File[] dirs = { new File(AppConstants.crashDir), new File(AppConstants.baseDir + "crash/") };
		waitFor("the stored report", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (File dir : dirs) {
					File[] files = dir.listFiles();
					if (files != null && files.length == 1) {
						return new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("worker went wrong");
					}
				}
				return false;
			}
		});
	}

	/** The device has WeChat installed, signed as the SDK checks, when the program starts. */
	public static class WithWeChat extends GrowingApplication {
		@Override
		public void onCreate() {
			try {
				Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
				signature.setAccessible(true);
				PackageInfo wechat = new PackageInfo();
				wechat.packageName = "com.tencent.mm";
				wechat.signatures = new Signature[] { new Signature((String) signature.get(null)) };
				shadowOf(getPackageManager()).installPackage(wechat);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}

	/** The start registers the app with WeChat (Ewxapi.register). */
	@Test
	@Config(application = WithWeChat.class)
	public void startRegistersWithWeChat() throws Exception {
		boolean registered = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())
					&& "weixin://registerapp?appid=YOUR_WX_APP_ID".equals(sent.getStringExtra("_mmessage_content"));
		}
		assertTrue(registered);
	}

	/** The device keeps the settings file as a save cut short (the phone switched off mid-write) left it. */
	public static class WithCutSettings extends GrowingApplication {
		@Override
		public void onCreate() {
			try {
				HashMap<Integer, Object> values = new HashMap<Integer, Object>();
				values.put(AppCore.CONFIG_UIN_KEY, AppCore.ANONYMOUSUIN);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(values);
				out.close();
				File file = new File(getApplicationInfo().dataDir + "/growing/systemInfo.cfg");
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}

	/** The program still starts, as a user not signed in, after a save of its settings was cut short. */
	@Test
	@Config(application = WithCutSettings.class)
	public void startAfterACutSettingsSave() throws Exception {
		launch();
		assertTrue(AppCore.isAnonymous());
	}

	/** QQ's answer (the tencent<app id> Uri LoginUI's app id makes) opens the tauth stand-in's activity. */
	@Test
	public void qqAnswerOpensTheAuthActivity() throws Exception {
		Field appId = LoginUI.class.getDeclaredField("QQAPPID");
		appId.setAccessible(true);
		Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("tencent" + appId.get(null) + "://auth")).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
		assertEquals("com.tencent.tauth.AuthActivity", info.activityInfo.name);
	}
}
