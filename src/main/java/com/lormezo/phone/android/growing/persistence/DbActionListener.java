package com.lormezo.phone.android.growing.persistence;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Useful when add many data sync task to queue, and eventually need do something only once.
 * 
 * <P> Method register() must be called before add task to executor.
 */
public abstract class DbActionListener {	
	private int lockCount = 0;
	/**
	 * Maps each task key to the Looper that onEvent is posted to, or to a plain Object meaning the
	 * dispatching thread. A Hashtable rejects null keys and values.
	 */
	private final Hashtable pendingEvents = new Hashtable();
	private final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

	/**
	 * Keys are copied under the lock so that register and remove can run during dispatch.
	 */
	private Vector snapshotKeys() {
		synchronized (this) {
			Vector keys = new Vector();
			keys.addAll(pendingEvents.keySet());
			return keys;
		}
	}

	/**
	 * Each pending key is delivered to each listener once; for example, 2 keys and 3 listeners
	 * give 6 onEvent calls. Listeners are cleared afterwards, but keys stay until remove() is
	 * called.
	 */
	private void dispatchAll() {
		Vector keys = snapshotKeys();
		if (keys == null || keys.size() <= 0) {
			return;
		}
		HashMap handlerMap = new HashMap();
		Vector snapshot = new Vector(listeners);
		for (Object key : keys) {
			final Object keyObj = key;
			Object handlerObj = pendingEvents.get(keyObj);
			Iterator it = snapshot.iterator();
			while(it.hasNext()) {
				final Object listenerObj = it.next();
				if (listenerObj == null || handlerObj == null) {
					continue;
				}
				if (handlerObj instanceof Looper) {
					Looper looper = (Looper) handlerObj;
					// One Handler is created per Looper and reused for every post to it.
					Handler handler = (Handler) handlerMap.get(looper);
					if (handler == null) {
						handler = new Handler(looper);
						handlerMap.put(looper, handler);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							onEvent(keyObj, listenerObj);
						}
					});
				} else {
					onEvent(key, listenerObj);
				}
			}
		}
		listeners.removeAll(snapshot);
	}

	protected abstract void onEvent(Object key, Object listener);

	/**
	 * Notify all the listener if the lock is unlocked.
	 */
	public final void notifyIfUnlocked() {
		if (lockCount <= 0) {
			dispatchAll();
		}
	}

	public final boolean addListener(Object listener) {
		return listeners.add(listener);
	}

	/**
	 * Add lock to this db action. lock plus one each call. when dispatch called while lock value
	 * greater than zero, all pending listener will not receive notification until unlock() called.
	 * eg. if you call lock() five times, unlock should also called five times to release lock.
	 */
	public final void lock() {
		synchronized (this) {
			lockCount++;
		}
	}

	/**
	 * Release lock to this db action. lock minus one each call. when dispatch called while lock 
	 * value greater than zero, all pending listener will not receive notification until lock <b>free</b>.
	 * eg. if you call lock() five times, unlock should also called five times to release lock.
	 */
	public final void unlock() {
		boolean dispatch;
		synchronized (this) {
			lockCount--;
			dispatch = lockCount <= 0;
			if (dispatch) {
				// The count is clamped so that extra unlock() calls cannot make it negative. Every
				// unlock that reaches zero dispatches.
				lockCount = 0;
			}
		}
		if (dispatch) {
			dispatchAll();
		}
	}

	public final void remove(Object key) {
		synchronized (this) {
			pendingEvents.remove(key);
		}
	}

	public final void removeAll() {
		synchronized (this) {
			pendingEvents.clear();
		}
	}

	/**
	 * When create a new task, call this method to register it.
	 * 
	 * <br><p> <b>caution: </b> this method must be called <b>before</b> add task to executor.
	 * @param key task key
	 * @param msgHandleLooper message loop which onEvent do in. null if need do in current thread.
	 */
	public void register(Object key, Looper msgHandleLooper) {
		synchronized (this) {
			// The first registration wins. Registering the same key again with another Looper is
			// ignored.
			if (!pendingEvents.containsKey(key)) {
				if (msgHandleLooper == null) {
					pendingEvents.put(key, new Object());
				} else {
					pendingEvents.put(key, msgHandleLooper);
				}
			}
		}
	}
}
