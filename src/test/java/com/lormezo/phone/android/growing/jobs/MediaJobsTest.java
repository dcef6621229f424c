package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.gallery.CacheService;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.gallery.ui.AlbumPreviewUI;
import com.lormezo.phone.android.growing.gallery.ui.CropImageNewUI;
import com.lormezo.phone.android.growing.gallery.ui.GalleryEntryUI;
import com.lormezo.phone.android.growing.gallery.ui.GalleryUI;
import com.lormezo.phone.android.growing.gallery.ui.ImagePreviewUI;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.sns.CreateTopicUI;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.user.PersonInfoUI;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking photos from the album and cropping, over the device's media store with images this
 * run puts there; the background upload of a topic photo surviving a failed attempt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends AppTest {

	/** The device's media store as the system's provider answers it: images and their thumbnails over SQLite. */
	public static class MediaStoreProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
			return true;
		}

		private static String table(Uri uri) {
			return uri.getPathSegments().get(2).equals("thumbnails") ? "thumbnails" : "images";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(table(uri));
			if (uri.getPathSegments().size() > 3) {
				builder.appendWhere("_id=" + ContentUris.parseId(uri));
			}
			return builder.query(db, projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void mediaStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** A real JPEG of the given size in the album (bucket), registered in the media store as the camera app does. */
	static Uri putImage(String bucket, String name, int width, int height) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 40));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Also readies the native graphics on this thread before the app decodes on its own threads.
		assertEquals(width, BitmapFactory.decodeFile(file.getPath()).getWidth());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Picks the row of the list dialog on screen, as a tap does. */
	static void chooseInDialog(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		list.performItemClick(list, position, position);
	}

	/** Hands the finished activity's result to the one that started it, as the system does. */
	static void returnResult(Activity from, Activity to, int requestCode) {
		assertTrue(from.isFinishing());
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	static void waitForItems(final GridView grid, final int count) throws Exception {
		waitFor(count + " items", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
			}
		});
	}

	/** Like waitFor, with the main looper's clock moving meanwhile, so the app's delayed posts run too. */
	static void waitTicking(String what, final Callable<Boolean> condition) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return condition.call();
			}
		});
	}

	/** Signs in as the QQ user with this openid, through the My tab and LoginUI's QQ button. */
	static void loginWithQQ(String openid) throws Exception {
		System.setProperty("growing.qq.openid", openid);
		LauncherUI launcher = launch();
		click(launcher, R.id.main_tab_my);
		final LoginUI login = next(launcher, LoginUI.class);
		click(login, R.id.login_qqbtn);
		waitFor("the QQ login", new Callable<Boolean>() {
			public Boolean call() {
				return !AppCore.isAnonymous() && login.isFinishing();
			}
		});
	}

	/** A 400x300 album photo cropped into the avatar: a 300x300 square, uploaded as the user's avatar. */
	@Test
	public void cropAnAlbumPhotoIntoTheAvatar() throws Exception {
		Uri image = putImage("Camera", "me.jpg", 400, 300);
		loginWithQQ("bg-avatar");
		PersonInfoUI person = Robolectric.buildActivity(PersonInfoUI.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoUI.class)).setup().get();
		click(person, R.id.personinfo_avatar_ly);
		chooseInDialog(1);
		IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The system album answers with the picked image's Uri.
		shadowOf(person).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
		ShadowLooper.idleMainLooper();

		int cropRequest = shadowOf(person).peekNextStartedActivityForResult().requestCode;
		CropImageNewUI crop = next(person, CropImageNewUI.class);
		ShadowLooper.idleMainLooper();
		click(crop, R.id.cropimagenew_ok);
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("CropImage_OutputPath"));
		assertEquals(300, cropped.getWidth());
		assertEquals(300, cropped.getHeight());
		returnResult(crop, person, cropRequest);
		waitFor("the uploaded avatar", new Callable<Boolean>() {
			public Boolean call() {
				return ((String) AppCore.getDao().getUserInfoDao().get(8, "")).length() > 0;
			}
		});
		// The uploaded avatar is always 640x640.
		Bitmap avatar = BitmapFactory.decodeFile((String) AppCore.getDao().getUserInfoDao().get(8, ""));
		assertEquals(640, avatar.getWidth());
		assertEquals(640, avatar.getHeight());
	}

	/** Two of three album photos picked in the in-app picker go into a new topic with their sizes. */
	@Test
	public void pickPhotosIntoATopic() throws Exception {
		putImage("Camera", "a.jpg", 320, 240);
		putImage("Camera", "b.jpg", 200, 300);
		putImage("Camera", "c.jpg", 100, 100);
		launch();
		// The new-topic screen, as a plate's topic list opens it.
		CreateTopicUI create = Robolectric.buildActivity(CreateTopicUI.class, new Intent(RuntimeEnvironment.getApplication(), CreateTopicUI.class).putExtra("plateId", 1L)).setup().get();
		create.findViewById(R.id.createtopic_preview_ly).findViewWithTag(Integer.valueOf(-1)).performClick();
		chooseInDialog(1);

		int entryRequest = shadowOf(create).peekNextStartedActivityForResult().requestCode;
		GalleryEntryUI entry = next(create, GalleryEntryUI.class);
		int galleryRequest = shadowOf(entry).peekNextStartedActivityForResult().requestCode;
		GalleryUI gallery = next(entry, GalleryUI.class);
		GridView folders = (GridView) gallery.findViewById(R.id.media_gv);
		waitForItems(folders, 1);
		folders.performItemClick(folders.getChildAt(0), 0, 0);

		int albumRequest = shadowOf(gallery).peekNextStartedActivityForResult().requestCode;
		AlbumPreviewUI album = next(gallery, AlbumPreviewUI.class);
		GridView images = (GridView) album.findViewById(R.id.media_in_folder_gv);
		waitForItems(images, 3);
		// newest first: c, b, a
		images.getChildAt(1).findViewById(R.id.media_cbx).performClick();
		images.getChildAt(2).findViewById(R.id.media_cbx).performClick();
		click(album, R.id.media_send);

		returnResult(album, gallery, albumRequest);
		returnResult(gallery, entry, galleryRequest);
		returnResult(entry, create, entryRequest);

		((EditText) create.findViewById(R.id.createtopic_title_et)).setText("Two photos");
		((EditText) create.findViewById(R.id.createtopic_content_et)).setText("from the album");
		click(create, R.id.title_btn1);
		waitFor("the saved topic with two photos", new Callable<Boolean>() {
			public Boolean call() {
				Topic topic = AppCore.getDao().getTopicDao().findUnUploadedTopic();
				return topic != null && AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()).size() == 2;
			}
		});
		List photos = AppCore.getDao().getTopicDao().findPhotosByTopic(AppCore.getDao().getTopicDao().findUnUploadedTopic().getId());
		assertEquals(200, ((TopicPhoto) photos.get(0)).getWidth());
		assertEquals(300, ((TopicPhoto) photos.get(0)).getHeight());
		assertEquals(320, ((TopicPhoto) photos.get(1)).getWidth());
		assertEquals(240, ((TopicPhoto) photos.get(1)).getHeight());
	}

	/** With the gallery setting at 0, a new topic's photo comes from the system album. */
	@Test
	public void aTopicPhotoFromTheSystemAlbum() throws Exception {
		Uri image = putImage("Camera", "d.jpg", 160, 120);
		launch();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(ApplicationContext.getDefaultPreferenceName(), Context.MODE_PRIVATE).edit().putString("gallery", "0").commit();
		CreateTopicUI create = Robolectric.buildActivity(CreateTopicUI.class, new Intent(app, CreateTopicUI.class).putExtra("plateId", 1L)).setup().get();
		create.findViewById(R.id.createtopic_preview_ly).findViewWithTag(Integer.valueOf(-1)).performClick();
		chooseInDialog(1);
		IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(create).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
		((EditText) create.findViewById(R.id.createtopic_title_et)).setText("One photo");
		((EditText) create.findViewById(R.id.createtopic_content_et)).setText("from the system album");
		click(create, R.id.title_btn1);
		waitFor("the saved topic with its photo", () -> {
			Topic topic = AppCore.getDao().getTopicDao().findUnUploadedTopic();
			return topic != null && AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()).size() == 1;
		});
		TopicPhoto photo = (TopicPhoto) AppCore.getDao().getTopicDao().findPhotosByTopic(AppCore.getDao().getTopicDao().findUnUploadedTopic().getId()).get(0);
		assertEquals(160, photo.getWidth());
	}

	/** Ticking 原图 (send the original) in the preview of a picked photo shows that photo's file size. */
	@Test
	public void originalTickShowsThePhotosSize() throws Exception {
		putImage("Camera", "a.jpg", 640, 480);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryEntryUI.class).putExtra("max_select_count", 9);
		GalleryEntryUI entry = Robolectric.buildActivity(GalleryEntryUI.class, intent).setup().get();
		GalleryUI gallery = next(entry, GalleryUI.class);
		GridView folders = (GridView) gallery.findViewById(R.id.media_gv);
		waitForItems(folders, 1);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		AlbumPreviewUI album = next(gallery, AlbumPreviewUI.class);
		GridView images = (GridView) album.findViewById(R.id.media_in_folder_gv);
		waitForItems(images, 1);
		images.getChildAt(0).findViewById(R.id.media_cbx).performClick();
		click(album, R.id.media_preview);

		ImagePreviewUI preview = next(album, ImagePreviewUI.class);
		click(preview, R.id.orignal_image_tip);
		assertEquals("原图(" + Formatter.formatFileSize(preview, photo.length()) + ")",
				((TextView) preview.findViewById(R.id.orignal_image_tip)).getText().toString());
	}

	/** Scrolling fast through an album of 32 photos while the first thumbnail is still decoding; every thumbnail still comes. */
	@Test
	public void everyThumbnailOfAFastScrollComes() throws Exception {
		final String[] paths = new String[32];
		for (int i = 0; i < paths.length; i++) {
			putImage("Camera", "p" + i + ".jpg", 40, 30);
			paths[i] = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg").getPath();
		}
		// The first decode is slow: the decode thread stays busy until the scroll has gone by.
		final CountDownLatch busy = new CountDownLatch(1);
		final CountDownLatch scrolled = new CountDownLatch(1);
		GalleryCore.getHandlerThread().getDecodeHandler().post(() -> {
			busy.countDown();
			try {
				scrolled.await();
			} catch (InterruptedException e) {
			}
		});
		busy.await();
		final CacheService cache = GalleryCore.getCacheService();
		for (String path : paths) {
			cache.loadBitmap(path, path, 0);
		}
		scrolled.countDown();
		// The grid asks again for each thumbnail it draws.
		waitFor("every thumbnail", () -> {
			boolean all = true;
			for (String path : paths) {
				all &= cache.loadBitmap(path, path, 0) != null;
			}
			return all;
		});
	}

	/** With no image in the album the picker shows no folder once the query has answered, and its broadcast. */
	@Test
	public void emptyAlbumShowsNoFolders() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryEntryUI.class).putExtra("max_select_count", 9);
		GalleryEntryUI entry = Robolectric.buildActivity(GalleryEntryUI.class, intent).setup().get();
		final GalleryUI gallery = next(entry, GalleryUI.class);
		waitFor("the progress dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(0, ((GridView) gallery.findViewById(R.id.media_gv)).getAdapter().getCount());
		// The waiting dialog told the app's processes which one is busy.
		Intent active = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.lormezo.phone.android.growing.ui.ACTION_ACTIVE", active.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), active.getStringExtra("_application_context_process_"));
	}

	/** A camera photo taken into a new topic passes the filter screen and is uploaded after failed attempts. */
	@Test
	public void cameraPhotoTopicUploadedAfterAFailedAttempt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		packages.addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(camera, capture);
		loginWithQQ("bg-upload");

		CreateTopicUI create = Robolectric.buildActivity(CreateTopicUI.class, new Intent(RuntimeEnvironment.getApplication(), CreateTopicUI.class).putExtra("plateId", 1L)).setup().get();
		create.findViewById(R.id.createtopic_preview_ly).findViewWithTag(Integer.valueOf(-1)).performClick();
		chooseInDialog(0);
		// The camera app writes a 480x360 photo where it was asked to.
		Intent shot = shadowOf(create).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(create).callOnActivityResult(3, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		CropImageNewUI filter = next(create, CropImageNewUI.class);
		click(filter, R.id.cropimagenew_ok);
		returnResult(filter, create, 4);

		((EditText) create.findViewById(R.id.createtopic_title_et)).setText("From the camera");
		((EditText) create.findViewById(R.id.createtopic_content_et)).setText("one photo");
		// The first attempt meets no server.
		final int[] photoAnswer = { -1 };
		AppCore.getNetQueue().registerCallback(52, new NetCallback() {
			public void onResponse(int errType, int errCode, String errMsg, BaseNetPoster poster) {
				photoAnswer[0] = errType;
			}
		});
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		click(create, R.id.title_btn1);
		waitTicking("the failed attempt", new Callable<Boolean>() {
			public Boolean call() {
				return photoAnswer[0] > 0;
			}
		});
		Topic topic = AppCore.getDao().getTopicDao().findUnUploadedTopic();
		final int photoId = ((TopicPhoto) AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId()).get(0)).getId();

		// A second attempt, from the next home screen, gets an answer cut short: it fails, and lets the photo go.
		photoAnswer[0] = -1;
		System.setProperty("growing.server", serverUrl);
		HttpServer front = answering(CUT_SHORT, "uploadtp");
		Robolectric.buildActivity(HomeUI.class, new Intent(RuntimeEnvironment.getApplication(), HomeUI.class)).setup();
		waitTicking("the cut-short attempt", new Callable<Boolean>() {
			public Boolean call() {
				return photoAnswer[0] > 0;
			}
		});
		front.stop(0);

		// A third attempt takes the photo, but the server refuses the topic: the queue hears of it.
		final int[] topicAnswer = { -1 };
		AppCore.getNetQueue().registerCallback(53, new NetCallback() {
			public void onResponse(int errType, int errCode, String errMsg, BaseNetPoster poster) {
				topicAnswer[0] = errType;
			}
		});
		System.setProperty("growing.server", serverUrl);
		front = answering(REFUSED, "uploadt");
		Robolectric.buildActivity(HomeUI.class, new Intent(RuntimeEnvironment.getApplication(), HomeUI.class)).setup();
		waitTicking("the refused topic", new Callable<Boolean>() {
			public Boolean call() {
				return topicAnswer[0] > 0;
			}
		});
		front.stop(0);
		assertTrue(AppCore.getDao().getTopicDao().findUnUploadedTopic() != null);

		// The next home screen's first answer runs the upload again (AppReceiver).
		System.setProperty("growing.server", serverUrl);
		Robolectric.buildActivity(HomeUI.class, new Intent(RuntimeEnvironment.getApplication(), HomeUI.class)).setup();
		waitTicking("the upload", new Callable<Boolean>() {
			public Boolean call() {
				return AppCore.getDao().getTopicDao().findUnUploadedTopic() == null;
			}
		});
		InputStream in = new URL(AppCore.getDao().getTopicDao().findTopicPhotoById(photoId).getUrl()).openStream();
		Bitmap uploaded = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(480, uploaded.getWidth());
		assertEquals(360, uploaded.getHeight());
	}
}
