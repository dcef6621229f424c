/*
 * Starts the app the way a user does, through LauncherUI, and checks that the worker profile is
 * running. It waits for Home's expert Q&A list to fill, then checks that its key texts are shown
 * and saves a picture of the window. It then clicks through the tabs and checks that an anonymous
 * tap on My opens LoginUI.
 */
package com.lormezo.phone.android.growing;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.lormezo.phone.android.growing.core.GrowingApplication;
import com.lormezo.phone.android.growing.core.WorkerProfile;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.reviews.HomeUI;
import com.lormezo.phone.android.growing.ui.sns.SnsUI;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.video.VideoUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The program's start (README): the real GrowingApplication, LauncherUI until startup is done, the four
 * tabs with the Home tab's screen, and a picture of the screen in the PNG file named by -Dstart.png (default
 * target/start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
	@Test
	public void startShowsTheFourTabs() throws Exception {
		// Robolectric built the application class that the manifest names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GrowingApplication);
		LauncherUI launcher = launch();
		assertTrue(WorkerProfile.getInstance().isStarted());
		// Each tab's screen is an activity run by LauncherUI's LocalActivityManager.
		final HomeUI home = (HomeUI) launcher.getLocalActivityManager().getCurrentActivity();
		// More than one item is waited for, rather than just a first row.
		waitFor("the home feed", () -> ((ListView) home.findViewById(R.id.home_expertqaa_lv)).getCount() > 1);
		settle(500);
		for (String text : new String[] {"首页", "还没有宝宝，点击添加宝宝", "成长评测", "专家答疑"}) {
			ArrayList<View> found = new ArrayList<View>();
			home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			// isShown requires the view and every one of its ancestors to be visible.
			assertTrue(text, !found.isEmpty() && found.get(0).isShown());
		}
		// The path is relative to the working directory unless -Dstart.png gives another.
		File png = new File(System.getProperty("start.png", "target/start.png"));
		FileOutputStream out = new FileOutputStream(png);
		draw(launcher).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		click(launcher, R.id.main_tab_video);
		assertEquals("tab_video", launcher.getTabHost().getCurrentTabTag());
		assertTrue(launcher.getLocalActivityManager().getCurrentActivity() instanceof VideoUI);
		click(launcher, R.id.main_tab_sns);
		assertEquals("tab_sns", launcher.getTabHost().getCurrentTabTag());
		assertTrue(launcher.getLocalActivityManager().getCurrentActivity() instanceof SnsUI);
		click(launcher, R.id.main_tab_home);
		assertEquals("tab_home", launcher.getTabHost().getCurrentTabTag());
		// Returning to Home gives back the same HomeUI instance, not a new one.
		assertEquals(home, launcher.getLocalActivityManager().getCurrentActivity());
		// The My tab sends an anonymous user to LoginUI and stays where it was.
		click(launcher, R.id.main_tab_my);
		assertEquals("tab_home", launcher.getTabHost().getCurrentTabTag());
		// The My button falls back to unchecked.
		assertFalse(((android.widget.RadioButton) launcher.findViewById(R.id.main_tab_my)).isChecked());
		// next fails unless LoginUI was the last activity started.
		next(launcher, LoginUI.class);
	}
}
