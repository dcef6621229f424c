package com.lormezo.phone.android.growing.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.sns.UploadCommentPoster;
import com.lormezo.phone.android.growing.network.sns.UploadTopicPoster;
import com.lormezo.phone.android.growing.network.user.LoginPoster;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.persistence.dao.TopicDao;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.sns.DailyNewsListUI;
import com.lormezo.phone.android.growing.ui.sns.QaaTopicUI;
import com.lormezo.phone.android.growing.ui.sns.TopicUI;
import com.lormezo.phone.android.growing.ui.video.BrowseVideoUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home feed and the daily news, against the server in stubs/ and its data.properties.
 */
public class FeedJobsTest extends AppTest {

	/** The replies of one request type the app receives, as a screen hears them. */
	static List<BaseNetPoster> replies(int type) {
		final List<BaseNetPoster> list = new ArrayList<BaseNetPoster>();
		AppCore.getNetQueue().registerCallback(type, (a, b, c, poster) -> list.add(poster));
		return list;
	}

	/** Sends one request through the app's queue and waits for its reply. */
	static void post(BaseNetPoster poster) throws Exception {
		final List<BaseNetPoster> reply = replies(poster.getType());
		AppCore.getNetQueue().offer(poster);
		waitFor("the reply to " + poster.getType(), () -> reply.size() > 0);
	}

	/** The user scrolls the screen's list to its end (MyScrollView checks every third scroll change). */
	static void scrollToEnd(MyScrollView sv) throws Exception {
		settle(100);
		int end = sv.getChildAt(0).getHeight() - sv.getHeight();
		assertTrue("content taller than the screen", end > 0);
		for (int i = 0; i < 3; i++) {
			sv.scrollTo(0, 0);
			sv.scrollTo(0, end);
		}
	}

	/** The user pulls the list down from its top and lets go. */
	static void pull(View sv) {
		sv.scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 600; y += 50) {
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The Home tab, LauncherUI's first. */
	static HomeUI home(LauncherUI launcher) throws Exception {
		final HomeUI home = SocialJobsTest.tab(launcher, HomeUI.class).get();
		waitFor("the home feed", () -> ((ListView) home.findViewById(R.id.home_video_lv)).getCount() > 1);
		return home;
	}

	@Test
	public void homeFeedShowsTheServersContent() throws Exception {
		LauncherUI launcher = launch();
		HomeUI home = home(launcher);
		ListView qaa = (ListView) home.findViewById(R.id.home_expertqaa_lv);
		assertEquals("早产宝宝喂养答疑", ((TextView) qaa.getAdapter().getView(1, null, qaa).findViewById(R.id.expertqaa_top_titletv)).getText().toString());
		ListView videos = (ListView) home.findViewById(R.id.home_video_lv);
		assertEquals("母乳喂养的姿势", ((VideoInfo) videos.getItemAtPosition(1)).getTitle());
		assertEquals("早产儿的追赶生长", ((TextView) home.findViewById(R.id.dailynews_title_tv)).getText().toString());
		assertEquals(4, AppCore.getDao().getPlateDao().findAll(20, 0).size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> i.getBooleanExtra("app_message", false)));

		// a Q&A opens its topic, a video row its page, the daily news its list, video row 0 the Video tab
		qaa.getAdapter().getView(1, null, qaa).performClick();
		assertEquals(QaaTopicUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		videos.performItemClick(null, 1, 1);
		assertEquals(2L, next(home, BrowseVideoUI.class).getIntent().getLongExtra("videoInfoId", 0));
		home.findViewById(R.id.home_dailynews).performClick();
		next(home, DailyNewsListUI.class);
		videos.performItemClick(null, 0, 0);
		assertEquals("tab_video", launcher.getTabHost().getCurrentTabTag());
	}

	@Test
	public void homePullToRefreshSyncsOnce() throws Exception {
		HomeUI home = home(launch());
		List<BaseNetPoster> syncs = replies(72);
		pull(home.findViewById(R.id.home_rootsv));
		pull(home.findViewById(R.id.home_rootsv)); // while refreshing
		settle(1000);
		assertEquals(1, syncs.size());
		pull(home.findViewById(R.id.home_rootsv)); // the refresh is over
		waitFor("a second refresh", () -> syncs.size() == 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeTopicsPageToTheEnd() throws Exception {
		launch();
		// 21 topics of the expert account of data.properties, each commented once (home topics have a comment)
		post(new LoginPoster("13900000001", "expert123"));
		final List<BaseNetPoster> topics = replies(53);
		final List<BaseNetPoster> comments = replies(55);
		TopicDao dao = AppCore.getDao().getTopicDao();
		for (int i = 0; i < 21; i++) {
			Topic t = new Topic();
			t.setTitle("话题" + i);
			t.setContent("内容");
			t.setPlateServerId(1);
			t.setWaitUpload();
			AppCore.getNetQueue().offer(new UploadTopicPoster(dao.saveTopic(t), "t" + i));
		}
		waitFor("the topics", () -> topics.size() == 21);
		for (BaseNetPoster p : topics) {
			Comment cm = new Comment();
			cm.setTopicSerId(dao.findTopicById(((UploadTopicPoster) p).getTopicId()).getServerId());
			cm.setContent("好");
			cm.setReplyToUsername(""); // see requests.md: a null one fails to serialise
			cm.setWaitUpload();
			AppCore.getNetQueue().offer(new UploadCommentPoster(dao.saveComment(cm), "c" + cm.getTopicSerId()));
		}
		waitFor("the comments", () -> comments.size() == 21);

		HomeUI home = home(launch()); // as after a login, a new launcher
		final ListView list = (ListView) home.findViewById(R.id.home_topiclv);
		assertEquals(20, list.getCount());
		// the list is as tall as its rows laid out: no blank under the last one
		assertEquals(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getBottom());
		List<BaseNetPoster> pages = replies(56);
		MyScrollView sv = (MyScrollView) home.findViewById(R.id.home_rootsv);
		scrollToEnd(sv);
		// the user leaves before the page comes and comes back: the page is asked for again
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		waitFor("the page the screen missed", () -> pages.size() == 1);
		pages.clear();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		waitFor("the second page", () -> list.getCount() == 21);
		scrollToEnd(sv);
		settle(500);
		assertEquals(1, pages.size());
		assertEquals("话题0", ((Topic) list.getItemAtPosition(20)).getTitle());
		list.performItemClick(null, 20, 20);
		Intent topic = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicUI.class.getName(), topic.getComponent().getClassName());
		assertEquals(((Topic) list.getItemAtPosition(20)).getId(), topic.getIntExtra("topicId", 0));
	}

	@Test
	public void dailyNewsPagesToTheEndAndOpensAnItem() throws Exception {
		HomeUI home = home(launch());
		home.findViewById(R.id.home_dailynews).performClick();
		DailyNewsListUI ui = next(home, DailyNewsListUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.dailynews_lv);
		waitFor("the first page", () -> list.getCount() == 20);
		List<BaseNetPoster> pages = replies(65);
		MyScrollView sv = (MyScrollView) ui.findViewById(R.id.dailynews_rootsv);
		// the first try of the second page meets no server; scrolling again asks once more
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		scrollToEnd(sv);
		waitFor("the failed page", () -> pages.size() == 1);
		System.setProperty("growing.server", serverUrl);
		scrollToEnd(sv);
		waitFor("the second page", () -> list.getCount() == 22);
		scrollToEnd(sv);
		settle(500);
		assertEquals(2, pages.size());

		list.performItemClick(null, 21, 21);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("先测量体温，多喝水，必要时遵医嘱用退烧药。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.g_alert_msg_title)).getText().toString());
	}
}
