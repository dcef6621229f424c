package com.lormezo.phone.android.growing;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The host's part of an ActivityGroup's tabs (registered on AppTest): the real TabHost and TabSpec run in place of
 * Robolectric's stand-ins, and the LocalActivityManager starts a tab's activity through Robolectric, since the
 * real one fails on SDK 35.
 */
public class TabShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		@RealObject
		private LocalActivityManager real;
		private final HashMap<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		/** The current tab's activity, for tests that pause and resume it. */
		public ActivityController<? extends Activity> current;

		/** Creates the id's activity once (not visible: the tab host takes its window's view) inside the group. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
				Activity group = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(current.get(), "mParent", group);
				Shadows.shadowOf(current.get()).setParent(group);
				started.put(id, current);
			}
			return current.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}
}
