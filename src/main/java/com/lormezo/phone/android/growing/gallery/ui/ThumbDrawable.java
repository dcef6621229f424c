/*
 * A `BitmapDrawable` that fetches its thumbnail from the gallery cache service each time it draws,
 * falling back to a shared placeholder bitmap. `setThumbnail` reuses the ThumbDrawable already on
 * an `ImageView`, or installs a new one. When the path changes, it registers with the cache as an
 * image listener. When the cache reports that image ready, `onImageReady` posts an invalidate, so
 * the next draw picks up the loaded bitmap.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.MyBitmapFactory;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.gallery.GalleryCore;
import com.lormezo.phone.android.growing.gallery.ImageGetListener;

/**
 * 缩略图对象.
 */
public class ThumbDrawable extends BitmapDrawable implements ImageGetListener {
	/**
	 * Shared by every instance; filtering smooths the scaling into the target rect.
	 */
	private static final Paint paint;
	private static Bitmap placeholderBitmap;
	static {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

	}
	/**
	 * Static, so it is computed once from the bounds of whichever instance draws first and then
	 * reused by every instance.
	 */
	private static Rect rect = null;
	protected ImageView imageView;
	protected String filePath = "";
	protected String fallbackPath = "";
	protected long modifiedTime = 0L;
	protected boolean usingFallback = false;
	private Runnable invalidateRunnable;

	private ThumbDrawable(ImageView imgView) {
		super(imgView.getResources(), loadPlaceholder());
		invalidateRunnable = new Runnable() {
			public void run() {
				invalidateSelf();
			}
		};
		imageView = imgView;
		filePath = "";
	}

	/**
	 * 加载占位图片
	 */
	private static Bitmap loadPlaceholder() {
		// Decoded on first use and again if recycled; a failed decode leaves it null.
		if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
			try {
				placeholderBitmap = MyBitmapFactory.decodeResource(ApplicationContext
						.getContext().getResources(), R.drawable.sends_pictures_no);
			} catch (Exception e) {
			}
		}
		return placeholderBitmap;
	}

	@Override
	public final void draw(Canvas canvas) {
		// Queried on every draw, so a bitmap that arrives in the cache later shows up without
		// rebuilding the drawable.
		Bitmap bitmap = GalleryCore.getCacheService().loadBitmap(filePath, fallbackPath,
				modifiedTime);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = loadPlaceholder();
		}
		// 如果矩阵未创建
		if (rect == null) {
			rect = new Rect();
			Rect bounds = getBounds();
			int contentWidth = bounds.right - bounds.left;
			int contentHeight = bounds.bottom - bounds.top;
			// 如果是长方形
			if (contentWidth != contentHeight) {
				if (contentWidth > contentHeight) {
					int offset = (contentWidth - contentHeight) >> 1;
					rect.set(bounds.left + offset, bounds.top, bounds.right
							- offset, bounds.bottom);

				} else {
					int offset = (contentHeight - contentWidth) >> 1;
					rect.set(bounds.left, bounds.top + offset, bounds.right,
							bounds.bottom - offset);
				}
			} else {
				rect.set(bounds);
			}
		}
		// A null source rect draws the whole bitmap scaled into `rect`.
		canvas.drawBitmap(bitmap, null, rect, paint);

	}

	/**
	 * 将缩略图设置给指定的IMG控件.
	 */
	public static void setThumbnail(ImageView imageView, String originFile,
			String thumbnailFile, long modifiedTime) {

		Drawable originDrawable = imageView.getDrawable();
		ThumbDrawable thumbDrawable = null;
		if ((originDrawable == null)
				|| !(originDrawable instanceof ThumbDrawable)) {
			thumbDrawable = new ThumbDrawable(imageView);
		} else {
			thumbDrawable = (ThumbDrawable) originDrawable;
		}
		String path = null;
		// The origin file is preferred; the thumbnail file is used only when no origin is given.
		if (SdkUtil.isEmpty(originFile)) {
			path = thumbnailFile;
		} else {
			path = originFile;
		}

		if (!SdkUtil.isEmpty(path)) {
			if (!SdkUtil.isEmpty(originFile)) {
				thumbDrawable.usingFallback = true;
			} else {
				thumbDrawable.usingFallback = false;
			}
			// Only a changed path registers the listener and resets the fields, so rebinding the
			// same path skips reloading. An empty path leaves the previous state untouched.
			if (!thumbDrawable.filePath.equals(path)) {
				GalleryCore.getCacheService().addListener(thumbDrawable);
				thumbDrawable.filePath = path;
				thumbDrawable.fallbackPath = thumbnailFile;
				thumbDrawable.modifiedTime = modifiedTime;
				thumbDrawable.imageView.invalidate();
			}
		}
		imageView.setImageDrawable(thumbDrawable);
	}

	/**
	 * 图片加载完成后回调监听函数
	 */
	@Override
	public final void onImageReady(String srcFile) {
		// Invalidation is posted through the view for the matching path only, so notifications for
		// other images are ignored.
		if (!SdkUtil.isEmpty(srcFile) && filePath.equals(srcFile)) {
			imageView.post(invalidateRunnable);
		}
	}

}
