/*
 * Receives the indicator index chosen by a tap in MyPageControlView.
 */
package com.lormezo.phone.android.growing.ui.base;

public interface PageControlChangedListener {
	public void selectedPage(int pageNumber);
}
