package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.TabShadows;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.user.GetVerifyCodePoster;
import com.lormezo.phone.android.growing.network.user.LoginPoster;
import com.lormezo.phone.android.growing.network.user.ModifyNicknamePoster;
import com.lormezo.phone.android.growing.network.user.RegisterPoster;
import com.lormezo.phone.android.growing.network.user.UploadAvatarPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.sns.SaveTopicHelper;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.user.MyAttentionUI;
import com.lormezo.phone.android.growing.ui.user.MyFansUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.UserAttentionUI;
import com.lormezo.phone.android.growing.ui.user.UserFansUI;
import com.lormezo.phone.android.growing.ui.user.UserHomeUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Two accounts, registered through the server; one follows the other, from the screens. */
public class SocialJobsTest extends AppTest {
	static final String PASSWORD = "secret12";

	/** Sends one request through the app's queue and waits for its answer; returns {status, result code}. */
	public static int[] post(BaseNetPoster poster) throws Exception {
		final int[] reply = {Integer.MIN_VALUE, 0};
		final int type = poster.getType();
		NetCallback callback = new NetCallback() {
			public void onResponse(int status, int code, String msg, BaseNetPoster p) {
				reply[0] = status;
				reply[1] = code;
			}
		};
		AppCore.getNetQueue().registerCallback(type, callback);
		AppCore.getNetQueue().offer(poster);
		waitFor("reply to " + type, () -> reply[0] != Integer.MIN_VALUE);
		AppCore.getNetQueue().unregisterCallback(type, callback);
		return reply;
	}

	/** Registers a new account (the code from the SMS), names it and gives it an avatar; the app is then logged in as it. */
	public static String account(String mobile, String nickname) throws Exception {
		post(new GetVerifyCodePoster(mobile));
		assertEquals(0, post(new RegisterPoster(mobile, server.lastCode(mobile), PASSWORD))[1]);
		assertEquals(0, post(new ModifyNicknamePoster(nickname))[1]);
		AppCore.getDao().getUserInfoDao().set(5, nickname); // as SetPersonInfoUI does on success
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), mobile + ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(0, post(new UploadAvatarPoster(png.getPath()))[1]);
		return AppCore.getUin();
	}

	/** Saves a topic in plate 1 as the topic screen does, and lets the background upload send it. */
	public static void postTopic(String title) throws Exception {
		SaveTopicHelper topic = new SaveTopicHelper();
		topic.setPlateSerId(1);
		topic.setTitle(title);
		topic.setContent("怎么办？");
		topic.save(new ArrayList());
		SnsCore.getUploadManager().contPost();
		waitFor("the topic uploaded", () -> AppCore.getDao().getTopicDao().findUnUploadedTopic() == null);
	}

	public static void login(String mobile) throws Exception {
		assertEquals(0, post(new LoginPoster(mobile, PASSWORD))[1]);
	}

	/** Waits until the list shows this many members (a list with none shows one empty row). */
	static Member row(ListView list, int count, int position) throws Exception {
		waitFor("a list of " + count, () -> list.getAdapter().getCount() == Math.max(1, count)
				&& (count == 0) == (list.getAdapter().getItem(0) == null));
		return (Member) list.getAdapter().getItem(position);
	}

	static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void search(Activity ui, int id, String keyword) {
		EditText et = (EditText) ui.findViewById(id);
		et.setText(keyword);
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/** The current tab's screen, as LauncherUI's TabHost shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> tab(LauncherUI launcher, Class<T> type) {
		ActivityController<?> current = ((TabShadows.LocalActivities) Shadow.extract(launcher.getLocalActivityManager())).current;
		assertEquals(type, current.get().getClass());
		return (ActivityController<T>) current;
	}

	@Test
	public void followAndFans() throws Exception {
		LauncherUI launcher = launch();
		String mom = account("13800000011", "乐乐妈妈");
		postTopic("宝宝几个月会翻身");
		String dad = account("13800000012", "豆豆爸爸");
		// Dad: Mom's home page, then follow her; the button turns to "following".
		// The Intent UIHelper.browseUserHome makes, as from an avatar in a topic. Offline, the page opens without
		// her profile; back online, a pull loads it.
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		List<BaseNetPoster> topicReplies = FeedJobsTest.replies(56);
		ActivityController<UserHomeUI> homeUi = Robolectric.buildActivity(UserHomeUI.class,
				new Intent(RuntimeEnvironment.getApplication(), UserHomeUI.class).putExtra("tahome_uin", mom)).setup();
		UserHomeUI home = homeUi.get();
		waitFor("the failed page", () -> topicReplies.size() == 1);
		System.setProperty("growing.server", serverUrl);
		FeedJobsTest.pull(home.findViewById(R.id.tahome_rootsv));
		waitFor("Mom's page", () -> ((ListView) home.findViewById(R.id.tahome_topic_lv)).getAdapter().getCount() == 1);
		assertEquals("乐乐妈妈", text(home, R.id.tahome_nickname_tv));
		assertEquals("宝宝几个月会翻身", ((Topic) ((ListView) home.findViewById(R.id.tahome_topic_lv)).getAdapter().getItem(0)).getTitle());
		assertEquals("0", text(home, R.id.tahome_fanscounts_tv));
		click(home, R.id.tahome_addatten_ly);
		waitFor("following", () -> home.findViewById(R.id.tahome_alreadyatten_ly).getVisibility() == View.VISIBLE);
		assertEquals("1", text(home, R.id.tahome_fanscounts_tv));
		homeUi.pause(); // Dad leaves the page

		// Mom: her fans list shows Dad, with search; she follows him back from the row.
		login("13800000011");
		click(launcher, R.id.main_tab_my);
		MySelfUI my = tab(launcher, MySelfUI.class).get();
		click(my, R.id.userhome_fans_ly);
		MyFansUI fans = next(my, MyFansUI.class);
		ListView fansList = (ListView) fans.findViewById(R.id.myfans_lv);
		assertEquals(dad, row(fansList, 1, 0).getUsername());
		rowView(fansList, 0).findViewById(R.id.attenuser_item_fans_btn).performClick();
		waitFor("following back", () -> ((Member) fansList.getAdapter().getItem(0)).isAttentionTa());
		search(fans, R.id.myfans_search_et, "乐乐");
		row(fansList, 0, 0);
		search(fans, R.id.myfans_search_et, "豆豆");
		row(fansList, 1, 0);

		// The users Mom follows, with search.
		click(my, R.id.userhome_atten_ly);
		MyAttentionUI atten = next(my, MyAttentionUI.class);
		ListView attenList = (ListView) atten.findViewById(R.id.myattention_lv);
		assertEquals(dad, row(attenList, 1, 0).getUsername());
		search(atten, R.id.myattention_search_et, "妈妈");
		row(attenList, 0, 0);

		// Dad's page from the fans row shows "each other"; his following and fans lists show Mom.
		fansList.performItemClick(rowView(fansList, 0), 0, 0);
		UserHomeUI dadHome = next(fans, UserHomeUI.class);
		waitFor("Dad's page", () -> dadHome.findViewById(R.id.tahome_eachotheratten_ly).getVisibility() == View.VISIBLE);
		assertEquals("1", text(dadHome, R.id.tahome_attencounts_tv));
		click(dadHome, R.id.userhome_atten_ly);
		UserAttentionUI hisAtten = next(dadHome, UserAttentionUI.class);
		assertEquals(mom, row((ListView) hisAtten.findViewById(R.id.userattention_lv), 1, 0).getUsername());
		click(dadHome, R.id.userhome_fans_ly);
		UserFansUI hisFans = next(dadHome, UserFansUI.class);
		assertEquals(mom, row((ListView) hisFans.findViewById(R.id.userfans_lv), 1, 0).getUsername());
		// Unfollow from his page.
		click(dadHome, R.id.tahome_eachotheratten_ly);
		waitFor("not following", () -> dadHome.findViewById(R.id.tahome_addatten_ly).getVisibility() == View.VISIBLE);
		assertEquals("0", text(dadHome, R.id.tahome_fanscounts_tv));
	}
}
