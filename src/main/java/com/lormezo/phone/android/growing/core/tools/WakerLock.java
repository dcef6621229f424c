package com.lormezo.phone.android.growing.core.tools;

import android.content.Context;
import android.os.PowerManager;

/**
 * 按时长持有的PARTIAL_WAKE_LOCK，每次lock都重新计时
 */
public class WakerLock {

	private final PowerManager.WakeLock wakeLock;

	public WakerLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "growing:WakerLock");
		// Not reference counted, so each lock only extends the hold and no release is owed.
		wakeLock.setReferenceCounted(false);
	}

	public final void lock(long timeout) {
		wakeLock.acquire(timeout);
	}
}
