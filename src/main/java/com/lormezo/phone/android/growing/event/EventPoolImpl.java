package com.lormezo.phone.android.growing.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件池。事件在post时给定的Looper上派发给前缀与事件id匹配的监听器。
 */
public class EventPoolImpl implements EventPool {

	/** prefix -> list of EventListener */
	private final Map listeners = new HashMap();
	/** events posted and not yet delivered */
	private final Set pending = new HashSet();

	/**
	 * A null looper delivers on the main looper. The event's callback runs after its listeners.
	 */
	@Override
	public void post(final AppEvent event, Looper eventLooper) {
		Handler handler = new Handler(eventLooper != null ? eventLooper : Looper.getMainLooper());
		Runnable task = new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (!pending.remove(event))
						return;
				}
				dispatch(event);
			}
		};
		synchronized (pending) {
			pending.add(event);
		}
		handler.post(task);
	}

	private void dispatch(AppEvent event) {
		if (!event.isValid())
			return;
		List targets = new ArrayList();
		synchronized (listeners) {
			for (Iterator it = listeners.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (event.getId() != null && event.getId().startsWith((String) entry.getKey()))
					targets.addAll((List) entry.getValue());
			}
		}
		for (Iterator it = targets.iterator(); it.hasNext();) {
			((EventListener) it.next()).onEvent(event);
		}
		if (event.callback != null)
			event.callback.run();
	}

	@Override
	public boolean register(String eventPrefix, EventListener listener) {
		synchronized (listeners) {
			List list = (List) listeners.get(eventPrefix);
			if (list == null) {
				list = new ArrayList();
				listeners.put(eventPrefix, list);
			}
			if (list.contains(listener))
				return false;
			list.add(listener);
			return true;
		}
	}

	@Override
	public boolean unregister(String eventPrefix, EventListener listener) {
		synchronized (listeners) {
			List list = (List) listeners.get(eventPrefix);
			if (list == null || !list.remove(listener))
				return false;
			if (list.isEmpty())
				listeners.remove(eventPrefix);
			return true;
		}
	}

	/**
	 * Drops an event that was posted and has not been delivered yet.
	 */
	@Override
	public boolean remove(AppEvent event) {
		synchronized (pending) {
			return pending.remove(event);
		}
	}
}
