/*
 * Checks that a bitmap exists and has not been recycled, so it can still be drawn.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.graphics.Bitmap;

public class SnsUtil {

	public static boolean isBitmapAvailable(Bitmap bitmap) {
		return (bitmap != null) && (!bitmap.isRecycled());
	}

}
