/*
 * Keeps decoded bitmaps keyed by file path in a FixedSizeMap and tells registered listeners when a
 * new one is stored. Bitmaps leaving the map are recycled: BitmapRecycler handles removals the map
 * reports, and BitmapClear handles release. putBitmap queues the key on an EventDispatcher whose
 * single bound listener fans the key out to the listeners vector, newest first. getBitmap drops
 * entries whose bitmap is null or already recycled, so callers get either a usable bitmap or null.
 */
package com.lormezo.phone.android.growing.gallery;

import android.graphics.Bitmap;

import com.lormezo.phone.android.growing.collections.ClearPoolListener;
import com.lormezo.phone.android.growing.collections.FixedSizeMap;
import com.lormezo.phone.android.growing.collections.RemoveObjListener;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.EventDispatcher;

import java.util.Vector;

public class GalleryCache {
	private FixedSizeMap cachedMap;

	private EventDispatcher dispatcher;

	private Vector listeners;

	private final ImageGetListener bitmapListener;

	public GalleryCache() {
		this.cachedMap = new FixedSizeMap(100, new BitmapRecycler());
		this.dispatcher = new ImageReadyDispatcher();
		this.listeners = new Vector();
		this.bitmapListener = new CachedBitmapGetListener();
		// Binds the internal fan-out listener, so every flushed key reaches the listeners vector;
		// the second argument is passed as null.
		this.dispatcher.bind(this.bitmapListener, null);
	}

	class ImageReadyDispatcher extends EventDispatcher {
		@Override
		protected final void dispatch(Object listener, Object message) {
			ImageGetListener bitmapGetListener = (ImageGetListener) listener;

			bitmapGetListener.onImageReady((String) message);
		}
	}

	public final void addListener(ImageGetListener listener) {
		// Once the vector holds more than 30 listeners, the oldest is dropped before the new one
		// is appended, so the size settles at 31; duplicates are not filtered.
		if (this.listeners.size() > 30) {
			this.listeners.remove(0);
		}

		this.listeners.add(listener);
	}

	public final Bitmap getBitmap(final String key) {
		if (SdkUtil.isEmpty(key)) {
			return null;
		}
		Bitmap bitmap = null;
		// An entry that is null, holds a null bitmap or holds a recycled bitmap is removed and
		// null is returned, so the next loadBitmap queues a fresh decode.
		if (this.cachedMap.containsKey(key)) {
			CachedBitmap cachedBM = (CachedBitmap) this.cachedMap.getCached(key);
			if (cachedBM == null) {
				this.cachedMap.remove(key);
				return null;
			}
			bitmap = cachedBM.getBitmap();
			if (bitmap == null) {
				this.cachedMap.remove(key);
			} else if (bitmap.isRecycled()) {
				this.cachedMap.remove(key);
				bitmap = null;
			}
		}

		return bitmap;
	}

	public final void putBitmap(String key, Bitmap bitmap) {
		// The map is null after release, so stores are skipped from then on; otherwise the key is
		// queued and flushed through ImageReadyDispatcher to CachedBitmapGetListener.
		if (this.cachedMap != null) {
			this.cachedMap.put(key, new CachedBitmap(bitmap));
			this.dispatcher.addPending(key);
			this.dispatcher.flush();
		}
	}

	public final void release() {
		if (this.cachedMap != null) {
			// Recycles every cached bitmap through BitmapClear and then drops the map.
			this.cachedMap.clearWithListener(new BitmapClear());
			this.cachedMap = null;
		}
	}

	class CachedBitmap {
		private Bitmap bitmap;

		public CachedBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public final Bitmap getBitmap() {
			return this.bitmap;
		}
	}

	class BitmapClear implements ClearPoolListener {
		@Override
		public final void onValueCleared(final Object value) {
			CachedBitmap cachedBM = (CachedBitmap) value;

			if ((cachedBM != null) && (cachedBM.getBitmap() != null)) {
				cachedBM.getBitmap().recycle();
			}
		}
	}

	class BitmapRecycler implements RemoveObjListener {
		@Override
		public final void onRemoved(final Object removedKey, final Object removedValue) {
			String key = (String) removedKey;

			CachedBitmap cachedBM = (CachedBitmap) removedValue;

			// Recycles the bitmap of an entry the map removes, so a caller still holding it must
			// check isRecycled, for example with SnsUtil.isBitmapAvailable, before drawing.
			if ((cachedBM != null) && (cachedBM.getBitmap() != null)) {
				cachedBM.getBitmap().recycle();
			}
		}
	}

	class CachedBitmapGetListener implements ImageGetListener {
		@Override
		public final void onImageReady(String key) {
			// Walks from the newest listener to the oldest; a failed get, for example when the
			// vector shrank in the meantime, is swallowed and that slot is skipped.
			for (int i = GalleryCache.this.listeners.size() - 1; i >= 0; i--) {
				ImageGetListener lsner = null;
				try {
					lsner = (ImageGetListener) GalleryCache.this.listeners.get(i);
				} catch (Exception e) {

				}
				if (lsner != null) {
					lsner.onImageReady(key);
				}
			}
		}
	}

}
