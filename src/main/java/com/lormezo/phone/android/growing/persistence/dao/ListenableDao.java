/*
 * Gives subclasses a change channel: callers register DBActionCallback objects, and notifyChanged
 * hands an entity id to a DbActionListener, which passes it to each callback together with the
 * subclass's getTag value. lock and unlock act on the same listener that notifyChanged and
 * dispatchAll call notifyIfUnlocked on.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.os.Looper;

import com.lormezo.phone.android.growing.persistence.DBActionCallback;
import com.lormezo.phone.android.growing.persistence.DbActionListener;

public abstract class ListenableDao {
	  public static final String TOPIC_TAG = "1";
	  public static final String PLATE_TAG = "2";
	  public static final String CHILD_TAG = "3";
	  public static final String CONVERSATION_TAG = "4";
	  
	  /**
	   * Both casts hold because on this private listener only addCallback registers
	   * DBActionCallback objects and only notifyChanged and dispatchAll add String ids.
	   */
	  private final DbActionListener actionListener = new DbActionListener() {
			@Override
			protected final void onEvent(Object listener, final Object event) {
				DBActionCallback callback = (DBActionCallback)listener;
				String entityId = (String)event;
				callback.onDataChanged(ListenableDao.this.getTag(), entityId);
				  }
			};

		public final void addCallback(DBActionCallback callback) {
			// Callbacks are registered together with the main Looper.
			actionListener.register(callback, Looper.getMainLooper());
		}

		public final void removeCallback(DBActionCallback callback) {
			actionListener.remove(callback);
		}

		protected abstract String getTag();

		public void lock() {
			actionListener.lock();
		}

		public final void dispatchAll() {
			// Passes "*" as the entity id instead of a real one.
			actionListener.addListener("*");
			actionListener.notifyIfUnlocked();
		}

		public void unlock() {
			actionListener.unlock();
		}

		public final void notifyChanged(String entityId) {
			actionListener.addListener(entityId);
			actionListener.notifyIfUnlocked();
		}
}
