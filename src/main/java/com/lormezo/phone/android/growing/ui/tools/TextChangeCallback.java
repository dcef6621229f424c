/*
 * Callback that TextLenWatcher calls each time the watched text changes.
 */
package com.lormezo.phone.android.growing.ui.tools;

public abstract interface TextChangeCallback {
	public abstract void onContentChanged();
}
