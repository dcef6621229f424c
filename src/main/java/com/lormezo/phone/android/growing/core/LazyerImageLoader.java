/*
 * Supplies bitmaps for topic photos and tracks which views asked for which image key. Each request
 * first goes through bindView, which stores a pending task keyed by the view's hashCode and the
 * caller's activity hash, holds the view weakly, and drops any earlier task for the same view.
 * getCachedPhotoBitmap only reads an LruCache-based cache under "0-" keys and never fills it;
 * getPhotoBitmapForView reads a timestamped map of weak bitmap references under "3-" keys and
 * decodes from disk on a miss. That map evicts only keys that no pending task uses, as checked by
 * isKeyUnused, and releaseActivity drops an activity's tasks and then trims the map.
 */
package com.lormezo.phone.android.growing.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SnsUtil;
import com.lormezo.phone.android.growing.media.MediaCore;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LazyerImageLoader
{
  /**
   * Capacity of weakCache: trimming starts as soon as it holds more than one key.
   */
  private int lruSize = 1;
  private String mediaPath = "";
  private LruCache bitmapCache;
  private LRUMap weakCache;
  protected Set viewSet = new HashSet();
  /**
   * Holds at most one task per view hash code, because bindView removes the earlier task first.
   */
  private List pendingLoads = new ArrayList();
  /**
   * Maps a view hash code to a WeakReference, so this map does not keep views alive.
   */
  private Map viewRefs = new HashMap();
  
  public LazyerImageLoader()
  {
    this.mediaPath = MediaCore.getInstance().getMediaPath();
    int capacity;
    // The capacity counts entries, because LoaderCache keeps the base sizeOf of 1 per entry: 75
    // bitmaps on API 14 and above, 25 below.
    if (Build.VERSION.SDK_INT >= 14) {
      capacity = 75;
    } else {
      capacity = 25;
    }
    this.bitmapCache = new LoaderCache(capacity);
    // The decider removes the entry itself and returns true only when it did; LRUMap.trimToSize
    // counts those true results.
    this.weakCache = new LRUMap(this.lruSize, new RemoveDecider()
    {
      @Override
      public final boolean shouldRemove(Object entryKey)
      {
        String key = (String)entryKey;
        boolean removed = false;
        if (LazyerImageLoader.this.isKeyUnused(key))
        {
          LazyerImageLoader.this.weakCache.removeEntry(key);
          removed = true;
        }
        return removed;
      }
    });
  }
  
  /**
   * Decodes an image within bounds set by its orientation and then rotates it by its EXIF
   * orientation. For example, a 3000x2000 image is passed height 640 and width 960, and a
   * 2000x3000 image height 960 and width 640. Returns null when decoding fails.
   */
  public static Bitmap decodeScaledBitmap(String path)
  {
    int maxHeight = 640;
    BitmapFactory.Options options = BitmapUtil.getImageOptions(path);
    int maxWidth;
    if (options.outWidth >= options.outHeight) {
      maxWidth = 960;
    } else {
      maxWidth = maxHeight;
    }
    if (options.outWidth < options.outHeight) {
      maxHeight = 960;
    }
    Bitmap bitmap = BitmapUtil.decodeBitmap(path, maxHeight, maxWidth, false);
    return bitmap == null ? null : BitmapUtil.rotateBitmap(bitmap, CompUtil.getExifOrientation(path));
  }
  
  /**
   * Does nothing for a null view. Views are identified by hashCode, so a reused view that asks for
   * a new key replaces its old task. A placeholder of -1 means none, and only ImageViews get one.
   */
  private void bindView(View view, String key, boolean usesImageView, int placeholderResId, int activityHash)
  {
    if (view != null)
    {
      int viewCode = view.hashCode();
      Iterator tasks = this.pendingLoads.iterator();
      while (tasks.hasNext())
      {
        ImageLoadTask task = (ImageLoadTask)tasks.next();
        if (viewCode == task.code)
        {
          tasks.remove();
          break;
        }
      }
      this.pendingLoads.add(new ImageLoadTask(key, viewCode, activityHash, usesImageView));
      WeakReference viewRef = new WeakReference(view);
      this.viewRefs.put(Integer.valueOf(viewCode), viewRef);
      if ((placeholderResId != -1) && ((view instanceof ImageView))) {
        ((ImageView)view).setImageResource(placeholderResId);
      }
      CompUtil.setSoftwareLayer(view);
    }
  }
  
  /**
   * Works in two passes. The first drops tasks whose view is found in the activity's decor view
   * tree. The second drops tasks registered with the activity's hash, which also covers views that
   * have already been detached. For each dropped code, the view reference and every matching task
   * are removed. The final trim can then evict keys those tasks were holding.
   */
  public final void releaseActivity(Activity activity)
  {
    LinkedList codes = new LinkedList();
    // Views that belong to the activity's window
    Iterator windowTasks = this.pendingLoads.iterator();
    while (windowTasks.hasNext())
    {
      ImageLoadTask task = (ImageLoadTask)windowTasks.next();
      if (hasViewCode(activity.getWindow().getDecorView(), task.code)) {
        codes.add(Integer.valueOf(task.code));
      }
    }
    Iterator windowCodes = codes.iterator();
    while (windowCodes.hasNext())
    {
      int code = ((Integer)windowCodes.next()).intValue();
      this.viewRefs.remove(Integer.valueOf(code));
      Iterator pendingTasks = this.pendingLoads.iterator();
      while (pendingTasks.hasNext())
      {
        ImageLoadTask task = (ImageLoadTask)pendingTasks.next();
        if (task.code == code) {
          pendingTasks.remove();
        }
      }
    }
    codes.clear();
    // Tasks registered with the activity's hash
    Iterator activityTasks = this.pendingLoads.iterator();
    while (activityTasks.hasNext())
    {
      ImageLoadTask task = (ImageLoadTask)activityTasks.next();
      if (task.activityHash == activity.hashCode()) {
        codes.add(Integer.valueOf(task.code));
      }
    }
    Iterator activityCodes = codes.iterator();
    while (activityCodes.hasNext())
    {
      int code = ((Integer)activityCodes.next()).intValue();
      this.viewRefs.remove(Integer.valueOf(code));
      Iterator pendingTasks = this.pendingLoads.iterator();
      while (pendingTasks.hasNext())
      {
        ImageLoadTask task = (ImageLoadTask)pendingTasks.next();
        if (task.code == code) {
          pendingTasks.remove();
        }
      }
    }
    this.weakCache.trimToSize();
  }
  
  /**
   * Depth-first search from the given view, checking its children from last to first, for a view
   * whose hashCode equals code.
   */
  private boolean hasViewCode(View view, int code)
  {
    if (view.hashCode() == code) {
      return true;
    }
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        if (hasViewCode(group.getChildAt(i), code)) {
          return true;
        }
      }
    }
    return false;
  }
  
  private Bitmap getCachedBitmap(String key)
  {
    return (Bitmap)this.bitmapCache.get(key);
  }
  
  /**
   * A null or empty URL returns null without binding the view. Misses are never filled here, so
   * the result stays null until a bitmap is put under the same "0-" key.
   */
  public final Bitmap getCachedPhotoBitmap(TopicPhoto photo, ImageView imageView, int activityHash)
  {
    Bitmap bitmap;
    if ((photo != null) && (photo.getUrl() != null) && (!photo.getUrl().equals("")))
    {
      imageView.setDrawingCacheEnabled(false);
      String key = "0-" + photo.getUrl();
      bindView(imageView, key, true, -1, activityHash);
      bitmap = getCachedBitmap(key);
      if (!SnsUtil.isBitmapAvailable(bitmap)) {
        bitmap = null;
      }
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }
  
  public final Bitmap getPhotoBitmapForView(TopicPhoto photo, View view, int activityHash, boolean stillImage)
  {
    Bitmap bitmap;
    if ((photo != null) && (photo.getUrl() != null) && (!photo.getUrl().equals("")))
    {
      String key = "3-" + photo.getUrl();
      bindView(view, key, false, -1, activityHash);
      // The file path is the URL without its first 19 characters, so a shorter URL makes substring
      // throw StringIndexOutOfBoundsException.
      String path = photo.getUrl().substring(19);
      WeakReference bitmapRef = (WeakReference)this.weakCache.get(key);
      // A missing entry and a cleared weak reference both count as a miss.
      if (bitmapRef == null) {
        bitmap = null;
      } else {
        bitmap = (Bitmap)bitmapRef.get();
      }
      if (!SnsUtil.isBitmapAvailable(bitmap))
      {
        // The weak reference is stored even when decoding returned null, so the next call tries
        // the decode again. Putting an existing key refreshes it without trimming.
        bitmap = decodeScaledBitmap(path);
        this.weakCache.put(key, new WeakReference(bitmap));
        if (!SnsUtil.isBitmapAvailable(bitmap)) {
          bitmap = null;
        }
      }
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }
  
  /**
   * Returns true at once when no loads are pending. Otherwise it first drops one task for each
   * view that has been garbage-collected. It then reports the key as unused only if no remaining
   * task asks for it.
   */
  boolean isKeyUnused(String key)
  {
    if ((this.pendingLoads == null) || (this.pendingLoads.size() == 0)) {
      return true;
    }
    Iterator viewCodes = this.viewRefs.keySet().iterator();
    while (viewCodes.hasNext())
    {
      int code = ((Integer)viewCodes.next()).intValue();
      if (((View)((WeakReference)this.viewRefs.get(Integer.valueOf(code))).get()) == null)
      {
        Iterator pendingTasks = this.pendingLoads.iterator();
        while (pendingTasks.hasNext())
        {
          ImageLoadTask task = (ImageLoadTask)pendingTasks.next();
          if (task.code == code)
          {
            pendingTasks.remove();
            break;
          }
        }
      }
    }
    Iterator remainingTasks = this.pendingLoads.iterator();
    while (remainingTasks.hasNext())
    {
      ImageLoadTask task = (ImageLoadTask)remainingTasks.next();
      if ((key != null) && (key.equals(task.id))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * A pending request: the image key in id, the requesting view's hash code, the owning activity's
   * hash, and whether the view was bound as an ImageView.
   */
  final class ImageLoadTask
  {
    public int activityHash;
    public int code;
    public String id;
    public boolean usesImageView;
    
    public ImageLoadTask(String key, int viewCode, int ownerHash, boolean forImageView)
    {
      this.id = key;
      this.code = viewCode;
      this.activityHash = ownerHash;
      this.usesImageView = forImageView;
    }
  }
  
  /**
   * Bitmap cache for "0-" keys. It keeps the base size of one per entry and the base create, which
   * returns null, so misses never load anything.
   */
  class LoaderCache
    extends LruCache
  {
    LoaderCache(int capacity)
    {
      super(capacity);
    }
    
    @Override
    protected final Object create(Object key)
    {
      return (Bitmap)super.create((String)key);
    }
    
    @Override
    protected final void entryRemoved(boolean evicted, Object keyObject, Object oldObject, Object newObject)
    {
      String key = (String)keyObject;
      Bitmap oldBitmap = (Bitmap)oldObject;
      Bitmap newBitmap = (Bitmap)newObject;
      super.entryRemoved(evicted, key, oldBitmap, newBitmap);
      if ((oldBitmap != null) && (!oldBitmap.isRecycled()) && (!oldBitmap.equals(newBitmap))) {
        oldBitmap.recycle();
      }
    }
    
    @Override
    public final void trimToSize(int targetSize)
    {
      super.trimToSize(targetSize);
    }
    
    @Override
    protected final int sizeOf(Object keyObject, Object valueObject)
    {
      String key = (String)keyObject;
      Bitmap bitmap = (Bitmap)valueObject;
      return super.sizeOf(key, bitmap);
    }
  }
  
  /**
   * Map from key to LRUObj stamped with its last access time. Eviction is oldest-first, and only
   * through the RemoveDecider, which may keep an entry that is still in use.
   */
  class LRUMap
  {
    private RemoveDecider decider = null;
    private Map map = null;
    private int maxSize;
    
    public LRUMap(int capacity, LazyerImageLoader.RemoveDecider removeDecider)
    {
      this.maxSize = capacity;
      this.map = new HashMap();
      this.decider = removeDecider;
    }
    
    public final void clear()
    {
      this.map.clear();
    }
    
    public final Object get(Object key)
    {
      // A hit refreshes the entry's timestamp, moving it to the back of the eviction order.
      LazyerImageLoader.LRUObj entry = (LazyerImageLoader.LRUObj)this.map.get(key);
      Object value;
      if (entry == null)
      {
        value = null;
      }
      else
      {
        ((LazyerImageLoader.LRUObj)this.map.get(key)).touch();
        value = entry.obj;
      }
      return value;
    }
    
    public final int getSize()
    {
      return this.map.size();
    }
    
    public final void put(Object key, Object value)
    {
      // Only a new key triggers trimming; an existing key gets a new value and a fresh timestamp.
      if (this.map.get(key) == null)
      {
        this.map.put(key, new LazyerImageLoader.LRUObj(value));
        trimToSize();
      }
      else
      {
        ((LazyerImageLoader.LRUObj)this.map.get(key)).touch();
        ((LazyerImageLoader.LRUObj)this.map.get(key)).obj = value;
      }
    }
    
    public final void removeEntry(Object key)
    {
      // Called from the decider with a key taken from the map during trimming, so the entry
      // exists; an absent key would throw NullPointerException here.
      Object value = ((LazyerImageLoader.LRUObj)this.map.get(key)).obj;
      if ((value instanceof Bitmap))
      {
        Bitmap bitmap = (Bitmap)value;
      }
      else
      {
        WeakReference bitmapRef = (WeakReference)((LazyerImageLoader.LRUObj)this.map.get(key)).obj;
        if (bitmapRef != null)
        {
          Bitmap bitmap = (Bitmap)bitmapRef.get();
        }
      }
      int sizeBefore = this.map.size();
      this.map.remove(key);
      StringBuilder message = new StringBuilder("internalMap ");
      message.append(this.map.size());
      message.append(" bfSize :");
      message.append(sizeBefore);
      message.append(" o == null ");
    }
    
    public final void trimToSize()
    {
      // Walks a snapshot sorted oldest first, so the decider can remove from map during the walk,
      // and it stops after the number of removals by which the map is over size. For example, with
      // maxSize 1 and entries A, B, C from oldest: excess is 2; A is still in use and is kept, B
      // and C are removed, and A remains. If too many keys are in use, the map stays over size.
      // Entries touched in the same millisecond have no fixed order.
      if (this.map.size() > this.maxSize)
      {
        ArrayList entries = new ArrayList(this.map.entrySet());
        // Oldest entries first
        Collections.sort(entries, new Comparator()
        {
          @Override
          public final int compare(Object first, Object second)
          {
            Map.Entry firstEntry = (Map.Entry)first;
            Map.Entry secondEntry = (Map.Entry)second;
            return ((LazyerImageLoader.LRUObj)firstEntry.getValue()).timestamp.compareTo(((LazyerImageLoader.LRUObj)secondEntry.getValue()).timestamp);
          }
        });
        int excess = this.map.size() - this.maxSize;
        if (excess > 0)
        {
          Iterator oldestFirst = entries.iterator();
          int toRemove = excess;
          while (oldestFirst.hasNext())
          {
            Object key = ((Map.Entry)oldestFirst.next()).getKey();
            int stillToRemove;
            if (this.decider.shouldRemove(key)) {
              stillToRemove = toRemove - 1;
            } else {
              stillToRemove = toRemove;
            }
            if (stillToRemove <= 0) {
              return;
            }
            toRemove = stillToRemove;
          }
        }
      }
    }
  }
  
  /**
   * Pairs a value with the time in milliseconds of its last get, put or creation.
   */
  class LRUObj
  {
    public Object obj;
    public Long timestamp;
    
    public LRUObj(Object value)
    {
      this.obj = value;
      touch();
    }
    
    public final void touch()
    {
      this.timestamp = Long.valueOf(System.currentTimeMillis());
    }
  }
  
  abstract interface RemoveDecider
  {
    public abstract boolean shouldRemove(Object key);
  }
}
