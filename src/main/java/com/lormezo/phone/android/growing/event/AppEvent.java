/*
 * Base type for posted events: subclasses supply an id and a validity check, and may attach a
 * callback Runnable.
 */
package com.lormezo.phone.android.growing.event;

public abstract class AppEvent {

	public abstract boolean isValid();

	public abstract String getId();

	public Runnable callback = null;
}
