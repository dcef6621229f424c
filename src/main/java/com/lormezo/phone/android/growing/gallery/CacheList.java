/*
 * Linked list whose wrapper methods lock on the list itself and which serves as a small queue: new
 * entries are pushed at the front, takeFirst takes the newest, and dropLast removes the oldest;
 * inherited methods such as getLast take no lock.
 */
package com.lormezo.phone.android.growing.gallery;

import java.util.LinkedList;

public class CacheList extends LinkedList {
	/**
	 * Uses poll, so it returns null on an empty list instead of throwing.
	 */
	public final Object takeFirst() {
		synchronized (this) {
			return super.poll();
		}
	}

	/**
	 * removeLast throws NoSuchElementException on an empty list.
	 */
	public final void dropLast() {
		synchronized (this) {
			super.removeLast();
		}
	}

	public final boolean containsItem(final Object value) {
		synchronized (this) {
			return super.contains(value);
		}
	}

	public final void pushFront(final Object value) {
		synchronized (this) {
			super.addFirst(value);
		}
	}

	public final void removeItem(final Object value) {
		synchronized (this) {
			// Removes only the first occurrence; the nested containsItem call re-enters the same
			// lock, which Java monitors allow.
			if (containsItem(value)) {
				super.remove(value);
			}
		}
	}

	@Override
	public final int size() {
		synchronized (this) {
			return super.size();
		}
	}
}
