package com.lormezo.phone.android.growing.ui.base;

/**
 * MyGestureGallery starts scrolling.
 */
public interface ScrollStartListener {
	void onScrollStart();
}
