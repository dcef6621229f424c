/*
 * Holds one process-wide EventPool, which stays null until setInstance is called; the field is
 * public, so it can also be read or replaced directly.
 */
package com.lormezo.phone.android.growing.event;

public class EventPoolDelegater {
	public static EventPool instance = null;

	public static final void setInstance(final EventPool eventPool) {
		instance = eventPool;
	}

	public static final EventPool getInstance() {
		return instance;
	}
}
