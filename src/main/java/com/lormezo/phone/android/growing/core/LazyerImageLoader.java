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

/**
 * Binds views to image keys and holds decoded bitmaps in two stores: a strong LRU for "0-" keys
 * and a weak-reference map for "3-" keys.
 */
public class LazyerImageLoader
{
  /**
   * With lruSize 1 the weak map aims at one entry. Trimming only drops keys no pending load still
   * uses, so the map can stay larger.
   */
  private int lruSize = 1;
  private String mediaPath = "";
  private LruCache bitmapCache;
  private LRUMap weakCache;
  protected Set viewSet = new HashSet();
  private List pendingLoads = new ArrayList();
  private Map viewRefs = new HashMap();
  
  public LazyerImageLoader()
  {
    this.mediaPath = MediaCore.getInstance().getMediaPath();
    int i;
    // LoaderCache sizes every entry as 1, so this capacity counts bitmaps, not bytes: 75 on API 14
    // and up, 25 below.
    if (Build.VERSION.SDK_INT >= 14) {
      i = 75;
    } else {
      i = 25;
    }
    this.bitmapCache = new LoaderCache(i);
    // An entry is removed only when no pending load refers to its key. Returning true counts it
    // toward the trim quota.
    this.weakCache = new LRUMap(this.lruSize, new RemoveDecider()
    {
      @Override
      public final boolean shouldRemove(Object paramAnonymousObject)
      {
        String str = (String)paramAnonymousObject;
        boolean bool = false;
        if (LazyerImageLoader.this.isKeyUnused(str))
        {
          LazyerImageLoader.this.weakCache.removeEntry(str);
          bool = true;
        }
        return bool;
      }
    });
  }
  
  /**
   * Bounds are 960 for the longer side and 640 for the shorter. Landscape and square images pass
   * 640 then 960, portrait passes 960 then 640. A failed decode returns null without rotating.
   */
  public static Bitmap decodeScaledBitmap(String paramString)
  {
    int i = 640;
    BitmapFactory.Options localOptions = BitmapUtil.getImageOptions(paramString);
    int j;
    if (localOptions.outWidth >= localOptions.outHeight) {
      j = 960;
    } else {
      j = i;
    }
    if (localOptions.outWidth < localOptions.outHeight) {
      i = 960;
    }
    Bitmap localBitmap = BitmapUtil.decodeBitmap(paramString, i, j, false);
    return localBitmap == null ? null : BitmapUtil.rotateBitmap(localBitmap, CompUtil.getExifOrientation(paramString));
  }
  
  /**
   * A view has at most one pending task: an earlier task with the same view hash is dropped first.
   * The view is held weakly so this map does not keep it alive. A placeholder of -1 means none is
   * set.
   */
  private void bindView(View paramView, String paramString, boolean paramBoolean, int paramInt1, int paramInt2)
  {
    if (paramView != null)
    {
      int i = paramView.hashCode();
      Iterator localIterator1 = this.pendingLoads.iterator();
      while (localIterator1.hasNext())
      {
        ImageLoadTask localImageLoadTask4 = (ImageLoadTask)localIterator1.next();
        if (i == localImageLoadTask4.code)
        {
          localIterator1.remove();
          break;
        }
      }
      this.pendingLoads.add(new ImageLoadTask(paramString, i, paramInt2, paramBoolean));
      WeakReference localWeakReference = new WeakReference(paramView);
      this.viewRefs.put(Integer.valueOf(i), localWeakReference);
      if ((paramInt1 != -1) && ((paramView instanceof ImageView))) {
        ((ImageView)paramView).setImageResource(paramInt1);
      }
      CompUtil.setSoftwareLayer(paramView);
    }
  }
  
  public final void releaseActivity(Activity paramActivity)
  {
    LinkedList localLinkedList = new LinkedList();
    // Views that belong to the activity's window
    Iterator localIterator1 = this.pendingLoads.iterator();
    while (localIterator1.hasNext())
    {
      ImageLoadTask localImageLoadTask1 = (ImageLoadTask)localIterator1.next();
      if (hasViewCode(paramActivity.getWindow().getDecorView(), localImageLoadTask1.code)) {
        localLinkedList.add(Integer.valueOf(localImageLoadTask1.code));
      }
    }
    Iterator localIterator2 = localLinkedList.iterator();
    while (localIterator2.hasNext())
    {
      int i = ((Integer)localIterator2.next()).intValue();
      this.viewRefs.remove(Integer.valueOf(i));
      Iterator localIterator3 = this.pendingLoads.iterator();
      while (localIterator3.hasNext())
      {
        ImageLoadTask localImageLoadTask2 = (ImageLoadTask)localIterator3.next();
        if (localImageLoadTask2.code == i) {
          localIterator3.remove();
        }
      }
    }
    localLinkedList.clear();
    // Tasks registered with the activity's hash
    Iterator localIterator4 = this.pendingLoads.iterator();
    while (localIterator4.hasNext())
    {
      ImageLoadTask localImageLoadTask3 = (ImageLoadTask)localIterator4.next();
      if (localImageLoadTask3.activityHash == paramActivity.hashCode()) {
        localLinkedList.add(Integer.valueOf(localImageLoadTask3.code));
      }
    }
    Iterator localIterator5 = localLinkedList.iterator();
    while (localIterator5.hasNext())
    {
      int j = ((Integer)localIterator5.next()).intValue();
      this.viewRefs.remove(Integer.valueOf(j));
      Iterator localIterator6 = this.pendingLoads.iterator();
      while (localIterator6.hasNext())
      {
        ImageLoadTask localImageLoadTask4 = (ImageLoadTask)localIterator6.next();
        if (localImageLoadTask4.code == j) {
          localIterator6.remove();
        }
      }
    }
    // Fewer pending keys now, so entries that were kept before may be evicted.
    this.weakCache.trimToSize();
  }
  
  /**
   * Depth-first search of the view tree for a view whose hashCode equals the code.
   */
  private boolean hasViewCode(View paramView, int paramInt)
  {
    if (paramView.hashCode() == paramInt) {
      return true;
    }
    if ((paramView instanceof ViewGroup))
    {
      ViewGroup localViewGroup = (ViewGroup)paramView;
      for (int i = localViewGroup.getChildCount() - 1; i >= 0; i--) {
        if (hasViewCode(localViewGroup.getChildAt(i), paramInt)) {
          return true;
        }
      }
    }
    return false;
  }
  
  private Bitmap getCachedBitmap(String paramString)
  {
    return (Bitmap)this.bitmapCache.get(paramString);
  }
  
  public final Bitmap getCachedPhotoBitmap(TopicPhoto paramTopicPhoto, ImageView paramImageView, int paramInt)
  {
    Bitmap localBitmap;
    if ((paramTopicPhoto != null) && (paramTopicPhoto.getUrl() != null) && (!paramTopicPhoto.getUrl().equals("")))
    {
      paramImageView.setDrawingCacheEnabled(false);
      // The "0-" prefix keeps strong-cache keys apart from "3-" weak-map keys for the same URL.
      String str = "0-" + paramTopicPhoto.getUrl();
      bindView(paramImageView, str, true, -1, paramInt);
      // This is a lookup only: LoaderCache.create yields null, so a miss returns null and nothing
      // is decoded.
      localBitmap = getCachedBitmap(str);
      if (!SnsUtil.isBitmapAvailable(localBitmap)) {
        localBitmap = null;
      }
    }
    else
    {
      localBitmap = null;
    }
    return localBitmap;
  }
  
  public final Bitmap getPhotoBitmapForView(TopicPhoto paramTopicPhoto, View paramView, int paramInt, boolean paramBoolean)
  {
    Bitmap localBitmap;
    if ((paramTopicPhoto != null) && (paramTopicPhoto.getUrl() != null) && (!paramTopicPhoto.getUrl().equals("")))
    {
      String str2 = "3-" + paramTopicPhoto.getUrl();
      bindView(paramView, str2, false, -1, paramInt);
      // The file path is the URL without its first 19 characters. A shorter URL throws
      // StringIndexOutOfBoundsException.
      String str3 = paramTopicPhoto.getUrl().substring(19);
      WeakReference localWeakReference = (WeakReference)this.weakCache.get(str2);
      if (localWeakReference == null) {
        localBitmap = null;
      } else {
        localBitmap = (Bitmap)localWeakReference.get();
      }
      // On a miss or a collected bitmap, the image is decoded on the calling thread. The weak
      // reference is stored even when decoding failed, so the key is still tracked for trimming.
      if (!SnsUtil.isBitmapAvailable(localBitmap))
      {
        localBitmap = decodeScaledBitmap(str3);
        this.weakCache.put(str2, new WeakReference(localBitmap));
        if (!SnsUtil.isBitmapAvailable(localBitmap)) {
          localBitmap = null;
        }
      }
    }
    else
    {
      localBitmap = null;
    }
    return localBitmap;
  }
  
  /**
   * Pending tasks whose view was garbage-collected are dropped first. A key is then unused when no
   * remaining task asks for it, and an empty pending list makes every key unused.
   */
  boolean isKeyUnused(String paramString)
  {
    if ((this.pendingLoads == null) || (this.pendingLoads.size() == 0)) {
      return true;
    }
    Iterator localIterator1 = this.viewRefs.keySet().iterator();
    while (localIterator1.hasNext())
    {
      int k = ((Integer)localIterator1.next()).intValue();
      if (((View)((WeakReference)this.viewRefs.get(Integer.valueOf(k))).get()) == null)
      {
        Iterator localIterator2 = this.pendingLoads.iterator();
        while (localIterator2.hasNext())
        {
          ImageLoadTask localImageLoadTask = (ImageLoadTask)localIterator2.next();
          if (localImageLoadTask.code == k)
          {
            localIterator2.remove();
            break;
          }
        }
      }
    }
    Iterator localIterator3 = this.pendingLoads.iterator();
    while (localIterator3.hasNext())
    {
      ImageLoadTask localImageLoadTask3 = (ImageLoadTask)localIterator3.next();
      if ((paramString != null) && (paramString.equals(localImageLoadTask3.id))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * One pending request. code is the view's hashCode, and activityHash is compared with
   * Activity.hashCode() in releaseActivity.
   */
  final class ImageLoadTask
  {
    public int activityHash;
    public int code;
    public String id;
    public boolean usesImageView;
    
    public ImageLoadTask(String paramString, int paramInt1, int paramInt2, boolean paramBoolean)
    {
      this.id = paramString;
      this.code = paramInt1;
      this.activityHash = paramInt2;
      this.usesImageView = paramBoolean;
    }
  }
  
  class LoaderCache
    extends LruCache
  {
    LoaderCache(int paramInt)
    {
      super(paramInt);
    }
    
    @Override
    protected final Object create(Object paramObject)
    {
      return (Bitmap)super.create((String)paramObject);
    }
    
    /**
     * A bitmap that is evicted or replaced gets recycled unless it is the same object as the new
     * value. Callers must not draw it after it leaves the cache.
     */
    @Override
    protected final void entryRemoved(boolean paramBoolean, Object paramObject1, Object paramObject2, Object paramObject3)
    {
      String str = (String)paramObject1;
      Bitmap localBitmap1 = (Bitmap)paramObject2;
      Bitmap localBitmap2 = (Bitmap)paramObject3;
      super.entryRemoved(paramBoolean, str, localBitmap1, localBitmap2);
      if ((localBitmap1 != null) && (!localBitmap1.isRecycled()) && (!localBitmap1.equals(localBitmap2))) {
        localBitmap1.recycle();
      }
    }
    
    @Override
    public final void trimToSize(int paramInt)
    {
      super.trimToSize(paramInt);
    }
    
    @Override
    protected final int sizeOf(Object paramObject1, Object paramObject2)
    {
      String str = (String)paramObject1;
      Bitmap localBitmap = (Bitmap)paramObject2;
      return super.sizeOf(str, localBitmap);
    }
  }
  
  /**
   * Bounded map ordered by last access time. The RemoveDecider chooses evictions and performs the
   * removal itself.
   */
  class LRUMap
  {
    private RemoveDecider decider = null;
    private Map map = null;
    private int maxSize;
    
    public LRUMap(int paramInt, LazyerImageLoader.RemoveDecider paramRemoveDecider)
    {
      this.maxSize = paramInt;
      this.map = new HashMap();
      this.decider = paramRemoveDecider;
    }
    
    public final void clear()
    {
      this.map.clear();
    }
    
    /**
     * Reading refreshes the entry's timestamp, so recently read keys are offered for eviction
     * last.
     */
    public final Object get(Object paramObject)
    {
      LazyerImageLoader.LRUObj localLRUObj = (LazyerImageLoader.LRUObj)this.map.get(paramObject);
      Object localObject;
      if (localLRUObj == null)
      {
        localObject = null;
      }
      else
      {
        ((LazyerImageLoader.LRUObj)this.map.get(paramObject)).touch();
        localObject = localLRUObj.obj;
      }
      return localObject;
    }
    
    public final int getSize()
    {
      return this.map.size();
    }
    
    /**
     * Only new keys trigger a trim; an existing key is refreshed and its value swapped.
     */
    public final void put(Object paramObject1, Object paramObject2)
    {
      if (this.map.get(paramObject1) == null)
      {
        this.map.put(paramObject1, new LazyerImageLoader.LRUObj(paramObject2));
        trimToSize();
      }
      else
      {
        ((LazyerImageLoader.LRUObj)this.map.get(paramObject1)).touch();
        ((LazyerImageLoader.LRUObj)this.map.get(paramObject1)).obj = paramObject2;
      }
    }
    
    /**
     * The key must be present; a missing key throws NullPointerException.
     */
    public final void removeEntry(Object paramObject)
    {
      Object localObject = ((LazyerImageLoader.LRUObj)this.map.get(paramObject)).obj;
      if ((localObject instanceof Bitmap))
      {
        Bitmap localBitmap1 = (Bitmap)localObject;
      }
      else
      {
        WeakReference localWeakReference = (WeakReference)((LazyerImageLoader.LRUObj)this.map.get(paramObject)).obj;
        if (localWeakReference != null)
        {
          Bitmap localBitmap2 = (Bitmap)localWeakReference.get();
        }
      }
      int i = this.map.size();
      this.map.remove(paramObject);
      StringBuilder localStringBuilder = new StringBuilder("internalMap ");
      localStringBuilder.append(this.map.size());
      localStringBuilder.append(" bfSize :");
      localStringBuilder.append(i);
      localStringBuilder.append(" o == null ");
    }
    
    /**
     * Entries are offered oldest first until the excess has been removed. Kept entries do not
     * count. For example, max 1 with 4 entries gives an excess of 3, and the walk stops after the
     * third removal or at the end of the list.
     */
    public final void trimToSize()
    {
      if (this.map.size() > this.maxSize)
      {
        ArrayList localArrayList = new ArrayList(this.map.entrySet());
        // Oldest entries first
        Collections.sort(localArrayList, new Comparator()
        {
          @Override
          public final int compare(Object paramAnonymousObject1, Object paramAnonymousObject2)
          {
            Map.Entry localEntry1 = (Map.Entry)paramAnonymousObject1;
            Map.Entry localEntry2 = (Map.Entry)paramAnonymousObject2;
            return ((LazyerImageLoader.LRUObj)localEntry1.getValue()).timestamp.compareTo(((LazyerImageLoader.LRUObj)localEntry2.getValue()).timestamp);
          }
        });
        int i = this.map.size() - this.maxSize;
        if (i > 0)
        {
          Iterator localIterator = localArrayList.iterator();
          int j = i;
          while (localIterator.hasNext())
          {
            Object localObject = ((Map.Entry)localIterator.next()).getKey();
            int k;
            if (this.decider.shouldRemove(localObject)) {
              k = j - 1;
            } else {
              k = j;
            }
            if (k <= 0) {
              return;
            }
            j = k;
          }
        }
      }
    }
  }
  
  class LRUObj
  {
    public Object obj;
    public Long timestamp;
    
    public LRUObj(Object paramObject)
    {
      this.obj = paramObject;
      touch();
    }
    
    public final void touch()
    {
      // Millisecond wall-clock time, so entries touched in the same millisecond tie and their
      // eviction order is unspecified.
      this.timestamp = Long.valueOf(System.currentTimeMillis());
    }
  }
  
  abstract interface RemoveDecider
  {
    public abstract boolean shouldRemove(Object paramObject);
  }
}
