package com.lormezo.phone.android.growing.ui.base;

/**
 * A long press on MyGestureGallery.
 */
public interface LongPressListener {
	void onLongPress();
}
