/*
 * A bounded map that evicts the least recently accessed entries once the summed entry sizes exceed
 * maxSize. The LinkedHashMap is in access order, so its first entry is always the eldest and
 * trimToSize removes from the head. Subclasses may override sizeOf (default 1 per entry), create
 * (default null, so a miss returns null) and entryRemoved, which runs outside the lock after an
 * eviction, a replacement or a create collision. Every get and put runs trimToSize. Counters of
 * hits, misses, creations, puts and evictions feed toString.
 */
package com.lormezo.phone.android.growing.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache
{
  private int createCount;
  private int evictionCount;
  private int hitCount;
  private int maxSize;
  private int missCount;
  private final LinkedHashMap map;
  private int putCount;
  private int size;
  
  public LruCache(int capacity)
  {
    // Zero or negative capacity is rejected.
    if (capacity <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
    this.maxSize = capacity;
    // The true argument selects access order, so each get moves its entry to the end.
    this.map = new LinkedHashMap(0, 0.75F, true);
  }
  
  private int safeSizeOf(Object key, Object value)
  {
    int entrySize = sizeOf(key, value);
    if (entrySize < 0) {
      throw new IllegalStateException("Negative size: " + key + "=" + value);
    }
    return entrySize;
  }
  
  protected Object create(Object key)
  {
    return null;
  }
  
  protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {}
  
  public final Object get(Object key)
  {
    // Null keys are rejected, and put also rejects null values.
    if (key == null) {
      throw new NullPointerException("key == null");
    }
    Object mapValue;
    Object createdValue;
    Object previousValue;
    synchronized (this)
    {
      mapValue = this.map.get(key);
      if (mapValue != null)
      {
        this.hitCount = (1 + this.hitCount);
        return mapValue;
      }
      this.missCount = (1 + this.missCount);
      // create runs while holding the lock, and a null result makes a miss return null without
      // storing anything.
      createdValue = create(key);
      if (createdValue == null) {
        return null;
      }
      this.createCount = (1 + this.createCount);
      previousValue = this.map.put(key, createdValue);
      // size grows only when the created value did not replace another one; otherwise the earlier
      // value is restored and the created one is reported to entryRemoved as discarded.
      if (previousValue == null) {
        this.size += safeSizeOf(key, createdValue);
      } else {
        this.map.put(key, previousValue);
      }
    }
    if (previousValue != null)
    {
      entryRemoved(false, key, createdValue, previousValue);
      return previousValue;
    }
    trimToSize(this.maxSize);
    return createdValue;
  }
  
  protected int sizeOf(Object key, Object value)
  {
    return 1;
  }
  
  public final Object put(Object key, Object value)
  {
    if ((key == null) || (value == null)) {
      throw new NullPointerException("key == null || value == null");
    }
    Object previous;
    synchronized (this)
    {
      this.putCount = (1 + this.putCount);
      // The new value's size is added and the replaced value's subtracted, so with the default
      // size of 1 replacing a key leaves size unchanged.
      this.size += safeSizeOf(key, value);
      previous = this.map.put(key, value);
      if (previous != null) {
        this.size -= safeSizeOf(key, previous);
      }
    }
    if (previous != null) {
      entryRemoved(false, key, previous, value);
    }
    trimToSize(this.maxSize);
    return previous;
  }
  
  public void trimToSize(int targetSize)
  {
    for (;;)
    {
      Object key;
      Object value;
      synchronized (this)
      {
        // A negative size, or a nonzero size with an empty map, means sizeOf returned different
        // values for the same entry.
        if ((this.size < 0) || ((this.map.isEmpty()) && (this.size != 0))) {
          throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
        }
        if ((this.size <= targetSize) || (this.map.isEmpty())) {
          return;
        }
        // Because of access order, the head entry is the least recently used.
        Map.Entry eldest = (Map.Entry)this.map.entrySet().iterator().next();
        key = eldest.getKey();
        value = eldest.getValue();
        this.map.remove(key);
        this.size -= safeSizeOf(key, value);
        this.evictionCount = (1 + this.evictionCount);
      }
      // Called outside the lock with evicted true and no new value.
      entryRemoved(true, key, value, null);
    }
  }
  
  @Override
  public final String toString()
  {
    String result = "";
    synchronized (this)
    {
      int accesses = this.hitCount + this.missCount;
      if (accesses != 0)
      {
        // Integer percentage: 3 hits out of 4 accesses gives 75. With no accesses yet, an empty
        // string is returned.
        int hitPercent = 100 * this.hitCount / accesses;
        Object[] formatArgs = new Object[4];
        formatArgs[0] = Integer.valueOf(this.maxSize);
        formatArgs[1] = Integer.valueOf(this.hitCount);
        formatArgs[2] = Integer.valueOf(this.missCount);
        formatArgs[3] = Integer.valueOf(hitPercent);
        result = String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", formatArgs);
      }
      return result;
    }
  }
}
