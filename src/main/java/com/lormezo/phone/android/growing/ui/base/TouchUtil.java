package com.lormezo.phone.android.growing.ui.base;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Pointer helpers for the zoomable image views. Multi-touch and key tracking came with API 5.
 */
public final class TouchUtil {

	private TouchUtil() {
	}

	public static boolean isMultiTouchSupported() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean supportsKeyTracking() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	public static float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}

	/**
	 * Distance between the first two pointers.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Sets point to the middle of the first two pointers.
	 */
	public static void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * Sets point to the centre of the bitmap in its own coordinates; a null bitmap leaves it as it is.
	 */
	public static void centerOf(PointF point, Bitmap bitmap) {
		if (bitmap != null) {
			point.set(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		}
	}
}
