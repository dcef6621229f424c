package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.gallery.ui.GalleryEntryUI;
import com.lormezo.phone.android.growing.ui.base.MyScrollView;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.smiley.SmileyGrid;
import com.lormezo.phone.android.growing.ui.sns.CreateTopicUI;
import com.lormezo.phone.android.growing.ui.sns.MultiLineImageManager;
import com.lormezo.phone.android.growing.ui.sns.PhotoBrowseUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.sns.TopicUI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.lormezo.phone.android.growing.jobs.SnsJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topics between two accounts (and the community lists of them): one posts a topic with photos through the upload
 * queue, the other reads it, comments (text, smiley, photo; the mistakes), pages the comments, favourites, reports,
 * shares and deletes; the first replies and deletes. Helpers: SnsJobsTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicJobsTest extends AppTest {

	/** A device with an SD card, which the photo pickers need. */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void closeScreens() {
		clearTop();
	}

	@Test
	public void postReadAndComment() throws Exception {
		launch();
		String mom = register("妈妈A");
		SnsUI sns = sns(start());
		TopicListUI topics = plate(sns, 1);

		// Not yet a member: join first, then the new topic with two photos from the picker
		click(topics, R.id.title_btn1);
		confirm();
		post(topics, "宝宝第一次翻身", "今天四个月，终于会翻身了", photo("p1"), photo("p2"));
		leave(topics);
		topics = plate(sns, 1);
		await("the new topic", listing(topics, R.id.topiclist_lv, "宝宝第一次翻身"));

		// Another account reads it, with its two photos (full-screen below)
		logOut();
		register("爸爸B");
		topics = plate(sns(start()), 1);
		await("the topic", listing(topics, R.id.topiclist_lv, "宝宝第一次翻身"));
		tap((ListView) topics.findViewById(R.id.topiclist_lv), 0);
		final TopicUI topic = open(topics, TopicUI.class);
		await("the comments loaded", loaded(topic));
		assertTrue(shows(topic.findViewById(R.id.topicdetail_content_tv), "终于会翻身了"));
		assertTrue(shows(topic.findViewById(R.id.topicdetail_nickname_tv), "妈妈A"));

		// The photos full-screen, share (no WeChat here)
		topic.findViewById(MultiLineImageManager.nineImage[1]).performClick();
		PhotoBrowseUI photos = open(topic, PhotoBrowseUI.class);
		assertEquals("2 / 2", ((TextView) photos.findViewById(R.id.title)).getText().toString());
		leave(photos);
		click(topic, R.id.title_btn1);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

		// Favourite, then unfavourite after the confirm
		click(topic, R.id.topicdetail_favoritecounts_ly);
		await("the favourite", showing(topic, R.id.topicdetail_favoritecounts_tv, "1"));
		click(topic, R.id.topicdetail_favoritecounts_ly);
		confirm();
		await("no favourite", showing(topic, R.id.topicdetail_favoritecounts_tv, "0"));

		// Report it, then once more
		click(topic, R.id.topicdetail_reporttopic_tv);
		pick(0);
		await("the report", toast(topic.getString(R.string.reporttopic_over)));
		click(topic, R.id.topicdetail_reporttopic_iv);
		assertEquals(topic.getString(R.string.reporttopic_already), ShadowToast.getTextOfLatestToast());

		// Commenting joins the plate first; text, a smiley and a photo
		click(topic, R.id.topicdetail_commentcounts_ly);
		confirm();
		await("the comment box", visible(topic, R.id.topicdetail_inputview));
		type(topic, R.id.commentfooter_et, "恭喜宝宝");
		click(topic, R.id.commentfooter_keyboardmode_iv);
		View screen = topic.getWindow().getDecorView();
		await("the smileys", () -> find(screen, v -> v instanceof SmileyGrid) != null);
		((SmileyGrid) find(screen, v -> v instanceof SmileyGrid)).performItemClick(null, 0, 0);
		click(topic, R.id.commentfooter_addphoto_iv);
		pick(1);
		Intent picker = shadowOf(topic).getNextStartedActivityForResult().intent;
		shadowOf(topic).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("CropImage_OutputPath_List",
				new ArrayList<String>(Arrays.asList(photo("p3")))));
		// the photo's first attempt meets no server; the next home screen's first answer sends it again (AppReceiver)
		final int[] photoAnswer = { -1 };
		AppCore.getNetQueue().registerCallback(54, (errType, errCode, errMsg, poster) -> photoAnswer[0] = errType);
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		click(topic, R.id.commentfooter_submit_btn);
		await("the failed attempt", () -> photoAnswer[0] > 0);
		System.setProperty("growing.server", serverUrl);
		build(HomeUI.class, new Intent(topic, HomeUI.class));
		await("the comment upload", toast(topic.getString(R.string.createcomment_uploadover, 1)));
		await("the comment", listing(topic, R.id.commentlist_lv, "恭喜宝宝[Emoji1]"));
		ListView said = (ListView) topic.findViewById(R.id.commentlist_lv);
		Spanned smiley = (Spanned) ((TextView) said.getAdapter().getView(0, null, said).findViewById(R.id.comment_item_content_tv)).getText();
		assertEquals(1, smiley.getSpans(0, smiley.length(), ImageSpan.class).length); // the smiley's picture
		assertEquals(1, AppCore.getDao().getTopicDao().findPhotosUnderTopic(topic.getIntent().getIntExtra("topicId", 0)).size());

		// the mistakes: nothing to send, too much to send
		click(topic, R.id.topicdetail_commentcounts_ly);
		click(topic, R.id.commentfooter_submit_btn);
		assertEquals(topic.getString(R.string.createcomment_content_empty), ShadowToast.getTextOfLatestToast());
		click(topic, R.id.topicdetail_commentcounts_ly);
		type(topic, R.id.commentfooter_et, new String(new char[501]).replace('\0', '长'));
		click(topic, R.id.commentfooter_submit_btn);
		assertEquals(topic.getString(R.string.createcomment_content_large), ShadowToast.getTextOfLatestToast());
		// the rejected text stays for the user to shorten; a comment sent clears it
		TextView box = (TextView) topic.findViewById(R.id.commentfooter_et);
		assertEquals(501, box.getText().length());
		box.setText("");

		// Paging: 21 more comments, a second apart (the app keys a post by its second), make a second page
		for (int i = 1; i <= 21; i++) {
			Thread.sleep(1010 - System.currentTimeMillis() % 1000);
			click(topic, R.id.topicdetail_commentcounts_ly);
			type(topic, R.id.commentfooter_et, "第" + i + "条");
			click(topic, R.id.commentfooter_submit_btn);
			await("the comments counted", showing(topic, R.id.topicdetail_commentcounts_tv, String.valueOf(i + 1)));
		}
		assertEquals("", box.getText().toString());
		final ListView comments = (ListView) topic.findViewById(R.id.commentlist_lv);
		assertEquals(20, comments.getCount());
		scrollToEnd((MyScrollView) topic.findViewById(R.id.topicdetail_rootsv));
		await("the second page", listing(topic, R.id.commentlist_lv, "恭喜宝宝"));
		assertEquals(22, comments.getCount());
		assertEquals(comments.getHeight(), comments.getChildAt(comments.getChildCount() - 1).getBottom()); // no blank under the rows

		// Delete my own comment, after the confirm
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_item_deletecomment_iv).performClick();
		confirm();
		await("the delete", toast(topic.getString(R.string.removecomment_over, 1)));
		assertTrue(lists(comments, topic.getString(R.string.comment_removebyuser)));

		// back to the first account: a reply to the other's comment, then deleting a topic
		logOut();
		logIn(mom, "secret1");
		sns = sns(start());
		// The commented topic is among the hot ones, and in my community, under my plates
		await("the hot topics", listing(sns, R.id.sns_home_hottopiclv, "宝宝第一次翻身"));
		click(sns, R.id.sns_home_mybtn);
		await("my community", listing(sns, R.id.sns_home_mytopiclv, "宝宝第一次翻身"));
		topics = plate(sns, 1);
		await("the topic", listing(topics, R.id.topiclist_lv, "宝宝第一次翻身"));
		tap((ListView) topics.findViewById(R.id.topiclist_lv), "宝宝第一次翻身");
		final TopicUI mine = open(topics, TopicUI.class);
		await("the comments", listing(mine, R.id.commentlist_lv, "第20条"));
		await("the comments loaded", loaded(mine));
		ListView list = (ListView) mine.findViewById(R.id.commentlist_lv);
		list.getAdapter().getView(0, null, list).findViewById(R.id.comment_item_replytocomment_iv).performClick();
		type(mine, R.id.commentfooter_et, "谢谢");
		assertEquals("@爸爸B 谢谢", ((TextView) mine.findViewById(R.id.commentfooter_et)).getText().toString());
		// with the gallery setting at 0 the reply's photo comes from the system album
		mine.getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE).edit().putString("gallery", "0").commit();
		click(mine, R.id.commentfooter_addphoto_iv);
		pick(1);
		Intent album = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("p4")))));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.commentfooter_photopreview).getVisibility());
		click(mine, R.id.commentfooter_submit_btn);
		await("the reply", listing(mine, R.id.commentlist_lv, "@爸爸B 谢谢"));
		// a topic others talk about (hot, on the home page) can't be deleted; a new quiet one can
		click(mine, R.id.topicdetail_deletetopic_iv);
		assertEquals(mine.getString(R.string.topic_remove_notallow), ShadowToast.getTextOfLatestToast());
		leave(mine);
		click(topics, R.id.title_btn1);
		post(topics, "今天的辅食", "南瓜泥");
		leave(topics);
		topics = plate(sns, 1);
		await("the new topic", listing(topics, R.id.topiclist_lv, "今天的辅食"));
		tap((ListView) topics.findViewById(R.id.topiclist_lv), "今天的辅食");
		TopicUI quiet = open(topics, TopicUI.class);
		await("the comments loaded", loaded(quiet));
		click(quiet, R.id.topicdetail_deletetopic_iv);
		confirm();
		await("the topic deleted", toast(quiet.getString(R.string.removetopic_over, 3)));
		assertEquals(View.GONE, quiet.findViewById(R.id.topicdetail_deletetopic_iv).getVisibility());
	}

	/** A comment's upload and delete whose answers come cut short: the comment's upload fails and goes again later; the delete holds. */
	@Test
	public void commentAnswersCutShort() throws Exception {
		launch();
		register("妈妈C");
		SnsUI sns = sns(start());
		TopicListUI topics = plate(sns, 1);
		click(topics, R.id.title_btn1);
		confirm();
		post(topics, "第一次叫妈妈", "八个月");
		leave(topics);
		topics = plate(sns, 1);
		await("the new topic", listing(topics, R.id.topiclist_lv, "第一次叫妈妈"));
		tap((ListView) topics.findViewById(R.id.topiclist_lv), "第一次叫妈妈");
		final TopicUI topic = open(topics, TopicUI.class);
		await("the comments loaded", loaded(topic));

		// the comment's answer is cut short: the waiting dialog closes, and the comment waits to go again
		final int[] commentAnswer = { -1 };
		AppCore.getNetQueue().registerCallback(55, (errType, errCode, errMsg, poster) -> commentAnswer[0] = errType);
		String serverUrl = System.getProperty("growing.server");
		HttpServer front = answering(CUT_SHORT, "uploadc");
		click(topic, R.id.topicdetail_commentcounts_ly);
		type(topic, R.id.commentfooter_et, "真棒");
		click(topic, R.id.commentfooter_submit_btn);
		await("the cut-short answer", () -> commentAnswer[0] > 0);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppCore.getDao().getTopicDao().findUnUploadedComment() != null);
		front.stop(0);
		// the next comment, a second later (the app keys a post by its second), meets no server: the waiting dialog closes too
		commentAnswer[0] = -1;
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
		System.setProperty("growing.server", "http://127.0.0.1:1");
		click(topic, R.id.topicdetail_commentcounts_ly);
		type(topic, R.id.commentfooter_et, "加油");
		click(topic, R.id.commentfooter_submit_btn);
		await("the failed attempt", () -> commentAnswer[0] > 0);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("growing.server", serverUrl);
		build(HomeUI.class, new Intent(topic, HomeUI.class));
		await("the comment", listing(topic, R.id.commentlist_lv, "真棒"));
		await("the next comment", listing(topic, R.id.commentlist_lv, "加油"));

		// the delete's answer is cut short: the server took it, so the comment shows as deleted
		front = answering(CUT_SHORT, "modifyc");
		ListView comments = (ListView) topic.findViewById(R.id.commentlist_lv);
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_item_deletecomment_iv).performClick();
		confirm();
		await("the delete", toast(topic.getString(R.string.removecomment_over, 0)));
		assertTrue(lists(comments, topic.getString(R.string.comment_removebyuser)));
		front.stop(0);
		System.setProperty("growing.server", serverUrl);
	}

	/** Writes a topic in CreateTopicUI, as the plate's create button opens it, with photos from the in-app picker, and waits for the upload queue. */
	static void post(TopicListUI topics, String title, String content, String... photos) throws Exception {
		await("CreateTopicUI", started(topics, CreateTopicUI.class));
		CreateTopicUI create = open(topics, CreateTopicUI.class);
		type(create, R.id.createtopic_title_et, title);
		type(create, R.id.createtopic_content_et, content);
		if (photos.length > 0) {
			find(create.getWindow().getDecorView(), v -> Integer.valueOf(-1).equals(v.getTag())).performClick();
			pick(1);
			Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
			assertEquals(GalleryEntryUI.class.getName(), picker.getComponent().getClassName());
			shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("CropImage_OutputPath_List",
					new ArrayList<String>(Arrays.asList(photos))));
		}
		click(create, R.id.title_btn1);
		assertTrue(create.isFinishing());
		shadowOf(topics).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
		leave(create);
		await("the upload", () -> AppCore.getDao().getTopicDao().findUnUploadedTopic() == null);
	}

	/** The user scrolls the screen to its end. */
	static void scrollToEnd(MyScrollView sv) {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		int end = sv.getChildAt(0).getHeight() - sv.getHeight();
		for (int i = 0; i < 3; i++) {
			sv.scrollTo(0, 0);
			sv.scrollTo(0, end);
		}
	}
}
