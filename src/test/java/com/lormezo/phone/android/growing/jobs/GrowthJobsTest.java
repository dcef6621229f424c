package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.persistence.dao.ChildDao;
import com.lormezo.phone.android.growing.ui.reviews.CreateAndEditChildUI;
import com.lormezo.phone.android.growing.ui.reviews.CreateAndEditDailyDataUI;
import com.lormezo.phone.android.growing.ui.reviews.GrowReviewChartUI;
import com.lormezo.phone.android.growing.ui.reviews.GrowReviewListUI;
import com.lormezo.phone.android.growing.ui.reviews.GrowReviewsUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.reviews.ReviewsNoticeUI;
import com.lormezo.phone.android.growing.ui.user.MyChildrenUI;
import com.lormezo.phone.android.growing.ui.user.MySelfUI;
import com.lormezo.phone.android.growing.ui.user.RegisterUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J28: children and their growth diary, against the stand-in server; percentiles from reference rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthJobsTest extends AppTest {
	/** The test children are born on their due date this many days ago. */
	static final int AGE = 28;
	private static int accounts;

	/** Starts the app and registers a new account through RegisterUI (the SMS code from the stand-in server). */
	public static void login() throws Exception {
		launch();
		final String mobile = "1370000" + String.format("%04d", ++accounts);
		final RegisterUI reg = Robolectric.buildActivity(RegisterUI.class).setup().get();
		type(reg, R.id.reg_mobile_et, mobile);
		click(reg, R.id.reg_getvcode);
		waitFor("the SMS code", () -> server.lastCode(mobile) != null);
		type(reg, R.id.reg_vcode_et, server.lastCode(mobile));
		type(reg, R.id.reg_passwd_et, "secret1");
		click(reg, R.id.reg_submit_btn);
		waitFor("registration", () -> reg.isFinishing());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The OK button of the confirm dialog on screen. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.g_alert_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The screen comes back to the front (the tabs' and stacked screens' onResume). */
	public static void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** A finished screen leaves as it does on a phone: its onPause drops its server callbacks. */
	public static void closed(Activity a) throws Exception {
		waitFor("the screen to close", () -> a.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Swipes a row of a SwipeListView to the left, then taps the delete button it shows. */
	public static void swipeAndDelete(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			touch(list, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 5f, y);
		}
		touch(list, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * TEST FIXTURE, made up for these tests only (the app's reference tables ship empty): a girl's rows with
	 * L = 1, S = 0.1 and a median that grows by a fixed step a day, so a value of 1.1 x median lies at z = 1
	 * (84.13 %). WHO and EWE one row a day to day 140; Fenton every week, 40 weeks (age 126) = day 0.
	 */
	static double median(int type, int day) {
		return type == 1 ? 3.2 + day * 0.02 : type == 2 ? 50 + day * 0.1 : 34 + day * 0.1;
	}

	static void fixture() {
		SqliteDB db = ReflectionHelpers.getField(AppCore.getDao(), "database");
		for (int type = 1; type <= 3; type++) {
			for (int day = 0; day <= 140; day++) {
				double m = median(type, day);
				ContentValues v = lms(type, m);
				v.put("agedays", day);
				v.put("sd2", m * 1.2);
				v.put("sd3", m * 1.3);
				v.put("sdn2", m * 0.8);
				v.put("sdn3", m * 0.7);
				v.put("value3", m * 0.8119);
				v.put("value15", m * 0.8964);
				v.put("value85", m * 1.1036);
				v.put("value97", m * 1.1881);
				db.insert("whodata", null, v);
				db.insert("ewedata", null, v);
			}
			for (int age = 0; age <= 196; age += 7) {
				double m = median(type, age - 126) * (type == 1 ? 1000 : 1);
				ContentValues v = lms(type, m);
				v.put("age", age);
				v.put("hvalue3", m * 0.8119);
				v.put("hvalue10", m * 0.8718);
				v.put("hvalue50", m);
				v.put("hvalue90", m * 1.1282);
				v.put("hvalue97", m * 1.1881);
				db.insert("fentondata", null, v);
			}
		}
	}

	static ContentValues lms(int type, double m) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("gender", "female");
		v.put("lvalue", 1);
		v.put("mvalue", m);
		v.put("svalue", 0.1);
		return v;
	}

	/** Picks the date AGE days ago in the date dialog the given text view opens. */
	static void pickDate(Activity a, int id) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -AGE);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs in, fills the reference fixture and opens Home (built alone: the tabs' activities don't start here). */
	static HomeUI home() throws Exception {
		login();
		fixture();
		final HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
		waitFor("the home page", () -> home.findViewById(R.id.home_rootsv).isShown());
		return home;
	}

	/** Home's add button, then a girl born on her due date AGE days ago with the given birth weight. */
	static Child addChild(HomeUI home, String name, String weight) throws Exception {
		click(home, R.id.title_btn1);
		return submitChild(next(home, CreateAndEditChildUI.class), name, weight);
	}

	static Child submitChild(final CreateAndEditChildUI edit, String name, String weight) throws Exception {
		type(edit, R.id.createchild_name_et, name);
		click(edit, R.id.createchild_gender_female);
		pickDate(edit, R.id.createchild_birthdate_tv);
		pickDate(edit, R.id.createchild_duedate_tv);
		type(edit, R.id.createchild_weight_et, weight);
		click(edit, R.id.submit_btn);
		closed(edit);
		return (Child) AppCore.getDao().getChildDao().findBySearch(name).get(0);
	}

	/** J24 from the given screen's reviews_btn: today's weight (in grams, a harmless mistake), height and hc. */
	static CreateAndEditDailyDataUI record(Activity from, String grams) throws Exception {
		click(from, R.id.reviews_btn);
		CreateAndEditDailyDataUI edit = next(from, CreateAndEditDailyDataUI.class);
		assertFalse("no measurement", edit.findViewById(R.id.submit_btn).isEnabled());
		type(edit, R.id.createdata_weight_et, grams);
		type(edit, R.id.createdata_height_et, String.valueOf(1.1 * median(2, AGE)));
		type(edit, R.id.createdata_hc_et, String.valueOf(1.1 * median(3, AGE)));
		click(edit, R.id.submit_btn);
		assertEquals(edit.getString(R.string.weightunitchange), ShadowToast.getTextOfLatestToast());
		return edit;
	}

	static String cell(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.growreview_listitem_tv1)).getText().toString();
	}

	@Test
	public void addChildrenAndSwipeBetweenThemOnHome() throws Exception {
		HomeUI home = home();
		assertTrue(home.findViewById(R.id.nochildview_addchild_btn).isShown());
		click(home, R.id.title_btn1);
		CreateAndEditChildUI edit = next(home, CreateAndEditChildUI.class);
		type(edit, R.id.createchild_weight_et, "3.5");
		assertFalse("no name", edit.findViewById(R.id.submit_btn).isEnabled());
		type(edit, R.id.createchild_weight_et, "");
		type(edit, R.id.createchild_name_et, "小美");
		assertFalse("no measurement", edit.findViewById(R.id.submit_btn).isEnabled());
		// The avatar as the crop screen hands it back.
		File png = File.createTempFile("crop", ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(edit).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("CropImage_OutputPath", png.getPath()));
		Child girl = submitChild(edit, "小美", "3500");
		assertEquals(edit.getString(R.string.weightunitchange), ShadowToast.getTextOfLatestToast());
		assertTrue(girl.getServerId() != 0);
		assertEquals("AGA", girl.getByWeight());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(girl.getAvatar(), size);
		assertEquals(200, size.outWidth);
		DailyData birth = AppCore.getDao().getDailyDataDao().findNewestData(girl.getId());
		assertEquals(3.5f, birth.getWeight(), 0.0001);
		assertTrue(birth.getServerId() != 0);

		addChild(home, "小丽", "3.1");
		settle(100);
		assertTrue(home.findViewById(R.id.home_child_pagecontrol).isShown());
		View pager = home.findViewById(R.id.home_child_pageview);
		float w = pager.getWidth();
		touch(pager, MotionEvent.ACTION_DOWN, w * 0.95f, 50);
		for (int i = 9; i >= 0; i--) {
			touch(pager, MotionEvent.ACTION_MOVE, w * i / 10f, 50);
		}
		touch(pager, MotionEvent.ACTION_UP, 0, 50);
		settle(300);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		// The second page's child is the one the video tab is then about.
		assertEquals(((Child) AppCore.getDao().getChildDao().findAll().get(1)).getId(), ChildDao.currChildId);
	}

	@Test
	public void editAChild() throws Exception {
		HomeUI home = home();
		Child girl = addChild(home, "小美", "3.5");
		click(home, R.id.childview_modify_btn);
		final CreateAndEditChildUI edit = next(home, CreateAndEditChildUI.class);
		assertEquals("3.5", ((TextView) edit.findViewById(R.id.createchild_weight_et)).getText().toString());
		type(edit, R.id.createchild_name_et, "美美");
		click(edit, R.id.submit_btn);
		closed(edit);
		settle(100);
		assertEquals("美美", ((TextView) home.findViewById(R.id.childview_name_tv)).getText().toString());

		// Another gender drops the records after a confirm: a later one goes, a new birth record is made.
		DailyData later = new DailyData();
		later.setChildId(girl.getId());
		later.setWeight(4f);
		later.setAnalysisiDate(System.currentTimeMillis() / 1000);
		AppCore.getDao().getDailyDataDao().save(later);
		click(home, R.id.childview_modify_btn);
		final CreateAndEditChildUI again = next(home, CreateAndEditChildUI.class);
		click(again, R.id.createchild_gender_male);
		click(again, R.id.submit_btn);
		confirm();
		closed(again);
		assertEquals(1, AppCore.getDao().getDailyDataDao().findByChild(girl.getId()).size());
		assertEquals("male", AppCore.getDao().getChildDao().findById(girl.getId()).getGender());
	}

	@Test
	public void browseSearchAndDeleteMyChildren() throws Exception {
		HomeUI home = home();
		addChild(home, "小美", "3.5");
		addChild(home, "小丽", "3.1");
		MySelfUI my = Robolectric.buildActivity(MySelfUI.class).setup().get();
		click(my, R.id.userhome_children_ly);
		final MyChildrenUI children = next(my, MyChildrenUI.class);
		ListView list = (ListView) children.findViewById(R.id.mychildren_lv);
		assertEquals(2, list.getAdapter().getCount());
		EditText search = (EditText) children.findViewById(R.id.mychildren_search_et);
		search.setText("丽");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, list.getAdapter().getCount());
		search.setText("强");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(children.getString(R.string.mychildren_search_no), ((TextView) children.findViewById(R.id.mychildren_emptytv)).getText().toString());
		click(children, R.id.mychildren_search_cancel);
		assertEquals(2, list.getAdapter().getCount());

		settle(100);
		Child gone = (Child) list.getAdapter().getItem(0);
		swipeAndDelete(list, 0);
		confirm();
		waitFor("the server's reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, AppCore.getDao().getChildDao().findById(gone.getId()));
		assertEquals(0, AppCore.getDao().getDailyDataDao().findByChild(gone.getId()).size());
	}

	@Test
	public void reviewsHubSyncsRecordsAndNoticesAndTakesAMeasurement() throws Exception {
		HomeUI home = home();
		Child girl = addChild(home, "小美", "3.5");
		// As on a new phone: the child's records are on the server only.
		AppCore.getDao().getDailyDataDao().removeByChild(girl.getId());
		AppCore.getDao().getChildDao().updateSyncStatus(girl.getId(), 1);
		click(home, R.id.home_growreviews_ly);
		final GrowReviewsUI hub = next(home, GrowReviewsUI.class);
		final ListView notices = (ListView) hub.findViewById(R.id.reviewsnote_lv);
		waitFor("the notices", () -> notices.getAdapter().getCount() == 2);
		waitFor("the records", () -> AppCore.getDao().getDailyDataDao().findNewestData(girl.getId()) != null);
		assertFalse("还没进行评测".equals(((TextView) hub.findViewById(R.id.reviews_prevtime)).getText().toString()));
		assertEquals(0, AppCore.getDao().getChildDao().findById(girl.getId()).getSyncStatus() & 1);

		notices.performItemClick(null, 0, 0);
		ReviewsNoticeUI notice = next(hub, ReviewsNoticeUI.class);
		String url = shadowOf((WebView) notice.findViewById(R.id.reviewsnotice_wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/res/data/pages/"));

		// J24 from the notice, at known reference values: 1.1 x median is z = 1 in every table.
		record(notice, String.valueOf(Math.round(1100 * median(1, AGE))));
		next(notice, GrowReviewChartUI.class);
		final DailyData today = AppCore.getDao().getDailyDataDao().findNewestData(girl.getId());
		assertEquals(AGE, today.getAgeInDays());
		assertEquals(84.13, today.getWweightPer(), 0.01);
		assertEquals(84.13, today.getWheightPer(), 0.01);
		assertEquals(84.13, today.getWhcPer(), 0.01);
		assertEquals(84.13, today.getEweightPer(), 0.01);
		assertEquals(84.13, today.getFweightPer(), 0.01);
		assertEquals(84.13, today.getFhcPer(), 0.01);
		waitFor("the record on the server", () -> AppCore.getDao().getDailyDataDao().findById(today.getId()).getServerId() != 0);
	}

	@Test
	public void chartTableAndEditingAMeasurement() throws Exception {
		HomeUI home = home();
		Child girl = addChild(home, "小美", "3.5");
		click(home, R.id.home_growreviews_ly);
		GrowReviewsUI hub = next(home, GrowReviewsUI.class);
		record(hub, String.valueOf(Math.round(1100 * median(1, AGE))));
		GrowReviewChartUI chart = next(hub, GrowReviewChartUI.class);
		settle(200);
		TextView percent = (TextView) chart.findViewById(R.id.growreview_chart_birthagepertv);
		assertEquals("84%", percent.getText().toString());
		assertTrue(chart.findViewById(R.id.growreview_fentonresult).isShown());
		assertFalse(chart.findViewById(R.id.growreview_chart_lwmode).isShown());
		int[] modes = { R.id.growreview_chart_weightmode, R.id.growreview_chart_heightmode, R.id.growreview_chart_hcmode };
		for (int type : new int[] { R.id.chart_whobtn, R.id.chart_ewebtn, R.id.chart_fentonbtn }) {
			click(chart, type);
			for (int mode : modes) {
				click(chart, mode);
				assertEquals("84%", percent.getText().toString());
			}
		}
		click(chart, R.id.chart_whobtn);
		click(chart, R.id.growreview_chart_lwmode);
		assertTrue(chart.findViewById(R.id.growreview_chart_lwly).isShown());
		click(chart, R.id.growreview_chart_weightmode);
		settle(200);
		File png = new File("/tmp/grow-chart.png");
		FileOutputStream out = new FileOutputStream(png);
		draw(chart).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// J27: the table, by date, then by age.
		click(chart, R.id.growreview_charttolist);
		final GrowReviewListUI table = next(chart, GrowReviewListUI.class);
		final ListView rows = (ListView) table.findViewById(R.id.growreview_datalv);
		assertEquals(3, rows.getAdapter().getCount());
		String byDate = cell(rows, 2);
		click(table, R.id.growreview_list_orderbtn);
		ListView orders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		orders.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("按年龄", ((TextView) table.findViewById(R.id.growreview_list_ordertv)).getText().toString());
		assertFalse(byDate.equals(cell(rows, 2)));

		// J25: a row opens the record; a new weight goes to the server and the table shows it.
		rows.performItemClick(null, 2, 2);
		final CreateAndEditDailyDataUI edit = next(table, CreateAndEditDailyDataUI.class);
		type(edit, R.id.createdata_weight_et, "0");
		type(edit, R.id.createdata_height_et, "");
		type(edit, R.id.createdata_hc_et, "");
		assertFalse("no measurement", edit.findViewById(R.id.submit_btn).isEnabled());
		// 0.9 x median: z = -1, below the median (15.87 %).
		type(edit, R.id.createdata_weight_et, "3.384");
		click(edit, R.id.submit_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		DailyData row = (DailyData) rows.getAdapter().getItem(2);
		assertEquals(3.384f, row.getWeight(), 0.0001);
		assertEquals(15.87, row.getWweightPer(), 0.01);
	}
}
