/*
 * A synchronized key-value cache bounded by maxSize that stamps each value with the time it was
 * last stored or read, and drops the oldest stamps when a new key pushes it past the limit. put,
 * get and getCached all refresh an entry's stamp. Eviction inside put goes through remove, so the
 * optional RemoveObjListener sees every evicted pair. clear drops entries silently, while
 * clearWithListener first hands each value to a ClearPoolListener. Every public method locks on
 * the instance, and the nested remove call in put reenters that same lock.
 */
package com.lormezo.phone.android.growing.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FixedSizeMap {
    /**
     * Maps each caller key to a CachedObj wrapper, never to the raw value.
     */
    private Map cache = null;
    private int maxSize = 0;
    /**
     * When positive, the number of entries removed per overflow; at 0, put derives the batch size
     * from maxSize.
     */
    private int evictCount = 0;
    /**
     * May be null, in which case removals notify no one.
     */
    private RemoveObjListener removeListener = null;

    public FixedSizeMap(int max, RemoveObjListener p) {
        this.maxSize = max;
        this.evictCount = 0;
        this.removeListener = p;
        this.cache = new HashMap();
    }

    public FixedSizeMap(int max) {
        this(max, null);
    }

    /**
     * Skips the remove listener: cleared entries produce no onRemoved calls.
     */
    public final void clear() {
        synchronized (this) {
            this.cache.clear();
        }
    }

    public final void clearWithListener(ClearPoolListener cpl) {
        synchronized (this) {
            if (this.cache != null) {
                // With a null listener this just empties the map.
                if (cpl != null) {
                    for (final Object o2 : this.cache.entrySet()) {
                        final Map.Entry entry = (Map.Entry)o2;
                        // The listener gets the wrapped value, not the CachedObj or the key.
                        cpl.onValueCleared(((CachedObj)entry.getValue()).obj);
                    }
                }
                this.cache.clear();
            }
        }
    }

    public final boolean containsKey(final Object o) {
        synchronized (this) {
            return this.cache.containsKey(o);
        }
    }

    /**
     * Same as getCached, including the stamp refresh.
     */
    public final Object get(final Object o) {
        synchronized (this) {
            return this.getCached(o);
        }
    }

    /**
     * A read counts as use, so a frequently read entry sorts later and survives eviction longer.
     * The result is null both for an absent key and for a stored null.
     */
    public final Object getCached(final Object o) {
        synchronized (this) {
            final CachedObj cachedObj = (CachedObj)this.cache.get(o);
            Object obj;
            if (cachedObj == null) {
                obj = null;
            }
            else {
                cachedObj.refreshAccessTime();
                obj = cachedObj.obj;
            }
            return obj;
        }
    }

    public final void put(final Object o, final Object obj) {
        synchronized (this) {
            // Only a new key can grow the map, so the size check lives on this branch alone.
            if ((CachedObj)this.cache.get(o) == null) {
                final CachedObj value = new CachedObj(obj);
                this.cache.put(o, value);
                // Sets a process-wide system property on every new-key insert, before any sort
                // runs.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                if (this.cache.size() > this.maxSize) {
                    // over capacity: evict the least recently accessed entries first
                    final ArrayList list = new ArrayList(this.cache.entrySet());
                    // Ascending by lastAccessTime, so the oldest stamps come first in the list.
                    Collections.sort(list, new Comparator() {
                        @Override
                        public final int compare(final Object o, final Object o2) {
                            return ((CachedObj)((Map.Entry)o).getValue()).lastAccessTime.compareTo(((CachedObj)((Map.Entry)o2).getValue()).lastAccessTime);
                        }
                    });
                    int n;
                    // Worked example: with evictCount 0 and maxSize 25, n is 2, so the 26th key
                    // leaves 24 entries. With maxSize 5, n is 0 and is raised to 1. With maxSize
                    // 0, the first put evicts the entry it just added.
                    if (this.evictCount > 0) {
                        n = this.evictCount;
                    }
                    else {
                        n = this.maxSize / 10;
                        if (n <= 0) {
                            n = 1;
                        }
                    }
                    // Removes up to n entries from the front of the sorted list, stopping early if
                    // the list runs out.
                    final Iterator<Map.Entry> iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        // Going through remove, not cache.remove, is what makes the listener fire
                        // for evictions.
                        this.remove(iterator2.next().getKey());
                        final int n2 = n - 1;
                        if ((n = n2) <= 0) {
                            break;
                        }
                    }
                }
            }
            else {
                ((CachedObj)this.cache.get(o)).refreshAccessTime();
                ((CachedObj)this.cache.get(o)).obj = obj;
            }
        }
    }

    /**
     * The listener sees the pair while it is still in the map. A missing key is a no-op and does
     * not notify.
     */
    public final void remove(final Object o) {
        synchronized (this) {
            if (this.cache.containsKey(o)) {
                if (this.removeListener != null) {
                    this.removeListener.onRemoved(o, ((CachedObj)this.cache.get(o)).obj);
                }
                this.cache.remove(o);
            }
        }
    }

    /**
     * Pairs a stored value with its last access time in milliseconds; eviction order comes only
     * from this stamp.
     */
    class CachedObj
    {
        /**
         * Wall-clock milliseconds, so entries touched within the same millisecond tie and keep
         * their entrySet order in the sort.
         */
        public Long lastAccessTime;
        public Object obj;

        public CachedObj(final Object obj) {
            this.obj = null;
            this.lastAccessTime = null;
            this.obj = obj;
            this.refreshAccessTime();
        }

        public final void refreshAccessTime() {
            this.lastAccessTime = System.currentTimeMillis();
        }
    }
}
