package com.lormezo.phone.android.growing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lormezo.phone.android.growing.core.GrowingApplication;
import com.lormezo.phone.android.growing.core.WorkerProfile;
import com.lormezo.phone.android.growing.ui.LauncherUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's start (README): the real GrowingApplication, LauncherUI until startup is done, and a
 * picture of the screen in the PNG file named by -Dstart.png (default target/start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
	@Test
	public void startShowsTheFourTabs() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GrowingApplication);
		LauncherUI launcher = launch();
		assertTrue(WorkerProfile.getInstance().isStarted());
		assertEquals(4, launcher.getTabHost().getTabWidget().getTabCount());
		for (int id : new int[] {R.id.main_tab_home, R.id.main_tab_video, R.id.main_tab_sns, R.id.main_tab_my}) {
			assertEquals(View.VISIBLE, launcher.findViewById(id).getVisibility());
		}
		settle(500);

		View root = launcher.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/start.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}
}
