/*
 * Works as a stopwatch on the boot-relative clock: construction or reset records a start, and
 * getElapsed returns the milliseconds since then, including deep sleep.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.os.SystemClock;

public class SystemClockUtil {

	private long startTime;

	public SystemClockUtil() {
		startTime = SystemClock.elapsedRealtime();
	}

	public final long getElapsed() {
		return SystemClock.elapsedRealtime() - startTime;
	}

	public final void reset() {
		startTime = SystemClock.elapsedRealtime();
	}

}
