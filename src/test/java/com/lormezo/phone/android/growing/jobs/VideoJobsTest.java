/*
 * Drives the Video tab and the video search screen against the stub server, checking the age-based
 * list, paging in pages of 20, retries after offline failures, playback in a WebView and search by
 * tag and keyword. videoTab opens the launcher, switches to the Video tab and waits for the first
 * list, so most tests start from a loaded screen. Offline is simulated by pointing the
 * "growing.server" system property at a local port that answers nothing and then restoring the
 * saved value. The lists from FeedJobsTest.replies grow by one for each answer of a request type,
 * failed answers included, which lets the tests count page requests.
 */
package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.video.BrowseVideoUI;
import com.lormezo.phone.android.growing.ui.video.VideoSearchUI;
import com.lormezo.phone.android.growing.ui.video.VideoUI;

import org.junit.Test;

import java.util.List;

import static com.lormezo.phone.android.growing.jobs.FeedJobsTest.pull;
import static com.lormezo.phone.android.growing.jobs.FeedJobsTest.replies;
import static com.lormezo.phone.android.growing.jobs.FeedJobsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos by age, watching one, searching them, against the server in stubs/ and its data.properties
 * (videos 1-4, and 5-25 for ages 12-24 with the tag 早教).
 */
public class VideoJobsTest extends AppTest {

	/** The Video tab, as the user opens it. */
	static VideoUI videoTab() throws Exception {
		LauncherUI launcher = launch();
		click(launcher, R.id.main_tab_video);
		assertEquals("tab_video", launcher.getTabHost().getCurrentTabTag());
		// SocialJobsTest.tab asserts that the tab host's current screen is a VideoUI before
		// handing back its controller.
		final VideoUI ui = SocialJobsTest.tab(launcher, VideoUI.class).get();
		final ListView list = (ListView) ui.findViewById(R.id.video_homelv);
		// The first load is asynchronous, so callers must not read counts before at least one row
		// is shown.
		waitFor("the videos", () -> list.getCount() > 0);
		return ui;
	}

	static String title(ListView list, int position) {
		return ((VideoInfo) list.getItemAtPosition(position)).getTitle();
	}

	/** Types a keyword and presses the keyboard's search key. */
	static void search(Activity ui, String keyword) {
		EditText et = (EditText) ui.findViewById(R.id.videosearch_textinput);
		et.setText(keyword);
		// IME_ACTION_DONE runs the field's editor-action listener, as pressing the keyboard's
		// search key does.
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void videosForTheAgeWithRecommendedAndPaging() throws Exception {
		VideoUI ui = videoTab();
		// no child: age 0, videos 1 and 2, both recommended; spots for the months up to the oldest video's
		final ListView list = (ListView) ui.findViewById(R.id.video_homelv);
		assertEquals(2, list.getCount());
		assertEquals("母乳喂养的姿势", title(list, 0));
		// One gallery child for each of the two recommended videos.
		assertEquals(2, ((ViewGroup) ui.findViewById(R.id.video_top_gallery)).getChildCount());
		ViewGroup spots = (ViewGroup) ui.findViewById(R.id.video_spotly);
		// More than 12 spots guarantees that the spot at index 12, clicked below, exists.
		assertTrue(spots.getChildCount() > 12);
		assertTrue(spots.getChildAt(0).isSelected());

		// month 12: 23 videos, 20 a page
		spots.getChildAt(12).performClick();
		// The first page holds 20 of month 12's 23 videos.
		waitFor("the videos of month 12", () -> list.getCount() == 20);
		assertTrue(spots.getChildAt(12).isSelected());
		List<BaseNetPoster> pages = replies(69);
		MyScrollView sv = (MyScrollView) ui.findViewById(R.id.video_rootsv);
		// offline, the second page fails; back online, it is asked again
		String serverUrl = System.getProperty("growing.server");
		// Nothing listens on port 1 of the loopback address, so the page request fails quickly.
		System.setProperty("growing.server", "http://127.0.0.1:1");
		scrollToEnd(sv);
		// The failed request still counts as one answer of type 69.
		waitFor("the failed page", () -> pages.size() == 1);
		System.setProperty("growing.server", serverUrl);
		scrollToEnd(sv);
		// 20 rows plus the 3 left on the second page give 23.
		waitFor("the second page", () -> list.getCount() == 23);
		scrollToEnd(sv);
		settle(500);
		// The scroll after all 23 rows loaded must not ask again, so the count stays at 2: the
		// failed page and the one that came through.
		assertEquals(2, pages.size());
		assertEquals("第一口辅食", title(list, 22));
		// a failed pull ends, so a later one refreshes
		System.setProperty("growing.server", "http://127.0.0.1:1");
		pull(sv);
		// The third answer is the refresh that failed offline.
		waitFor("the failed refresh", () -> pages.size() == 3);
		System.setProperty("growing.server", serverUrl);
		pull(sv);
		// A successful refresh replaces the list with the first page, so the count falls from 23
		// back to 20.
		waitFor("the first page again", () -> list.getCount() == 20);
	}

	/** A child born early (24 weeks, 63 days ago), its due date still 7 weeks ahead: aged 0 months, not 1. */
	@Test
	public void aChildBeforeItsDueDateIsAgedZeroMonths() throws Exception {
		HomeUI home = GrowthJobsTest.home();
		GrowthJobsTest.addChild(home, "早早", "700", R.id.createchild_gender_female, 24);
		GrowthJobsTest.resume(home);
		LauncherUI launcher = (LauncherUI) home.getParent();
		// Leaving the Home tab pauses it, as Android's tab host does; it then names the child on screen.
		SocialJobsTest.tab(launcher, HomeUI.class).pause();
		click(launcher, R.id.main_tab_video);
		VideoUI ui = SocialJobsTest.tab(launcher, VideoUI.class).get();
		// child_currage formatted with 0 is the text expected for a child still before its due
		// date.
		assertEquals(ui.getString(R.string.child_currage, 0), ((TextView) ui.findViewById(R.id.video_childage)).getText().toString());
	}

	@Test
	public void watchAVideo() throws Exception {
		VideoUI ui = videoTab();
		ListView list = (ListView) ui.findViewById(R.id.video_homelv);
		// A null view at position 0 is enough for the item click listener to open the first video.
		list.performItemClick(null, 0, 0);
		BrowseVideoUI watch = next(ui, BrowseVideoUI.class);
		WebView web = (WebView) watch.findViewById(R.id.browsevideo_wv);
		// The page URL is built from the stub server's port, so it changes on every run.
		assertEquals("http://127.0.0.1:" + server.port() + "/res/data/pages/video2.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void searchByTagAndKeyword() throws Exception {
		VideoUI videos = videoTab();
		click(videos, R.id.title_btn1);
		final VideoSearchUI ui = next(videos, VideoSearchUI.class);
		final ViewGroup tags = (ViewGroup) ui.findViewById(R.id.videosearch_tagly);
		waitFor("the tags", () -> tags.getChildCount() > 0);
		final ListView list = (ListView) ui.findViewById(R.id.videosearch_lv);
		View emptyTv = ui.findViewById(R.id.videosearch_emptytv);

		// the tag 早教: 22 videos, 20 a page
		View tag = null;
		// Scans every row of the tag layout; tag keeps the last view whose text is 早教.
		for (int r = 0; r < tags.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) tags.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if ("早教".equals(((TextView) row.getChildAt(i)).getText().toString())) {
					tag = row.getChildAt(i);
				}
			}
		}
		tag.performClick();
		waitFor("the tag's videos", () -> list.getCount() == 20);
		List<BaseNetPoster> pages = replies(70);
		MyScrollView sv = (MyScrollView) ui.findViewById(R.id.videosearch_rootsv);
		scrollToEnd(sv);
		// The 20 rows plus the 2 on the second page give 22.
		waitFor("the second page", () -> list.getCount() == 22);
		scrollToEnd(sv);
		settle(500);
		// Only the second page was requested; scrolling again at the end sent nothing more.
		assertEquals(1, pages.size());

		search(ui, "辅食");
		waitFor("the keyword's video", () -> list.getCount() == 1);
		assertEquals("第一口辅食", title(list, 0));
		assertEquals(View.GONE, emptyTv.getVisibility());

		search(ui, "没有这个视频");
		// An empty result shows the empty text, while a match hides it.
		waitFor("the empty state", () -> emptyTv.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());
	}
}
