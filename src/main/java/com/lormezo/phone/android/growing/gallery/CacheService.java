/*
 * Loads thumbnails asynchronously into a GalleryCache: loadBitmap returns a cached bitmap at once,
 * or queues a decode task and returns null. Tasks run one at a time on the gallery decode handler,
 * because the loading flag, guarded by this object's lock, lets only one task be posted and each
 * finished task clears it and starts the next. pendingPaths and pendingTasks are changed together
 * so a path already queued is not queued twice. Listeners added here are notified through the
 * cache when a decoded bitmap is stored.
 */
package com.lormezo.phone.android.growing.gallery;

import android.graphics.Bitmap;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.ConnectionState;

public class CacheService {

	private GalleryCache cache = new GalleryCache();

	/**
	 * doWork decodes and afterWork stores the result. The queue runs them in that order on the
	 * decode thread.
	 */
	class GetImageTask implements ConnectionState {
		private String filePath;
		private String extraInfo;
		private Bitmap bitmap;
		private long mediaId;

		public GetImageTask(String filePath, String extraInfo, long mediaId) {
			this.filePath = filePath;
			this.mediaId = mediaId;
			this.extraInfo = extraInfo;
		}

		@Override
		public final boolean doWork() {
			this.bitmap = MediaManager.loadThumbnail(mediaId, filePath, extraInfo);
			return true;
		}

		@Override
		public final boolean afterWork() {
			// The path leaves the pending list before the null check, so a failed decode can be
			// requested again on a later loadBitmap call.
			CacheService.this.pendingPaths.removeItem(this.filePath);
			if (this.bitmap == null) {
				return false;
			}
			CacheService.this.cache.putBitmap(this.filePath, this.bitmap);
			return true;
		}
	}

	private CacheList pendingPaths;
	private CacheList pendingTasks;

	private boolean loading;

	public CacheService() {
		this.pendingPaths = new CacheList();
		this.pendingTasks = new CacheList();
		this.loading = false;
	}

	public final Bitmap loadBitmap(String filePath, String extraInfo, long mediaId) {
		if (SdkUtil.isEmpty(filePath)) {
			return null;
		}

		Bitmap bitmap = this.cache.getBitmap(filePath);

		if (bitmap == null) {
			// An already queued path only nudges the queue and returns null; the caller learns of
			// the result through the image-ready listeners.
			if (this.pendingPaths.containsItem(filePath)) {
				processQueue();
				return null;
			}

			// Once more than 30 paths are pending, the oldest task and its path are dropped before
			// the new one is pushed.
			if (this.pendingPaths.size() > 30) {
				// getLast is the oldest task because new tasks go to the front; starting from 31
				// pending entries, one is evicted and one pushed, so the queue settles at 31.
				this.pendingPaths.removeItem(((GetImageTask) this.pendingTasks.getLast()).filePath);
				this.pendingTasks.dropLast();
			}

			// Path and task are pushed together so the two lists stay the same length, and the
			// newest request is decoded first.
			this.pendingPaths.pushFront(filePath);
			this.pendingTasks.pushFront(new GetImageTask(filePath, extraInfo, mediaId));
			processQueue();
		}

		return bitmap;
	}

	private synchronized void processQueue() {
		// The loop only repeats when takeFirst returned null; after posting a task it returns with
		// loading still true.
		while ((!loading) && (this.pendingTasks != null) && (this.pendingTasks.size() > 0)) {
			loading = true;

			final GetImageTask task = (GetImageTask) this.pendingTasks.takeFirst();
			if (task != null) {
				// Asking GalleryCore for the handler thread creates the singleton, and with it the
				// thread, on first use.
				GalleryHandlerThread handlerThread = GalleryCore.getHandlerThread();

				// postAtFrontOfQueue puts this decode ahead of any other messages already waiting
				// on the decode handler.
				handlerThread.getDecodeHandler().postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						if (task.doWork()) {
							task.afterWork();
						}
						// The runnable takes this object's lock again before clearing loading and
						// chaining to the next task, so the flag stays consistent with loadBitmap
						// callers on other threads.
						synchronized (CacheService.this) {
							loading = false;

							processQueue();
						}
					}
				});

				return;

			}

			loading = false;
		}
	}

	public final void addListener(ImageGetListener listener) {
		this.cache.addListener(listener);
	}

	public final void releaseCache() {
		this.cache.release();
	}

}
