/*
 * Converts density-independent units to pixels and forwards bitmap decoding from a stream to
 * BitmapUtil.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class PIUtil {

	public static int dpToPx(Context context, float dp) {
		// Scales by densityDpi over the 160 dpi baseline and rounds, so 10 dp at 320 dpi gives
		// round(3200 / 160) = 20 px.
		return Math.round((dp * context.getResources().getDisplayMetrics().densityDpi) / 160);
	}

	public static Bitmap decodeStream(InputStream is) {
		return BitmapUtil.decodeStream(is);
	}

	public static Bitmap decodeStreamScaled(InputStream is, float screenDensity) {
		return BitmapUtil.decodeStreamScaled(is, screenDensity);
	}

}
