package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.user.ModifyEmailUI;
import com.lormezo.phone.android.growing.ui.user.ModifyMobileUI;
import com.lormezo.phone.android.growing.ui.user.ModifyNicknameUI;
import com.lormezo.phone.android.growing.ui.user.ModifyPasswdUI;
import com.lormezo.phone.android.growing.ui.user.PersonInfoUI;
import com.lormezo.phone.android.growing.ui.user.RegisterUI;
import com.lormezo.phone.android.growing.ui.user.SetPersonInfoUI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.assertToast;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.build;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.open;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.personInfo;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.pick;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.register;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.text;
import static com.lormezo.phone.android.growing.jobs.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile jobs: completing, viewing and changing the profile of an account registered through the
 * screens, each change reaching the server in stubs/ and coming back to what the screen shows or stores.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

	/** Completing the profile as registering with needPersonInfo leads to it: nickname and a camera photo, cropped, uploaded in chunks; then the profile screen. */
	@Test
	public void completeTheProfileAfterRegistering() throws Exception {
		LauncherUI launcher = launch();
		LoginUI login = build(LoginUI.class, new Intent(launcher, LoginUI.class).putExtra("needPersonInfo", true));
		click(login, R.id.title_btn4);
		RegisterUI reg = open(login, RegisterUI.class);
		register(reg, "13800000021", "pass21");
		Intent forResult = shadowOf(reg).getNextStartedActivity();
		assertEquals(SetPersonInfoUI.class.getName(), forResult.getComponent().getClassName());
		final SetPersonInfoUI set = build(SetPersonInfoUI.class, forResult);

		text(set, R.id.setpersoninfo_nickname_et, "豆豆妈");
		assertFalse(set.findViewById(R.id.submit_btn).isEnabled());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(set, R.id.setpersoninfo_avatar_addbtn);
		pick(0);
		assertToast(set, R.string.selectcameraapp_none);
		installCamera();
		takeAndCrop(set, R.id.setpersoninfo_avatar_addbtn);
		assertTrue(set.findViewById(R.id.submit_btn).isEnabled());
		click(set, R.id.submit_btn);
		waitFor("the avatar upload", () -> set.isFinishing());
		assertToast(set, R.string.personinfo_upload_avatar_success);
		assertEquals("豆豆妈", AppCore.getDao().getUserInfoDao().get(5, ""));
		// The server's offsets carried the upload past one 8 KB chunk to its end before the path was stored.
		assertTrue(new File((String) AppCore.getDao().getUserInfoDao().get(8, "")).length() > 8192);
		shadowOf(reg).receiveResult(forResult, shadowOf(set).getResultCode(), null);

		PersonInfoUI info = personInfo(open(reg, LauncherUI.class));
		assertEquals("豆豆妈", shown(info, R.id.personinfo_nickname_tv));
		assertEquals("13800000021", shown(info, R.id.personinfo_username_tv));
		assertEquals("138****0021", shown(info, R.id.personinfo_mobile_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.personinfo_avatar_iv).getVisibility());
	}

	/** Changes from the profile screen: avatar, nickname, email, mobile (with a code) and password. */
	@Test
	public void changeTheProfile() throws Exception {
		LauncherUI launcher = launch();
		click(launcher, R.id.main_tab_my);
		LoginUI login = open(launcher, LoginUI.class);
		click(login, R.id.title_btn4);
		RegisterUI reg = open(login, RegisterUI.class);
		register(reg, "13800000031", "pass31");
		final PersonInfoUI info = personInfo(open(reg, LauncherUI.class));
		assertEquals(View.VISIBLE, info.findViewById(R.id.personinfo_noavatar_tv).getVisibility());

		// The avatar
		installCamera();
		takeAndCrop(info, R.id.personinfo_avatar_ly);
		waitForToast(info, R.string.personinfo_upload_avatar_success);
		settle(100);
		assertEquals(View.VISIBLE, info.findViewById(R.id.personinfo_avatar_iv).getVisibility());
		assertTrue(new File((String) AppCore.getDao().getUserInfoDao().get(8, "")).length() > 8192);

		// A nickname another user has, a new one, then the same one again.
		click(info, R.id.personinfo_nickname_ly);
		ModifyNicknameUI nickname = open(info, ModifyNicknameUI.class);
		text(nickname, R.id.modifynickname_et, "儿科王医生");
		click(nickname, R.id.submit_btn);
		waitForToast(nickname, R.string.error_nicknameexist);
		text(nickname, R.id.modifynickname_et, "乐乐爸");
		click(nickname, R.id.submit_btn);
		waitForFinish(nickname);
		click(info, R.id.personinfo_nickname_ly);
		nickname = open(info, ModifyNicknameUI.class);
		click(nickname, R.id.submit_btn);
		assertToast(nickname, R.string.nickname_nochange);

		// The email
		click(info, R.id.personinfo_email_ly);
		ModifyEmailUI email = open(info, ModifyEmailUI.class);
		text(email, R.id.modifyemail_et, "lele@example.com");
		click(email, R.id.submit_btn);
		waitForFinish(email);

		// The current mobile, then a new one with the code the server sent to it.
		click(info, R.id.personinfo_mobile_ly);
		final ModifyMobileUI mobile = open(info, ModifyMobileUI.class);
		click(mobile, R.id.modifymobile_getvcode);
		assertToast(mobile, R.string.reg_mobile_hint);
		text(mobile, R.id.modifymobile_newmobileet, "13800000031");
		click(mobile, R.id.modifymobile_getvcode);
		assertToast(mobile, R.string.mobile_nochange);
		text(mobile, R.id.modifymobile_newmobileet, "13800000032");
		click(mobile, R.id.modifymobile_getvcode);
		waitFor("the verify code", () -> mobile.findViewById(R.id.modifymobile_timer_tv).getVisibility() == View.VISIBLE);
		text(mobile, R.id.modifymobile_vcodeet, server.lastCode("13800000032"));
		click(mobile, R.id.submit_btn);
		waitForFinish(mobile);

		// A wrong old password is caught on the phone; the right one changes it on the server.
		click(info, R.id.personinfo_passwd_ly);
		ModifyPasswdUI passwd = open(info, ModifyPasswdUI.class);
		text(passwd, R.id.modifypasswd_old_tv, "wrong");
		text(passwd, R.id.modifypasswd_new_tv, "pass32");
		click(passwd, R.id.submit_btn);
		assertToast(passwd, R.string.passwd_nomatch);
		text(passwd, R.id.modifypasswd_old_tv, "pass31");
		click(passwd, R.id.submit_btn);
		waitForFinish(passwd);
		assertEquals(SdkUtil.md5Key("pass32"), AppCore.getDao().getUserInfoDao().get(3, ""));

		// What the profile screen shows on return.
		info.onResume();
		assertEquals("乐乐爸", shown(info, R.id.personinfo_nickname_tv));
		assertEquals("lele@example.com", shown(info, R.id.personinfo_email_tv));
		assertEquals("138****0032", shown(info, R.id.personinfo_mobile_tv));
	}

	@After
	public void endScreens() {
		AccountJobsTest.endAll();
	}

	/** A phone with an SD card and a camera app that takes ACTION_IMAGE_CAPTURE. */
	static void installCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/**
	 * The avatar chooser's "take photo": the camera writes a photo where it was asked to and answers, the
	 * screen opens the crop screen on it, whose OK answers back.
	 */
	static void takeAndCrop(Activity screen, int button) throws Exception {
		click(screen, button);
		pick(0);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = shadowOf(screen).getNextStartedActivity();
		CropImageNewUI crop = build(CropImageNewUI.class, cropIntent);
		settle(50);
		click(crop, R.id.cropimagenew_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	/** A photo of noise (so its JPEG stays large), as a PNG. */
	static void writePhoto(File file) throws Exception {
		int[] pixels = new int[800 * 600];
		Random random = new Random(file.getName().hashCode());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity + " to finish", () -> activity.isFinishing());
	}
}
