package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.sns.GrowPointUI;
import com.lormezo.phone.android.growing.ui.sns.PlateInfoUI;
import com.lormezo.phone.android.growing.ui.sns.PlateListUI;
import com.lormezo.phone.android.growing.ui.sns.QaaTopicUI;
import com.lormezo.phone.android.growing.ui.sns.SearchSnsUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.ui.sns.StarUI;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.tools.MyAlertDialog;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.user.PersonInfoUI;
import com.lormezo.phone.android.growing.ui.user.RegisterUI;
import com.lormezo.phone.android.growing.ui.user.SetPersonInfoUI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community, from the screens to the server in stubs/ and back; the accounts are made and switched as a
 * user does. The screens are kept as the system keeps them (only the top one resumed), and drawn for real (NATIVE).
 * Topics, comments and photos between two accounts: TopicJobsTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnsJobsTest extends AppTest {

	@After
	public void closeScreens() {
		clearTop();
	}

	/** A new member browses, joins a plate, checks in, sees the stars, searches. */
	@Test
	public void browseJoinCheckInAndSearch() throws Exception {
		launch();
		register("妈妈A");
		final SnsUI sns = sns(start());
		await("the recommended plates", listing(sns, R.id.sns_home_recommendplatelv, "早产宝宝"));
		assertTrue(lists((ListView) sns.findViewById(R.id.sns_home_expertqaalv), "早产宝宝喂养答疑"));

		click(sns, R.id.title_btn1);
		PlateListUI all = open(sns, PlateListUI.class);
		ListView plates = (ListView) all.findViewById(R.id.platelist_lv);
		assertEquals(4, plates.getCount());
		final Plate plate = (Plate) plates.getItemAtPosition(0);
		tap(plates, 0);
		final TopicListUI topics = open(all, TopicListUI.class);
		assertTrue(shows(topics.findViewById(R.id.topiclist_platenametv), plate.getName()));
		// a check-in's join that meets no server leaves a later plain join a join alone
		List<?> joins = FeedJobsTest.replies(63);
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		click(topics, R.id.topiclist_checkin_ly);
		confirm();
		await("the failed join", () -> joins.size() == 1);
		System.setProperty("growing.server", serverUrl);
		// join, plate info, leave (after the confirm)
		click(topics, R.id.topiclist_jointv);
		await("joined", visible(topics, R.id.topiclist_alreadyjointv));
		settle(500);
		assertEquals(View.GONE, topics.findViewById(R.id.topiclist_alreadycheckin_ly).getVisibility());
		click(topics, R.id.topiclist_plately);
		final PlateInfoUI info = open(topics, PlateInfoUI.class);
		assertTrue(shows(info.findViewById(R.id.plateinfo_platenametv), plate.getName()));
		assertEquals("1", ((TextView) info.findViewById(R.id.plateinfo_attenusertv)).getText().toString());
		click(info, R.id.plateinfo_alreadyjointv);
		confirm();
		await("left", visible(info, R.id.plateinfo_jointv));
		assertEquals("0", ((TextView) info.findViewById(R.id.plateinfo_attenusertv)).getText().toString());
		leave(info);
		assertTrue(topics.findViewById(R.id.topiclist_jointv).getVisibility() == View.VISIBLE);

		// Checking in asks to join first, then the plate shows it done and the grow points rise
		click(topics, R.id.topiclist_checkin_ly);
		confirm();
		await("checked in", visible(topics, R.id.topiclist_alreadycheckin_ly));
		assertEquals(topics.getString(R.string.checkinover, 5), ShadowToast.getTextOfLatestToast());
		assertEquals(5, AppCore.getDao().getUserInfoDao().get(15, 0));
		assertTrue(topics.findViewById(R.id.topiclist_alreadyjointv).getVisibility() == View.VISIBLE);

		// The star ranking, then the grow-point rules
		click(topics, R.id.topiclist_star_ly);
		StarUI star = open(topics, StarUI.class);
		await("the stars", listing(star, R.id.star_lv, "妈妈A"));
		click(star, R.id.title_btn1);
		GrowPointUI rules = open(star, GrowPointUI.class);
		assertTrue(shows(rules.findViewById(R.id.growpoint_infotv), "什么是成长值"));
		leave(rules);
		leave(star);
		leave(topics);
		leave(all);

		// My community lists the plate joined
		click(sns, R.id.sns_home_mybtn);
		await("my plates", listing(sns, R.id.sns_home_myplatelv, plate.getName()));

		// Plates found here, topics by the server; the keyword kept in the history
		click(sns, R.id.title_btn4);
		SearchSnsUI search = open(sns, SearchSnsUI.class);
		type(search, R.id.searchsns_textinput, "早产");
		((EditText) search.findViewById(R.id.searchsns_textinput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		await("the topics found", listing(search, R.id.searchsns_topiclv, "早产宝宝喂养答疑"));
		assertTrue(lists((ListView) search.findViewById(R.id.searchsns_platelv), "早产宝宝"));
		leave(search);
		click(sns, R.id.title_btn4);
		search = open(sns, SearchSnsUI.class);
		search.findViewById(R.id.searchsns_textinput).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ListView history = (ListView) search.findViewById(R.id.searchhis_lv);
		assertTrue(lists(history, "早产"));
		tap(history, 0);
		assertEquals("早产", ((EditText) search.findViewById(R.id.searchsns_textinput)).getText().toString());
		await("the search again", listing(search, R.id.searchsns_topiclv, "早产宝宝喂养答疑"));
	}

	/** A question inside a session's window and the expert's answer; the code's messages before a session starts and after one ends; a muted account can't post. */
	@Test
	public void expertQaaAndMutedAccount() throws Exception {
		launch();
		register("妈妈C");
		SnsUI sns = sns(start());
		QaaTopicUI qaa = qaa(sns, "早产宝宝喂养答疑");
		click(qaa, R.id.topicdetail_commentcounts_ly);
		await("the question box", visible(qaa, R.id.topicdetail_inputview));
		type(qaa, R.id.commentfooter_et, "早产儿一次吃多少奶合适？");
		click(qaa, R.id.commentfooter_submit_btn);
		await("the question", listing(qaa, R.id.commentlist_lv, "早产儿一次吃多少奶合适？"));
		leave(qaa);
		qaa = qaa(sns, "辅食添加答疑");
		click(qaa, R.id.topicdetail_commentcounts_ly);
		await("the session over", toast("本次答疑已经结束"));
		leave(qaa);
		qaa = qaa(sns, "宝宝睡眠答疑");
		click(qaa, R.id.topicdetail_commentcounts_ly);
		await("the session not begun", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("本次答疑还未开始，请稍后再试。\n答疑将于"));
		assertEquals(View.GONE, qaa.findViewById(R.id.topicdetail_inputview).getVisibility());

		// the expert answers the question
		logOut();
		logIn("13900000001", "expert123");
		qaa = qaa(sns(start()), "早产宝宝喂养答疑");
		await("the question", listing(qaa, R.id.commentlist_lv, "早产儿一次吃多少奶合适？"));
		ListView questions = (ListView) qaa.findViewById(R.id.commentlist_lv);
		questions.getAdapter().getView(0, null, questions).findViewById(R.id.comment_item_replytocomment_iv).performClick();
		await("the answer box", visible(qaa, R.id.topicdetail_inputview));
		type(qaa, R.id.commentfooter_et, "按体重算，每公斤150毫升");
		click(qaa, R.id.commentfooter_submit_btn);
		await("the answer", listing(qaa, R.id.commentlist_lv, "@妈妈C 按体重算，每公斤150毫升"));

		// an account the operator muted may read but not post (nospeak_createtopic)
		logOut();
		logIn("13900000002", "muted123");
		TopicListUI topics = plate(sns(start()), 1);
		click(topics, R.id.title_btn1);
		assertTrue(says(topics.getString(R.string.nospeak_createtopic)));
	}

	/** The plate at this row of the community's recommended list (row 0 leads to all plates). */
	static TopicListUI plate(SnsUI sns, int row) throws Exception {
		await("the recommended plates", listing(sns, R.id.sns_home_recommendplatelv, "早产宝宝"));
		tap((ListView) sns.findViewById(R.id.sns_home_recommendplatelv), row);
		return open(sns, TopicListUI.class);
	}

	/** The expert Q&A session of the community's list with this title. */
	static QaaTopicUI qaa(SnsUI sns, String title) throws Exception {
		await("the expert Q&A", listing(sns, R.id.sns_home_expertqaalv, title));
		tap((ListView) sns.findViewById(R.id.sns_home_expertqaalv), title);
		QaaTopicUI qaa = open(sns, QaaTopicUI.class);
		await("the questions loaded", loaded(qaa));
		return qaa;
	}

	// ---- the accounts, as a user makes them and switches between them ----------------------

	static long mobiles = 13800000000L + (System.currentTimeMillis() % 1000000) * 100;

	/** A new account through RegisterUI (the code the SMS carries), then SetPersonInfoUI's nickname and avatar. */
	static String register(String nick) throws Exception {
		final String mobile = String.valueOf(++mobiles);
		RegisterUI reg = build(RegisterUI.class, new Intent(RuntimeEnvironment.getApplication(), RegisterUI.class).putExtra("needPersonInfo", true));
		type(reg, R.id.reg_mobile_et, mobile);
		click(reg, R.id.reg_getvcode);
		await("the SMS code", () -> server.lastCode(mobile) != null);
		type(reg, R.id.reg_vcode_et, server.lastCode(mobile));
		type(reg, R.id.reg_passwd_et, "secret1");
		click(reg, R.id.reg_submit_btn);
		await("SetPersonInfoUI", started(reg, SetPersonInfoUI.class));
		SetPersonInfoUI info = open(reg, SetPersonInfoUI.class);
		type(info, R.id.setpersoninfo_nickname_et, nick);
		info.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("CropImage_OutputPath", photo("avatar-" + mobile)));
		click(info, R.id.submit_btn);
		await("the avatar upload", info::isFinishing);
		shadowOf(reg).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		await("the launcher", started(reg, LauncherUI.class));
		clearTop();
		return mobile;
	}

	/** Logs in through LoginUI. */
	static void logIn(String mobile, String password) throws Exception {
		LoginUI login = build(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		type(login, R.id.login_mobile_et, mobile);
		type(login, R.id.login_passwd_et, password);
		click(login, R.id.submit_btn);
		await("the launcher", started(login, LauncherUI.class));
		clearTop();
	}

	/** Logs out as the app does: PersonInfoUI's logout button, then the first row of its dialog. */
	static void logOut() throws Exception {
		PersonInfoUI info = build(PersonInfoUI.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoUI.class));
		click(info, R.id.plateinfo_logoutbtn);
		pick(1);
		await("the launcher", started(info, LauncherUI.class));
		clearTop();
	}

	/** A real photo (a JPEG of 640x480 noisy pixels, some 100 KB) in the app's camera folder. */
	static String photo(String name) throws Exception {
		File f = new File(AppConstants.cameraDir, name + ".jpg");
		f.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Random noise = new Random(name.hashCode());
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				image.setRGB(x, y, noise.nextInt());
			}
		}
		ImageIO.write(image, "jpg", f);
		return f.getAbsolutePath();
	}

	/** The program as it starts: LauncherUI and its first tab, Home, until Home's sync has stored the expert Q&A. */
	static LauncherUI start() throws Exception {
		LauncherUI launcher = launch();
		await("the home sync", () -> !AppCore.getDao().getTopicDao().findExpertQaa().isEmpty());
		return launcher;
	}

	/** The community tab, kept with the screens below. */
	static SnsUI sns(LauncherUI launcher) {
		click(launcher, R.id.main_tab_sns);
		ActivityController<SnsUI> c = SocialJobsTest.tab(launcher, SnsUI.class);
		screens.put(c.get(), c);
		return c.get();
	}

	// ---- the screens, kept as the system keeps them: the one on top resumed, those below paused --

	static final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<Activity, ActivityController<?>>();
	static final Map<Activity, Activity> openers = new HashMap<Activity, Activity>();
	static final Set<Activity> paused = new HashSet<Activity>();

	/** Builds a screen as the system does; activities started before and never opened are forgotten. */
	static <T extends Activity> T build(Class<T> type, Intent intent) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// started, but the user went elsewhere
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** Opens the screen the given one started last: the new one on top, the given one paused under it. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (screens.containsKey(from) && paused.add(from)) {
			screens.get(from).pause();
		}
		T screen = build(type, intent);
		openers.put(screen, from);
		return screen;
	}

	/** The screen is left (back, or it finished): it is destroyed and the one under it resumes. */
	static void leave(Activity screen) {
		close(screen);
		Activity under = openers.remove(screen);
		if (paused.remove(under)) {
			screens.get(under).resume();
		}
		ShadowLooper.idleMainLooper();
	}

	/** A new LauncherUI with CLEAR_TOP: every screen of the old session goes. */
	static void clearTop() {
		while (!screens.isEmpty()) {
			close(screens.keySet().iterator().next());
		}
		openers.clear();
	}

	private static void close(Activity screen) {
		ActivityController<?> c = screens.remove(screen);
		if (!paused.remove(screen)) {
			c.pause();
		}
		c.stop().destroy();
	}

	// ---- what the screens show ------------------------------------------------------------------

	/** Whether a row of the list shows the text. */
	static boolean lists(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	static Callable<Boolean> listing(Activity a, int id, String text) {
		return () -> lists((ListView) a.findViewById(id), text);
	}

	/** The TextView shows exactly this text. */
	static Callable<Boolean> showing(Activity a, int id, String text) {
		return () -> text.equals(((TextView) a.findViewById(id)).getText().toString());
	}

	static Callable<Boolean> visible(Activity a, int id) {
		return () -> a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The screen's first load is over: its progress overlay is gone. */
	static Callable<Boolean> loaded(Activity a) {
		return () -> !a.findViewById(R.id.progressbar).isShown();
	}

	static Callable<Boolean> toast(String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	static Callable<Boolean> started(Activity from, Class<?> type) {
		return () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(type.getName());
		};
	}

	/** Whether a TextView under the view, and visible in it, shows the text. */
	static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The first view under this one that the test accepts. */
	static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the dialog showing says the text. */
	static boolean says(String text) {
		return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	// ---- what the user does ---------------------------------------------------------------------

	/** Types into the field, after what it holds. */
	static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.append(text);
		field.setSelection(field.length());
	}

	/** Taps a row of the list: the row's own click handler, or else the list's. */
	static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		if (!row.performClick()) {
			list.performItemClick(row, position, position);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Taps the first row of the list that shows the text. */
	static void tap(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				tap(list, i);
				return;
			}
		}
		assertTrue("no row shows " + text, false);
	}

	/** The OK button of the confirm dialog showing. */
	static void confirm() {
		((MyAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a row of the list dialog showing (row 0 is its title when it has one). */
	static void pick(int row) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	/** Like waitFor, with the main looper's clock moving meanwhile, so the app's delayed posts run too. */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!Boolean.TRUE.equals(condition.call())) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}
}
