package com.lormezo.phone.android.growing.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded LRU cache. Size is the sum of sizeOf over the entries, 1 each by default, and the
 * least recently accessed entries are evicted first.
 */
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
  
  public LruCache(int paramInt)
  {
    if (paramInt <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
    this.maxSize = paramInt;
    // Access order makes iteration start at the least recently used entry, which trimToSize
    // evicts.
    this.map = new LinkedHashMap(0, 0.75F, true);
  }
  
  /**
   * A negative size would corrupt the running total, so it fails at once.
   */
  private int safeSizeOf(Object paramObject1, Object paramObject2)
  {
    int i = sizeOf(paramObject1, paramObject2);
    if (i < 0) {
      throw new IllegalStateException("Negative size: " + paramObject1 + "=" + paramObject2);
    }
    return i;
  }
  
  protected Object create(Object paramObject)
  {
    return null;
  }
  
  protected void entryRemoved(boolean paramBoolean, Object paramObject1, Object paramObject2, Object paramObject3) {}
  
  public final Object get(Object paramObject)
  {
    if (paramObject == null) {
      throw new NullPointerException("key == null");
    }
    Object localObject1;
    Object localObject3;
    Object localObject4;
    synchronized (this)
    {
      localObject1 = this.map.get(paramObject);
      if (localObject1 != null)
      {
        this.hitCount = (1 + this.hitCount);
        return localObject1;
      }
      this.missCount = (1 + this.missCount);
      // create runs while holding the lock, so a slow create blocks every other get and put.
      localObject3 = create(paramObject);
      if (localObject3 == null) {
        return null;
      }
      this.createCount = (1 + this.createCount);
      localObject4 = this.map.put(paramObject, localObject3);
      // If create itself stored a value for this key, that value is restored and returned, and the
      // created one goes to entryRemoved.
      if (localObject4 == null) {
        this.size += safeSizeOf(paramObject, localObject3);
      } else {
        this.map.put(paramObject, localObject4);
      }
    }
    // entryRemoved runs outside the lock.
    if (localObject4 != null)
    {
      entryRemoved(false, paramObject, localObject3, localObject4);
      return localObject4;
    }
    trimToSize(this.maxSize);
    return localObject3;
  }
  
  protected int sizeOf(Object paramObject1, Object paramObject2)
  {
    return 1;
  }
  
  public final Object put(Object paramObject1, Object paramObject2)
  {
    if ((paramObject1 == null) || (paramObject2 == null)) {
      throw new NullPointerException("key == null || value == null");
    }
    Object localObject2;
    synchronized (this)
    {
      this.putCount = (1 + this.putCount);
      this.size += safeSizeOf(paramObject1, paramObject2);
      localObject2 = this.map.put(paramObject1, paramObject2);
      if (localObject2 != null) {
        this.size -= safeSizeOf(paramObject1, localObject2);
      }
    }
    if (localObject2 != null) {
      entryRemoved(false, paramObject1, localObject2, paramObject2);
    }
    trimToSize(this.maxSize);
    return localObject2;
  }
  
  public void trimToSize(int paramInt)
  {
    for (;;)
    {
      Object localObject1;
      Object localObject2;
      synchronized (this)
      {
        // A negative total, or a nonzero total with an empty map, means sizeOf returned different
        // sizes for the same entry.
        if ((this.size < 0) || ((this.map.isEmpty()) && (this.size != 0))) {
          throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
        }
        // One entry is evicted per pass. entryRemoved is then called outside the lock with true
        // and a null new value.
        if ((this.size <= paramInt) || (this.map.isEmpty())) {
          return;
        }
        Map.Entry localEntry = (Map.Entry)this.map.entrySet().iterator().next();
        localObject1 = localEntry.getKey();
        localObject2 = localEntry.getValue();
        this.map.remove(localObject1);
        this.size -= safeSizeOf(localObject1, localObject2);
        this.evictionCount = (1 + this.evictionCount);
      }
      entryRemoved(true, localObject1, localObject2, null);
    }
  }
  
  @Override
  public final String toString()
  {
    String str = "";
    synchronized (this)
    {
      int i = this.hitCount + this.missCount;
      // Empty string until the first get. The rate is an integer percent: 3 hits and 1 miss give
      // 75.
      if (i != 0)
      {
        int j = 100 * this.hitCount / i;
        Object[] arrayOfObject = new Object[4];
        arrayOfObject[0] = Integer.valueOf(this.maxSize);
        arrayOfObject[1] = Integer.valueOf(this.hitCount);
        arrayOfObject[2] = Integer.valueOf(this.missCount);
        arrayOfObject[3] = Integer.valueOf(j);
        str = String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", arrayOfObject);
      }
      return str;
    }
  }
}
