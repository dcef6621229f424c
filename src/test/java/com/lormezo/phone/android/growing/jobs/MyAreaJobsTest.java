package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.sns.ModifyTopicPoster;
import com.lormezo.phone.android.growing.network.update.AbstractUpdatePackDownloader;
import com.lormezo.phone.android.growing.network.user.ModifyAttentionPoster;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;
import com.lormezo.phone.android.growing.persistence.bean.Message;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.sns.SaveTopicHelper;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.user.AboutUI;
import com.lormezo.phone.android.growing.ui.user.MyActivityUI;
import com.lormezo.phone.android.growing.ui.user.MyFavoriteUI;
import com.lormezo.phone.android.growing.ui.user.MyMessageUI;
import com.lormezo.phone.android.growing.ui.user.MyQaaUI;
import com.lormezo.phone.android.growing.ui.user.MyTopicUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.SettingUI;
import com.lormezo.phone.android.growing.ui.user.SuggestionUI;
import com.lormezo.phone.android.growing.ui.user.SysMessageUI;
import com.lormezo.phone.android.growing.ui.user.UpdaterUI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static com.lormezo.phone.android.growing.jobs.SocialJobsTest.account;
import static com.lormezo.phone.android.growing.jobs.SocialJobsTest.login;
import static com.lormezo.phone.android.growing.jobs.SocialJobsTest.post;
import static com.lormezo.phone.android.growing.jobs.SocialJobsTest.tab;
import static com.lormezo.phone.android.growing.jobs.SocialJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My area, its lists, system messages, settings, feedback and updates. */
public class MyAreaJobsTest extends AppTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps OK in the dialog shown last. */
	static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.g_alert_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Swipes a row of a SwipeListView left and taps the delete button it shows. */
	static void swipeAndTapBack(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = list.getWidth() - 5;
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - list.getWidth() / 2, y);
		touch(list, MotionEvent.ACTION_UP, x - list.getWidth() / 2, y);
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void dashboardAndSystemMessages() throws Exception {
		LauncherUI launcher = launch();
		String mom = account("13800000031", "乐乐妈妈");
		account("13800000032", "豆豆爸爸");
		post(new ModifyAttentionPoster(mom, 1, 1));
		login("13800000031");
		// After a login LoginUI starts a new launcher, whose Home tab's first sync starts the app sync; then Mom
		// opens the My tab.
		launcher = launch();
		click(launcher, R.id.main_tab_my);
		ActivityController<MySelfUI> myUi = tab(launcher, MySelfUI.class);
		MySelfUI my = myUi.get();
		assertEquals("乐乐妈妈", SocialJobsTest.text(my, R.id.userhome_nickname_tv));
		waitFor("the message badge", () -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return my.findViewById(R.id.userhome_message_badge).getVisibility() == View.VISIBLE;
		});
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.main_tab_my_new_tv).getVisibility());
		myUi.pause();
		myUi.resume();
		assertEquals("1", SocialJobsTest.text(my, R.id.userhome_fanscounts_tv));

		// The messages by type; the follow notice's list names Dad; once every type is read the badge goes.
		click(my, R.id.userhome_message_ly);
		MyMessageUI messages = next(my, MyMessageUI.class);
		ListView convs = (ListView) messages.findViewById(R.id.mymessage_syslv);
		assertTrue(convs.getAdapter().getCount() >= 2); // the follow notice and the bulletin
		String follow = null;
		for (int i = 0; i < convs.getAdapter().getCount(); i++) {
			View row = convs.getAdapter().getView(i, null, convs);
			assertEquals("1", text(row, R.id.mymessage_sysmsg_item_unreadtv));
			row.performClick();
			ListView list = (ListView) next(messages, SysMessageUI.class).findViewById(R.id.sysmessage_lv);
			assertEquals(1, list.getAdapter().getCount());
			String content = ((Message) list.getAdapter().getItem(0)).getContent();
			follow = content.contains("关注了你") ? content : follow;
			ShadowLooper.idleMainLooper();
			assertEquals(View.INVISIBLE, convs.getAdapter().getView(i, null, convs).findViewById(R.id.mymessage_sysmsg_item_unreadly).getVisibility());
		}
		assertTrue(follow, follow.contains("豆豆爸爸"));
		assertEquals(View.GONE, my.findViewById(R.id.userhome_message_badge).getVisibility());
		assertEquals(View.GONE, launcher.findViewById(R.id.main_tab_my_new_tv).getVisibility());
	}

	@Test
	public void myTopicsCommentsFavouritesAndQaa() throws Exception {
		LauncherUI launcher = launch();
		account("13800000041", "果果妈妈");
		launcher = launch(); // as after a login: the new launcher's Home tab syncs, which brings the expert's Q&A session
		waitFor("the Q&A session", () -> AppCore.getDao().getTopicDao().findExpertQaa().size() > 0);
		Topic qaa = (Topic) AppCore.getDao().getTopicDao().findExpertQaa().get(0);
		// Mom's topic, her question in the session (as the topic and comment screens save them; uploaded in the background) and her favourite.
		SocialJobsTest.postTopic("宝宝夜里总醒");
		SaveTopicHelper question = new SaveTopicHelper();
		question.setTopicSerId(qaa.getServerId());
		question.setContent("早产宝宝一次喂多少？");
		question.saveComment(new ArrayList());
		SnsCore.getUploadManager().contuploadComment();
		waitFor("the question uploaded", () -> AppCore.getDao().getTopicDao().findUnUploadedComment() == null);
		post(new ModifyTopicPoster(qaa.getServerId(), 2, 1));

		click(launcher, R.id.main_tab_my);
		MySelfUI my = tab(launcher, MySelfUI.class).get();
		// My topics, then my comments.
		click(my, R.id.userhome_topic_ly);
		MyTopicUI mine = next(my, MyTopicUI.class);
		ListView topics = (ListView) mine.findViewById(R.id.mytopic_lv);
		waitFor("my topics", () -> topics.getAdapter().getCount() == 1);
		assertEquals("宝宝夜里总醒", ((Topic) topics.getAdapter().getItem(0)).getTitle());
		click(mine, R.id.mytopic_tab2);
		ListView comments = (ListView) mine.findViewById(R.id.mycomment_lv);
		waitFor("my comments", () -> comments.getAdapter().getCount() == 1);
		assertEquals(qaa.getServerId(), ((Topic) comments.getAdapter().getItem(0)).getServerId());
		// a pull on my comments, then back to my topics before its answer: the answer stays with my comments
		mine.reloadNewDatas();
		mine.findViewById(R.id.mytopic_tab1).performClick();
		settle(1000);
		assertEquals(1, topics.getAdapter().getCount());
		assertEquals(1, comments.getAdapter().getCount());
		// My favourites.
		click(my, R.id.userhome_favorite_ly);
		MyFavoriteUI favourites = next(my, MyFavoriteUI.class);
		ListView favs = (ListView) favourites.findViewById(R.id.myfavorite_ly);
		waitFor("my favourites", () -> favs.getAdapter().getCount() == 1);
		assertEquals(qaa.getTitle(), ((Topic) favs.getAdapter().getItem(0)).getTitle());
		// offline, the removal fails and the favourite stays, as on the server; online, it goes
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		final List<BaseNetPoster> removals = FeedJobsTest.replies(59);
		swipeAndTapBack(favs, 0);
		ok(); // myfavorite_remove_confirm
		waitFor("the failed removal", () -> removals.size() == 1);
		assertEquals(1, favs.getAdapter().getCount());
		System.setProperty("growing.server", serverUrl);
		swipeAndTapBack(favs, 0);
		ok();
		waitFor("no favourites", () -> favs.getAdapter().getCount() == 0);
		assertEquals(favourites.getString(R.string.myfavorite_no), SocialJobsTest.text(favourites, R.id.empty_text));
		// The Q&A sessions I asked in.
		click(my, R.id.userhome_qaatopic_ly);
		MyQaaUI qaas = next(my, MyQaaUI.class);
		ListView qaaList = (ListView) qaas.findViewById(R.id.myqaa_ly);
		waitFor("my Q&A", () -> qaaList.getAdapter().getCount() == 1);
		assertEquals(qaa.getTitle(), text(qaaList.getAdapter().getView(0, null, qaaList), R.id.qaatopic_item_titletv));
		// My activities, always none.
		click(my, R.id.userhome_activity_ly);
		MyActivityUI activities = next(my, MyActivityUI.class);
		assertEquals(activities.getString(R.string.myactivity_no), SocialJobsTest.text(activities, R.id.empty_text));
	}

	/** Opens the activity the given one started last, keeping its controller (to leave it, as a user does). */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void settingsFeedbackCacheAndAbout() throws Exception {
		LauncherUI launcher = launch();
		account("13800000061", "糖糖妈妈");
		click(launcher, R.id.main_tab_my);
		MySelfUI my = tab(launcher, MySelfUI.class).get();
		click(my, R.id.title_btn1);
		SettingUI settings = next(my, SettingUI.class);
		// Feedback; submit stays off until both fields, the contact too as its hint says, have more than spaces.
		click(settings, R.id.setting_suggestion_ly);
		SuggestionUI suggestion = next(settings, SuggestionUI.class);
		View submit = suggestion.findViewById(R.id.submit_btn);
		assertFalse(submit.isEnabled());
		assertTrue(((EditText) suggestion.findViewById(R.id.suggestion_contactet)).getHint().toString().contains("必填"));
		((EditText) suggestion.findViewById(R.id.suggestion_contentet)).setText("   ");
		((EditText) suggestion.findViewById(R.id.suggestion_contactet)).setText("13800000061");
		assertFalse(submit.isEnabled());
		((EditText) suggestion.findViewById(R.id.suggestion_contentet)).setText("希望增加夜间模式");
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitFor("feedback sent", suggestion::isFinishing);
		assertEquals(suggestion.getString(R.string.suggestion_sended), toast());
		// "clear cache" waits ten seconds and says it is done.
		click(settings, R.id.setting_clearcache_ly);
		ok();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(settings.getString(R.string.clearcache_finish), toast());
		// About, and the user agreement in the browser.
		click(settings, R.id.setting_aboutus_ly);
		AboutUI about = next(settings, AboutUI.class);
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(about.getString(R.string.url_agreement)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(browse, browser);
		click(about, R.id.setting_agreement_ly);
		assertEquals(browse.getData(), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void updateCheckedOnHomeAndInSettingsThenDownloaded() throws Exception {
		LauncherUI launcher = launch();
		account("13800000071", "米米妈妈");
		click(launcher, R.id.main_tab_my);
		MySelfUI my = tab(launcher, MySelfUI.class).get();
		// The update check from settings: the server's latest (data.properties) is not newer than this version.
		click(my, R.id.title_btn1);
		ActivityController<SettingUI> settingUi = open(my, SettingUI.class);
		click(settingUi.get(), R.id.setting_checkupdate_ly);
		waitFor("no new version", () -> settingUi.get().getString(R.string.update_nonewversion).equals(toast()));
		settingUi.pause();

		// The server offers version 1.21, whose package is over 1 MB (two ranges).
		byte[] bytes = new byte[1300000];
		new Random(7).nextBytes(bytes);
		offerUpdate(121, bytes);
		// The update check on Home: the next start checks as Home opens; "later" leaves it noted for the settings.
		launcher = launch();
		tab(launcher, HomeUI.class);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.g_alert_msg_title)).getText().toString().contains("1.21"));
		ShadowDialog.getLatestDialog().findViewById(R.id.g_alert_cancel_btn).performClick();
		click(launcher, R.id.main_tab_my);
		my = tab(launcher, MySelfUI.class).get();
		// In the settings the new version is shown and the check goes straight to the updater.
		click(my, R.id.title_btn1);
		SettingUI settings = next(my, SettingUI.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_checkupdate_newvertv).getVisibility());
		click(settings, R.id.setting_checkupdate_ly);

		// Part of the package is already there; the rest comes with RANGE and goes to the installer.
		UpdaterUI updater = next(settings, UpdaterUI.class);
		String md5 = updater.getIntent().getStringExtra("intent_updater_md5");
		File temp = new File(AbstractUpdatePackDownloader.updateDir, md5 + ".temp");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), Arrays.copyOf(bytes, 200000));
		Intent install = download(updater);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(bytes, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(0, AppCore.getDao().getUserInfoDao().get(1025, 0));
	}

	/** Has the server offer this version, whose package holds these bytes. */
	static File offerUpdate(int version, byte[] bytes) throws Exception {
		File pack = File.createTempFile("growing", ".apk");
		pack.deleteOnExit();
		Files.write(pack.toPath(), bytes);
		server.offerUpdate(version, pack);
		return pack;
	}

	/**
	 * An update when the package left on the card is longer than the one offered: the server refuses its range, the leftover
	 * is deleted and the download starts again from the beginning, on to the installer.
	 */
	@Test
	public void updateStartsAgainWhenTheLeftoverIsTooLong() throws Exception {
		LauncherUI launcher = launch();
		byte[] bytes = new byte[300000];
		new Random(8).nextBytes(bytes);
		File pack = offerUpdate(122, bytes);
		Intent intent = new Intent(launcher, UpdaterUI.class).putExtra("intent_updater_size", bytes.length)
				.putExtra("intent_updater_md5", "leftover").putExtra("intent_updater_download_url",
						"http://127.0.0.1:" + server.port() + "/update/" + pack.getName());
		UpdaterUI updater = Robolectric.buildActivity(UpdaterUI.class, intent).setup().get();
		File temp = new File(AbstractUpdatePackDownloader.updateDir, "leftover.temp");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), new byte[bytes.length + 1000]);
		Intent install = download(updater);
		assertArrayEquals(bytes, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** On a mounted card with room, taps update and waits for the installer the download ends in. */
	static Intent download(final UpdaterUI updater) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(SDCard.getExternalStorageDirectory(), 1000, 1000, 1000);
		click(updater, R.id.update_ok_btn);
		waitFor("the installer", () -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return shadowOf(updater).peekNextStartedActivity() != null;
		});
		Intent install = shadowOf(updater).getNextStartedActivity();
		return install;
	}

	@After
	public void noUpdateOffered() {
		server.offerUpdate(0, null);
	}
}
