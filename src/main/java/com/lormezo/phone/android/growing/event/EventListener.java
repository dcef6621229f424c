/*
 * Base for handlers that receive AppEvent objects through onEvent; every instance reports priority
 * 0, since the only constructor fixes it.
 */
package com.lormezo.phone.android.growing.event;

public abstract class EventListener {
	private final int priority;

	public EventListener() {
		this.priority = 0;
	}

	public final int getPriority() {
		return priority;
	}

	public abstract boolean onEvent(final AppEvent event);
}
