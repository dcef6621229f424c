/*
 * Contract for an event bus: events are posted together with a Looper, listeners register and
 * unregister under an event-id prefix, and a given event can be removed.
 */
package com.lormezo.phone.android.growing.event;

import android.os.Looper;

public interface EventPool {

	void post(final AppEvent event, final Looper eventLooper);

	boolean register(final String eventPrefix, final EventListener listener);

	boolean unregister(final String eventPrefix, final EventListener listener);

	boolean remove(final AppEvent event);
}
