/*
 * Lazily built singleton that owns the gallery's cache service, media query service and handler
 * thread, and every static getter creates the instance on first use. release tears the three down
 * and clears the singleton, so the next getter call builds fresh ones. getInstance takes no lock.
 */
package com.lormezo.phone.android.growing.gallery;

public class GalleryCore {
  private GalleryHandlerThread handlerThread;
  private CacheService cacheService;
  private MediaQueryService mediaQueryService;
  private static GalleryCore instance = null;
  /**
   * Equals Integer.MAX_VALUE.
   */
  public static int maxValue = 2147483647;

  private GalleryCore() {
	// In a new object these fields are always null, so every check passes and all three are
	// created.
	if (this.cacheService == null) {
	  this.cacheService = new CacheService();
	}

	if (this.mediaQueryService == null) {
	  this.mediaQueryService = new MediaQueryService();
	}

	if (this.handlerThread == null) {
	  this.handlerThread = new GalleryHandlerThread();
	}
  }

  private static GalleryCore getInstance() {
	if (instance == null) {
	  instance = new GalleryCore();
	}

	return instance;
  }

  public static CacheService getCacheService() {
	return getInstance().cacheService;
  }

  public static MediaQueryService getMediaQueryService() {
	return getInstance().mediaQueryService;
  }

  public static GalleryHandlerThread getHandlerThread() {
	return getInstance().handlerThread;
  }

  public static void release() {
	// Each getInstance call here creates a fresh instance if none exists, so calling release on an
	// already released core builds a new handler thread and then quits it.
	getInstance().mediaQueryService = null;

	if (getInstance().cacheService != null) {
	  getInstance().cacheService.releaseCache();
	  getInstance().cacheService = null;
	}

	getInstance().handlerThread.quit();
	getInstance().handlerThread = null;
	instance = null;
  }
}
