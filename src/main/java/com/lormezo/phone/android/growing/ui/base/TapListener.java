package com.lormezo.phone.android.growing.ui.base;

/**
 * A single tap on MyGestureGallery.
 */
public interface TapListener {
	void onTap();
}
