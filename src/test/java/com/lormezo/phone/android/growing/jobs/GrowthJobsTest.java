package com.lormezo.phone.android.growing.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lormezo.phone.android.growing.AppTest;
import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.ui.LauncherUI;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Children and their growth diary, against the stand-in server; percentiles from the shipped WHO and Fenton tables. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthJobsTest extends AppTest {
	/** The test children are born this many days ago (a term girl is 49+0 weeks today). */
	static final int AGE = 63;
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
	 * TEST FIXTURE: the nine-city table (ewedata) ships empty, no published copy of it being had; the tests fill it
	 * with the shipped WHO rows so that its path has figures.
	 */
	static void fixture() {
		SqliteDB db = ReflectionHelpers.getField(AppCore.getDao(), "database");
		db.execute("ewedata", "insert into ewedata select * from whodata");
	}

	/** Picks the date the given days ago in the date dialog the given text view opens. */
	static void pickDate(Activity a, int id, int daysAgo) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs in, fills the reference fixture and opens Home, the first tab of the launcher a login starts. */
	static HomeUI home() throws Exception {
		login();
		fixture();
		final HomeUI home = (HomeUI) launch().getLocalActivityManager().getCurrentActivity();
		waitFor("the home page", () -> home.findViewById(R.id.home_rootsv).isShown());
		return home;
	}

	/** Home's add button, then a girl born on her due date AGE days ago with the given birth weight. */
	static Child addChild(HomeUI home, String name, String weight) throws Exception {
		return addChild(home, name, weight, R.id.createchild_gender_female, 40);
	}

	/** Home's add button, then a child (gender: its radio button) born AGE days ago at the given weeks + 0 days. */
	static Child addChild(HomeUI home, String name, String weight, int gender, int weeks) throws Exception {
		click(home, R.id.title_btn1);
		return submitChild(next(home, CreateAndEditChildUI.class), name, weight, gender, weeks);
	}

	static Child submitChild(final CreateAndEditChildUI edit, String name, String weight, int gender, int weeks) throws Exception {
		type(edit, R.id.createchild_name_et, name);
		click(edit, gender);
		pickDate(edit, R.id.createchild_birthdate_tv, AGE);
		pickDate(edit, R.id.createchild_duedate_tv, AGE - (40 - weeks) * 7);
		type(edit, R.id.createchild_weight_et, weight);
		click(edit, R.id.submit_btn);
		closed(edit);
		return (Child) AppCore.getDao().getChildDao().findBySearch(name).get(0);
	}

	/** From the given screen's reviews_btn: today's weight (in grams, a harmless mistake), height and hc. */
	static CreateAndEditDailyDataUI record(Activity from, String grams, String height, String hc) throws Exception {
		click(from, R.id.reviews_btn);
		CreateAndEditDailyDataUI edit = next(from, CreateAndEditDailyDataUI.class);
		assertFalse("no measurement", edit.findViewById(R.id.submit_btn).isEnabled());
		type(edit, R.id.createdata_weight_et, grams);
		type(edit, R.id.createdata_height_et, height);
		type(edit, R.id.createdata_hc_et, hc);
		click(edit, R.id.submit_btn);
		assertEquals(edit.getString(R.string.weightunitchange), ShadowToast.getTextOfLatestToast());
		return edit;
	}

	/** A column (growreview_listitem_tv1: date or age, tv3: percentile) of a row of the measurement table. */
	static String cell(ListView rows, int position, int column) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(column)).getText().toString();
	}

	/** The reference curves end at the chart's right edge, where their percentile labels fill the right margin. */
	static boolean curves(Activity chart) {
		Bitmap b = ((BitmapDrawable) ((ImageView) chart.findViewById(R.id.growreview_chart_iv)).getDrawable()).getBitmap();
		int margin = b.getWidth() * 20 / 330;
		for (int x = b.getWidth() - margin + 4; x < b.getWidth(); x++) {
			for (int y = 2 * margin; y < b.getHeight() - 3 * margin / 2; y++) {
				if (Color.alpha(b.getPixel(x, y)) != 0) {
					return true;
				}
			}
		}
		return false;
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
		Child girl = submitChild(edit, "小美", "3500", R.id.createchild_gender_female, 40);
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

		// Born at 23+0 weeks, before the Fenton length and head rows begin (23+4): she is saved all the same.
		addChild(home, "小丽", "0.6", R.id.createchild_gender_female, 23);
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
	public void aChildWhoseUploadFailedIsSentOnceOnResubmit() throws Exception {
		HomeUI home = home();
		click(home, R.id.title_btn1);
		CreateAndEditChildUI edit = next(home, CreateAndEditChildUI.class);
		type(edit, R.id.createchild_name_et, "小美");
		click(edit, R.id.createchild_gender_female);
		type(edit, R.id.createchild_weight_et, "3.5");
		// The first submit meets no server: the screen stays open.
		final List<Integer> answers = new ArrayList<Integer>();
		AppCore.getNetQueue().registerCallback(81, (errType, errCode, errMsg, poster) -> answers.add(errType));
		String serverUrl = System.getProperty("growing.server");
		System.setProperty("growing.server", "http://127.0.0.1:1");
		click(edit, R.id.submit_btn);
		waitFor("the failed upload", () -> answers.size() == 1);
		System.setProperty("growing.server", serverUrl);
		assertFalse(edit.isFinishing());
		// The second submit sends that one child, and the server's ids for it and its birth record are kept.
		click(edit, R.id.submit_btn);
		closed(edit);
		List children = AppCore.getDao().getChildDao().findBySearch("小美");
		assertEquals(1, children.size());
		Child girl = (Child) children.get(0);
		assertTrue(girl.getServerId() != 0);
		assertTrue(AppCore.getDao().getDailyDataDao().findNewestData(girl.getId()).getServerId() != 0);
	}

	@Test
	public void browseSearchAndDeleteMyChildren() throws Exception {
		HomeUI home = home();
		addChild(home, "小美", "3.5");
		addChild(home, "小丽", "3.1");
		click(home.getParent(), R.id.main_tab_my);
		MySelfUI my = SocialJobsTest.tab((LauncherUI) home.getParent(), MySelfUI.class).get();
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
		// A boy born at 32+0 weeks weighing the Fenton median (1790 g): his card shows his birth-weight class.
		Child boy = addChild(home, "小强", "1.79", R.id.createchild_gender_male, 32);
		settle(100);
		assertEquals("32周 0/7出生 AGA", ((TextView) home.findViewById(R.id.childview_byweight_tv)).getText().toString());
		// As on a new phone: the child's records are on the server only.
		AppCore.getDao().getDailyDataDao().removeByChild(boy.getId());
		AppCore.getDao().getChildDao().updateSyncStatus(boy.getId(), 1);
		click(home, R.id.home_growreviews_ly);
		final GrowReviewsUI hub = next(home, GrowReviewsUI.class);
		final ListView notices = (ListView) hub.findViewById(R.id.reviewsnote_lv);
		waitFor("the notices", () -> notices.getAdapter().getCount() == 2);
		waitFor("the records", () -> AppCore.getDao().getDailyDataDao().findNewestData(boy.getId()) != null);
		assertFalse("还没进行评测".equals(((TextView) hub.findViewById(R.id.reviews_prevtime)).getText().toString()));
		assertEquals(0, AppCore.getDao().getChildDao().findById(boy.getId()).getSyncStatus() & 1);

		notices.performItemClick(null, 0, 0);
		ReviewsNoticeUI notice = next(hub, ReviewsNoticeUI.class);
		String url = shadowOf((WebView) notice.findViewById(R.id.reviewsnotice_wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/res/data/pages/"));

		// From the notice, at published medians: today (41+0 weeks, corrected age 7 days) he weighs Fenton's
		// 3785 g, and his length and head are WHO's 51.1152 and 35.1634 cm at 7 days.
		record(notice, "3785", "51.1152", "35.1634");
		GrowReviewChartUI chart = next(notice, GrowReviewChartUI.class);
		final DailyData today = AppCore.getDao().getDailyDataDao().findNewestData(boy.getId());
		assertEquals(AGE, today.getAgeInDays());
		assertEquals(50, today.getFweightPer(), 0.1);
		assertEquals(50, today.getWcheightPer(), 0.01);
		assertEquals(50, today.getWchcPer(), 0.01);
		assertEquals(50, today.getEcheightPer(), 0.01);
		assertEquals("50%", ((TextView) chart.findViewById(R.id.growreview_chart_birthagepertv)).getText().toString());
		click(chart, R.id.chart_whobtn);
		click(chart, R.id.growreview_chart_heightmode);
		assertEquals("50%", ((TextView) chart.findViewById(R.id.growreview_chart_corragepertv)).getText().toString());
		// The table, Fenton weight: at birth and today.
		click(chart, R.id.growreview_charttolist);
		GrowReviewListUI table = next(chart, GrowReviewListUI.class);
		click(table, R.id.chart_fentonbtn);
		click(table, R.id.growreview_chart_weightmode);
		ListView rows = (ListView) table.findViewById(R.id.growreview_datalv);
		assertEquals("50%", cell(rows, 1, R.id.growreview_listitem_tv3));
		assertEquals("50%", cell(rows, 2, R.id.growreview_listitem_tv3));
		waitFor("the record on the server", () -> AppCore.getDao().getDailyDataDao().findById(today.getId()).getServerId() != 0);
	}

	@Test
	public void chartTableAndEditingAMeasurement() throws Exception {
		HomeUI home = home();
		Child girl = addChild(home, "小美", "3.2");
		click(home, R.id.home_growreviews_ly);
		GrowReviewsUI hub = next(home, GrowReviewsUI.class);
		// WHO's +1 SD at 63 days (5.8974 kg, 59.3174 cm measured as 59.3, 39.5658 cm): 84 % by WHO, and by Fenton at 49+0 weeks.
		record(hub, "5897.4", "59.3", "39.5658");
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
				assertTrue("reference curves", curves(chart));
			}
		}
		click(chart, R.id.chart_whobtn);
		click(chart, R.id.growreview_chart_lwmode);
		assertTrue(chart.findViewById(R.id.growreview_chart_lwly).isShown());
		click(chart, R.id.growreview_chart_weightmode);

		// The table, by date, then by age.
		click(chart, R.id.growreview_charttolist);
		final GrowReviewListUI table = next(chart, GrowReviewListUI.class);
		final ListView rows = (ListView) table.findViewById(R.id.growreview_datalv);
		assertEquals(3, rows.getAdapter().getCount());
		// Her 3.2 kg at birth, by WHO.
		assertEquals("47%", cell(rows, 1, R.id.growreview_listitem_tv3));
		String byDate = cell(rows, 2, R.id.growreview_listitem_tv1);
		click(table, R.id.growreview_list_orderbtn);
		ListView orders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		orders.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("按年龄", ((TextView) table.findViewById(R.id.growreview_list_ordertv)).getText().toString());
		assertFalse(byDate.equals(cell(rows, 2, R.id.growreview_listitem_tv1)));

		// A row opens the record; a new weight goes to the server and the table shows it.
		rows.performItemClick(null, 2, 2);
		final CreateAndEditDailyDataUI edit = next(table, CreateAndEditDailyDataUI.class);
		type(edit, R.id.createdata_weight_et, "0");
		type(edit, R.id.createdata_height_et, "");
		type(edit, R.id.createdata_hc_et, "");
		assertFalse("no measurement", edit.findViewById(R.id.submit_btn).isEnabled());
		// WHO's -1 SD at 63 days (15.87 %).
		type(edit, R.id.createdata_weight_et, "4.5502");
		click(edit, R.id.submit_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		DailyData row = (DailyData) rows.getAdapter().getItem(2);
		assertEquals(4.5502f, row.getWeight(), 0.0001);
		assertEquals(15.87, row.getWweightPer(), 0.01);
	}
}
