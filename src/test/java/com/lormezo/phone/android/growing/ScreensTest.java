/*
 * Signs in a new account, then fills the server and the local database with rows that the screens
 * can show. It then opens every activity the manifest declares, giving each one a shared Intent
 * that carries every extra any screen reads. Each screen gets the full lifecycle and 300 ms for
 * its requests to return, is drawn to a PNG, and is destroyed. Failures are collected so that one
 * run names every failing screen. The order of steps matters: launch comes before sign-in, and the
 * tab syncs run before the queries that need their rows.
 */
package com.lormezo.phone.android.growing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.MessageRulesTest;
import com.lormezo.phone.android.growing.network.sns.UploadTopicMsg;
import com.lormezo.phone.android.growing.network.sns.UploadTopicReqResp;
import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;
import com.lormezo.phone.android.growing.ui.reviews.GrowReviewsUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.MyTopicUI;
import com.lormezo.phone.android.growing.ui.user.RegisterUI;
import com.lormezo.phone.android.growing.ui.user.SettingUI;
import com.lormezo.phone.android.growing.ui.video.VideoUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/**
 * Every screen the manifest declares opens, logged in, with the Intent extras its callers give, so that
 * its layouts inflate with each looked-up view present and of the class the code casts it to. Each screen's
 * picture goes to <tmp>/screens/<Screen>.png for a look.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {
	/**
	 * Each PNG is named by the activity's simple class name. A screen opened twice overwrites its
	 * earlier picture.
	 */
	private static final File PICTURES = new File(System.getProperty("java.io.tmpdir"), "screens");

	/**
	 * The view must exist and be an EditText; otherwise the cast or the call throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in a new account as a user does, through RegisterUI and the code of the server's SMS. */
	static void signIn() throws Exception {
		// Each account gets its own number, so the code the server records for it can be looked up
		// by that number.
		final String mobile = MessageRulesTest.newMobile();
		RegisterUI reg = Robolectric.buildActivity(RegisterUI.class).setup().get();
		type(reg, R.id.reg_mobile_et, mobile);
		click(reg, R.id.reg_getvcode);
		// The code request runs off the main thread, so the stub server's record for this mobile
		// is polled for up to 10 s.
		waitFor("the SMS code", () -> server.lastCode(mobile) != null);
		type(reg, R.id.reg_vcode_et, server.lastCode(mobile));
		type(reg, R.id.reg_passwd_et, "secret1");
		click(reg, R.id.reg_submit_btn);
		// The login finishes on worker threads; AppCore stops reporting anonymous once the account
		// is signed in.
		waitFor("the login", () -> !AppCore.isAnonymous());
	}

	/** Opens the screen as the system does, lets its requests come back, keeps its picture, and leaves it. */
	static Activity open(Intent intent) throws Exception {
		// The class is taken from the Intent's component name, so any manifest entry can be built.
		// setup drives it through create, start and resume.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		settle(300);
		Bitmap picture = draw(c.get());
		PICTURES.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(PICTURES, c.get().getClass().getSimpleName() + ".png"));
		// PNG is lossless, so the quality argument of 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The returned activity is already destroyed. Callers only read views from it, as the
		// title-bar check at the end does.
		c.pause().stop().destroy();
		return c.get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void everyScreenOpens() throws Exception {
		// For an anonymous user, launch waits for the app sync, so the sign-in that follows does
		// not race the database switch.
		launch();
		signIn();
		// What the screens show: the tabs' syncs (plates, expert Q&A, videos, news), a topic of ours with a photo,
		// another user, a child with its notices, an address, a system message (the server's bulletin).
		String other = MessageRulesTest.register(MessageRulesTest.newMobile(), "pw");
		UploadTopicMsg upload = new UploadTopicMsg();
		upload.setTitle("宝宝第一次翻身");
		upload.setContent("今天宝宝自己翻身了。");
		upload.setPlateId(1);
		upload.setMark("screens");
		// The topic is uploaded straight through the message API for the signed-in uin, and a
		// result of 0 is expected back.
		assertEquals(0, MessageRulesTest.call(new UploadTopicReqResp(), AppCore.getUin(), upload));
		// Home's first answer starts the app sync (AppReceiver, Heartbeat 1 s later), which brings the bulletin.
		ActivityController<HomeUI> home = Robolectric.buildActivity(HomeUI.class, intent(HomeUI.class)).setup();
		waitFor("the expert Q&A", () -> !AppCore.getDao().getTopicDao().findExpertQaa().isEmpty());
		waitFor("the bulletin", () -> {
			// Idling with a time advance moves the looper's clock forward, so delayed posts such
			// as the heartbeat a second later become due; a plain idle would not run them.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return !AppCore.getDao().getConversationDao().findSysConv().isEmpty();
		});
		home.pause().stop().destroy();
		// Opening these tabs starts their syncs, which bring in the videos and this user's topic
		// that the waits below depend on.
		for (Class<?> tab : Arrays.asList(VideoUI.class, SnsUI.class, MySelfUI.class, MyTopicUI.class)) {
			open(intent(tab));
		}
		waitFor("our topic", () -> !AppCore.getDao().getTopicDao().findTopicsByUser(AppCore.getUin(), Long.MAX_VALUE, 1, 0).isEmpty());
		waitFor("the videos", () -> !AppCore.getDao().getVideoInfoDao().findRecommend().isEmpty());
		Topic topic = (Topic) AppCore.getDao().getTopicDao().findTopicsByUser(AppCore.getUin(), Long.MAX_VALUE, 1, 0).get(0);
		TopicPhoto photo = new TopicPhoto();
		photo.setTopicId(topic.getId());
		// The photo points at an image the stub server serves, so screens that show the topic's
		// photo load a real file.
		photo.setUrl("http://127.0.0.1:" + server.port() + "/res/data/images/plate1.png");
		photo.setThumbUrl(photo.getUrl());
		AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
		Topic qaa = (Topic) AppCore.getDao().getTopicDao().findExpertQaa().get(0);
		VideoInfo video = (VideoInfo) AppCore.getDao().getVideoInfoDao().findRecommend().get(0);
		Conversation conv = (Conversation) AppCore.getDao().getConversationDao().findSysConv().get(0);
		Child child = new Child();
		child.setName("小米");
		child.setGender("1");
		// Times are in seconds: 90 × 86400 = 7,776,000, so the child was born 90 days ago.
		child.setBirthDate(System.currentTimeMillis() / 1000 - 90 * 86400);
		child.setDueDate(child.getBirthDate());
		child.setGestationBirth(280);
		child.setCreationDate(System.currentTimeMillis() / 1000);
		// The id returned by save becomes the childId extra for every screen below.
		int childId = AppCore.getDao().getChildDao().save(child);
		// The notices of type 1 awaited next are looked for only after this child's reviews screen
		// has been opened.
		open(intent(GrowReviewsUI.class).putExtra("childId", childId));
		waitFor("the notices", () -> !AppCore.getDao().getReviewsNoticeDao().findByType(1).isEmpty());
		ReviewsNotice notice = (ReviewsNotice) AppCore.getDao().getReviewsNoticeDao().findByType(1).get(0);
		Address address = new Address();
		// The server id 77 matches the addressId extra of 77L given to every screen.
		address.setServerId(77);
		address.setAddressee("张三");
		address.setPhone("13900001111");
		address.setRecAddress("人民路 1 号");
		AppCore.getDao().getAddressDao().save(address);
		File image = new File(AppConstants.cameraDir, "screens.jpg");
		image.getParentFile().mkdirs();
		// A real 320×240 JPEG gives the gallery, preview and crop screens a file they can decode.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", image);
		ArrayList<String> images = new ArrayList<String>(Arrays.asList(image.getPath()));

		// The PackageManager list includes every declared activity, so the tabs opened above are
		// opened again here.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			// One Intent carries every extra any caller passes; each screen reads only its own
			// keys. topicId is this user's topic, except for QaaTopicUI.
			Intent intent = intent(Class.forName(info.name)).putExtra("childId", childId).putExtra("plateId", 1L)
					.putExtra("topicId", topic.getId()).putExtra("tahome_uin", other).putExtra("addressId", 77L)
					.putExtra("videoInfoId", video.getServerId()).putExtra("reviewsNoticeId", notice.getId())
					.putExtra("sysMsgType", conv.getMsgType()).putExtra("sns_gallery_localId", topic.getId())
					.putExtra("sns_gallery_temp_paths", images).putExtra("preview_image_list", images)
					.putExtra("CropImage_ImgPath", image.getPath()).putExtra("CropImage_OutputPath", image.getPath() + ".out");
			if (info.name.endsWith(".QaaTopicUI")) {
				intent.putExtra("topicId", qaa.getId());
			}
			try {
				open(intent);
			} catch (Throwable e) {
				StringWriter w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				// Each stack trace is cut to its first 1500 characters, so a 4000-character trace
				// keeps only its opening part.
				failed.add(info.name + ": " + w.toString().substring(0, Math.min(1500, w.toString().length())));
			}
		}
		// The message lists every failure, separated by blank lines.
		assertEquals(String.join("\n\n", failed), 0, failed.size());
		// Screens that fade a background of theirs leave the others alone: a title bar keeps its colour.
		Activity last = open(intent(SettingUI.class));
		// The title's grandparent is the bar holding it. 255 means its background drawable is
		// fully opaque after all the other screens have run.
		assertEquals(255, ((View) last.findViewById(R.id.title).getParent().getParent()).getBackground().getAlpha());
	}
}
