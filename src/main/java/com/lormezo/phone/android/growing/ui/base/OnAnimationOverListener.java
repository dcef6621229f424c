/*
 * Callback with a single method that reports the end of an animation.
 */
package com.lormezo.phone.android.growing.ui.base;

public interface OnAnimationOverListener {
	public void onOver();
}
