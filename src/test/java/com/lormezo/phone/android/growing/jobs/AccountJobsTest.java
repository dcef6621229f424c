package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.ui.user.ForgetPasswdUI;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.PersonInfoUI;
import com.lormezo.phone.android.growing.ui.user.RegisterUI;
import com.lormezo.phone.android.growing.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, account and profile jobs from LauncherUI's My tab, through LoginUI and the screens it
 * opens, to the server in stubs/ and back.
 */
public class AccountJobsTest extends AppTest {

	/** Register, log out and log in again, and the server's account rules: wrong password, same mobile. */
	@Test
	public void registerLogOutAndLogInAgain() throws Exception {
		LoginUI login = loginScreen(launch());
		// the right title button, "注册", sits right of the title
		assertTrue(login.findViewById(R.id.title_btn4).getLeft() > login.findViewById(R.id.nav_title).getRight());
		click(login, R.id.title_btn4);
		RegisterUI reg = open(login, RegisterUI.class);
		click(reg, R.id.reg_getvcode);
		assertToast(reg, R.string.reg_mobile_hint);
		String uin = register(reg, "13800000001", "secret1");

		LauncherUI launcher = open(reg, LauncherUI.class);
		PersonInfoUI info = personInfo(launcher);
		logOut(info);
		assertTrue(AppCore.isAnonymous());

		login = loginScreen(open(info, LauncherUI.class));
		// A mobile already registered gets no code.
		click(login, R.id.title_btn4);
		RegisterUI again = open(login, RegisterUI.class);
		text(again, R.id.reg_mobile_et, "13800000001");
		click(again, R.id.reg_getvcode);
		waitForToast(again, R.string.error_mobileexist);

		text(login, R.id.login_mobile_et, "13800000001");
		text(login, R.id.login_passwd_et, "wrong");
		click(login, R.id.submit_btn);
		waitForToast(login, R.string.error_passwd_error);
		text(login, R.id.login_passwd_et, "secret1");
		click(login, R.id.submit_btn);
		waitForStart(login);
		open(login, LauncherUI.class);
		assertEquals(uin, AppCore.getUin());
		assertEquals("13800000001", AppCore.getDao().getUserInfoDao().get(6, ""));
	}

	/** The QQ button through the stand-in SDK and the server; a second QQ login finds the same account. */
	@Test
	public void qqLoginFindsTheSameAccountTwice() throws Exception {
		LoginUI login = loginScreen(launch());
		click(login, R.id.login_qqbtn);
		waitForStart(login);
		String uin = AppCore.getUin();
		assertFalse(AppCore.isAnonymous());
		PersonInfoUI info = personInfo(open(login, LauncherUI.class));
		assertEquals("QQ登录", ((TextView) info.findViewById(R.id.personinfo_username_tv)).getText().toString());
		logOut(info);

		login = loginScreen(open(info, LauncherUI.class));
		click(login, R.id.login_qqbtn);
		waitForStart(login);
		assertEquals(uin, AppCore.getUin());
		// Only this login screen answers: the first one, gone, starts nothing.
		settle(200);
		shadowOf(login).getNextStartedActivity();
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/** No WeChat here; WeChat's login answer, as its app hands it to WXEntryActivity, logs in (type 3); a share's answer. */
	@Test
	public void weChatLogin() throws Exception {
		LoginUI login = loginScreen(launch());
		click(login, R.id.login_wxbtn);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wx-auth-code";
		resp.openId = "wx-openid-1";
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();
		waitForStart(login);
		assertFalse(AppCore.isAnonymous());
		assertEquals(3, AppCore.getDao().getUserInfoDao().get(65, 0));
		assertEquals("wx-openid-1", AppCore.getDao().getUserInfoDao().get(69, ""));

		// A share's answer reaches the listener of the screen that shared (the SNS tab's).
		build(SnsUI.class, new Intent(login, SnsUI.class));
		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(shared)).create();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The Intent the WeChat app starts WXEntryActivity with, carrying its answer. */
	static Intent fromWeChat(BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
		intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
		// The checksum the SDK's handleIntent checks, made by the SDK's own message helper as the sender does.
		intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
		return intent;
	}

	/** A registered user who logged out resets the password by SMS code and is logged in again. */
	@Test
	public void forgottenPassword() throws Exception {
		LoginUI login = loginScreen(launch());
		click(login, R.id.title_btn4);
		RegisterUI reg = open(login, RegisterUI.class);
		String uin = register(reg, "13800000002", "first1");
		PersonInfoUI info = personInfo(open(reg, LauncherUI.class));
		logOut(info);

		login = loginScreen(open(info, LauncherUI.class));
		waitForStart(resetPassword(login, "13800000002", "second2"));
		assertEquals(uin, AppCore.getUin());
		assertEquals(SdkUtil.md5Key("second2"), AppCore.getDao().getUserInfoDao().get(3, ""));
	}

	/**
	 * A password login, a QQ login and a password reset whose answer comes cut short (its envelope whole, the answer
	 * inside cut off): the waiting dialog closes and the user stays signed out on the screen, free to try again.
	 */
	@Test
	public void aLoginWhoseAnswerIsCutShortLeavesTheUserSignedOut() throws Exception {
		LoginUI login = loginScreen(launch());
		click(login, R.id.title_btn4);
		RegisterUI reg = open(login, RegisterUI.class);
		register(reg, "13800000003", "secret3");
		PersonInfoUI info = personInfo(open(reg, LauncherUI.class));
		logOut(info);
		login = loginScreen(open(info, LauncherUI.class));
		HttpServer proxy = answering(CUT_SHORT, "mlogin", "emlogin", "fp");
		try {
			text(login, R.id.login_mobile_et, "13800000003");
			text(login, R.id.login_passwd_et, "secret3");
			click(login, R.id.submit_btn);
			answered();
			click(login, R.id.login_qqbtn);
			waitFor("the QQ failure", () -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
			ForgetPasswdUI forget = resetPassword(login, "13800000003", "second3");
			answered();
			settle(500);
			assertTrue(AppCore.isAnonymous());
			assertEquals(null, shadowOf(login).getNextStartedActivity());
			assertEquals(null, shadowOf(forget).getNextStartedActivity());
		} finally {
			proxy.stop(0);
		}
	}

	/** From the login screen: asks for a verify code for the mobile, then sends it with the new password. */
	static ForgetPasswdUI resetPassword(LoginUI login, String mobile, String passwd) throws Exception {
		click(login, R.id.login_forgetpasswd);
		final ForgetPasswdUI forget = open(login, ForgetPasswdUI.class);
		text(forget, R.id.forgetpasswd_mobile_et, mobile);
		click(forget, R.id.forgetpasswd_getvcode);
		waitFor("the verify code", () -> forget.findViewById(R.id.forgetpasswd_timer_tv).getVisibility() == View.VISIBLE);
		text(forget, R.id.forgetpasswd_vcode_et, server.lastCode(mobile));
		text(forget, R.id.forgetpasswd_passwd_et, passwd);
		click(forget, R.id.forgetpasswd_submit_btn);
		return forget;
	}

	/** Until the waiting dialog the last tap showed is closed. */
	static void answered() throws Exception {
		final Dialog waiting = ShadowDialog.getLatestDialog();
		waitFor("the answer", () -> !waiting.isShowing());
	}

	/** Screens the tests opened, so that finished ones end (onPause drops their queue callbacks) as on a phone. */
	static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Opens the activity that the given one started last, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return build(type, intent);
	}

	/** Builds a screen from the Intent its caller uses; screens that finished meanwhile are ended first. */
	static <T extends Activity> T build(Class<T> type, Intent intent) {
		for (Iterator<ActivityController<?>> i = screens.iterator(); i.hasNext();) {
			ActivityController<?> screen = i.next();
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				i.remove();
			}
		}
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	@After
	public void endScreens() {
		endAll();
	}

	static void endAll() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
	}

	/** The register screen to its end: mobile, the code from the server's SMS, a password; returns the new uin. */
	static String register(final RegisterUI reg, String mobile, String passwd) throws Exception {
		text(reg, R.id.reg_mobile_et, mobile);
		click(reg, R.id.reg_getvcode);
		waitFor("the verify code", () -> reg.findViewById(R.id.reg_timer_tv).getVisibility() == View.VISIBLE);
		text(reg, R.id.reg_vcode_et, server.lastCode(mobile));
		text(reg, R.id.reg_passwd_et, passwd);
		click(reg, R.id.reg_submit_btn);
		waitForStart(reg);
		assertFalse(AppCore.isAnonymous());
		return AppCore.getUin();
	}

	/** The My tab of a launcher: LoginUI for an anonymous user. */
	static LoginUI loginScreen(LauncherUI launcher) throws Exception {
		click(launcher, R.id.main_tab_my);
		return open(launcher, LoginUI.class);
	}

	/** The way in to the profile screen: the My tab, then its profile row. */
	static PersonInfoUI personInfo(LauncherUI launcher) throws Exception {
		click(launcher, R.id.main_tab_my);
		assertEquals("tab_my", launcher.getTabHost().getCurrentTabTag());
		MySelfUI my = SocialJobsTest.tab(launcher, MySelfUI.class).get();
		click(my, R.id.userhome_personinfo_ly);
		return open(my, PersonInfoUI.class);
	}

	/** The logout button, item 0 of its list dialog, until the new launcher is started. */
	static void logOut(PersonInfoUI info) throws Exception {
		click(info, R.id.plateinfo_logoutbtn);
		pick(1);
		waitForStart(info);
	}

	/** Clicks a row of the list dialog shown last (row 0 is its title). */
	static void pick(int row) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.content_list);
		list.performItemClick(null, row, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void waitForStart(final Activity from) throws Exception {
		waitFor("an activity started by " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
	}

	static void waitForToast(final Activity activity, final int id) throws Exception {
		waitFor("toast " + activity.getString(id), () -> activity.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	static void assertToast(Activity activity, int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}
}
