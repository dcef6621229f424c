/*
 * Wraps Resources lookups for a given Context and converts between dp and pixels, using a display
 * density that is read once and then reused for every later call.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;

public class ResUtil {

	/**
	 * A negative value means the density has not been read yet; getDensity fills it on the first
	 * call and never refreshes it.
	 */
	private static float density = -1;

	/**
	 * @param context
	 *            if null, the application context is used
	 */
	public static float getDensity(Context context) {
		if (context == null) {
			context = ApplicationContext.getContext();
		}
		// Only the first call's context supplies the density, so later calls ignore the context
		// they pass; a null context falls back to the application context above.
		if (density < 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		return context.getResources().getColorStateList(id);
	}

	public static int getDimensionPixelSize(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * @param context
	 *            may be null here
	 */
	public static int dpToPixel(Context context, int dp) {
		// Multiplies by the cached density and rounds, so 10 dp at density 1.5 gives 15 px.
		return Math.round(getDensity(context) * dp);
	}

	public static int pixelToDp(Context context, int pixel) {
		// Divides by the cached density and rounds, so 15 px at density 2.0 gives round(7.5) = 8
		// dp.
		return Math.round(pixel / getDensity(context));
	}

}
