/*
 * Receives the 1-based page that MyPageView snaps to after a drag.
 */
package com.lormezo.phone.android.growing.ui.base;

public interface PageViewPagerListener {
	public void pageTo(int pageNumber);
}
