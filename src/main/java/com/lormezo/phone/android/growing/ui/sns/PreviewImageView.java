/*
 * Lays out image thumbnails and a trailing "add" cell in a TableLayout, four cells per row.
 * setImagePaths rebuilds the grid, reusing rows and cell views cached by index. Thumbnails come
 * from bitmapCache or are decoded by GetImageTask, which caches each result and sets it only if
 * the ImageView's tag still equals that path. Cell tags hold the path index, or -1 for the add
 * cell, for the shared click listener. After recycleBitmaps, pending tasks stop loading images.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SnsUtil;
import com.lormezo.phone.android.growing.gallery.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewImageView extends LinearLayout {
	private List imagePaths = new ArrayList();
	/**
	 * Keyed by cell index, so a given position reuses the same inflated view across calls.
	 */
	private final Map viewCache = new HashMap();
	/**
	 * Keyed by row index.
	 */
	private final Map rowCache = new HashMap();
	/**
	 * Keyed by image path; it survives setImagePaths calls, so unchanged paths are not decoded
	 * again.
	 */
	private HashMap bitmapCache = new HashMap();
	/**
	 * Nothing here sets this back to false, so after recycleBitmaps no further images are decoded
	 * or shown.
	 */
	private boolean recycled = false;

	private final Context context;
	private TableLayout tableLayout;
	private OnClickListener imageViewOnClickListener;

	public PreviewImageView(Context ctx) {
		super(ctx);
		context = ctx;
		init();
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.createtopic_preview_view, this, true);

		tableLayout = (TableLayout) rootView.findViewById(R.id.content);
	}

	public void setImageViewOnClickListener(OnClickListener listener) {
		imageViewOnClickListener = listener;
	}

	/**
	 * Only bitmaps that SnsUtil reports available are recycled; the map entries themselves are
	 * kept.
	 */
	public final void recycleBitmaps() {
		recycled = true;
		for (Iterator iterator = bitmapCache.values().iterator(); iterator
				.hasNext();) {
			Bitmap bmp = (Bitmap) iterator.next();
			if (SnsUtil.isBitmapAvailable(bmp))
				bmp.recycle();
		}

	}

	class GetImageTask extends MyAsyncTask {

		private Bitmap bitmap;
		private ImageView imageView;
		private String url;

		public GetImageTask(ImageView v, String url) {
			super();
			this.imageView = v;
			this.url = url;
		}

		@Override
		public final Object doInBackground() {
			// Returns false early; onPostExecute also checks recycled, so no bitmap is used
			// afterwards.
			if (recycled)
				return false;
			// Decodes to SnsCore's threshold in both dimensions, then rotates by the file's EXIF
			// orientation.
			bitmap = BitmapUtil.decodeBitmap(url, (int) SnsCore.getThreshold(),
					(int) SnsCore.getThreshold(), true);

			int orientation = CompUtil.getExifOrientation(url);
			Bitmap result = BitmapUtil.rotateBitmap(bitmap, orientation);
			bitmap = result;

			return true;
		}

		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute((Boolean) result);
			if (recycled)
				return;
			if (SnsUtil.isBitmapAvailable(bitmap)) {
				// Cached even when the view has moved on to another path, so a later setImagePaths
				// can reuse it.
				bitmapCache.put(url, bitmap);
				// The tag check stops a reused cell from showing an image decoded for a path it no
				// longer holds.
				Object vt = imageView.getTag();
				if (vt != null && vt instanceof String
						&& ((String) vt).equals(url))
					imageView.setImageBitmap(bitmap);
			}

		}

		@Override
		public final Handler getHandler() {
			return SnsCore.nextCdnHandler();
		}
	}

	public final void setImagePaths(List imagePaths) {
		if (imagePaths == null)
			return;
		// The list is stored as given, and rows are rebuilt from it below.
		this.imagePaths = imagePaths;

		int i = 0;

		tableLayout.removeAllViews();

		// one extra cell at the end for the "add" button
		int totalCount = imagePaths.size() + 1;
		int rowCount = 0;
		while (i < (imagePaths.size() + 1)) {
			TableRow row = (TableRow) rowCache.get(rowCount);
			if (row == null) {
				row = new TableRow(context);
				rowCache.put(rowCount, row);
			}

			// A cached row may still hold views from the previous call, so it is cleared before
			// refilling.
			row.removeAllViews();

			for (int j = 0; j < 4 && i < (imagePaths.size() + 1); j++, i++) {
				// Stops at cell index 9, so at most nine cells (0 to 8) appear, and the add cell
				// only when there are eight or fewer paths. Each later pass of the outer loop
				// advances i by one here and leaves its row empty.
				if (i >= 9) {
					i++;
					break;
				}
				View view = (View) viewCache.get(i);
				if (view == null) {
					view = View.inflate(context,
							R.layout.createtopic_preview_view_item, null);
					viewCache.put(i, view);
				}
				String path = "";
				if (i == totalCount - 1) {

				} else {
					path = (String) imagePaths.get(i);
				}
				final ImageView iv = (ImageView) view.findViewById(R.id.iv);
				// The add cell clears its tag, so a late GetImageTask for the path this view
				// showed before cannot set its image here.
				if (i == totalCount - 1) {
					iv.setBackgroundResource(R.drawable.createtopic_add_item);
					iv.setTag(null);
					iv.setImageDrawable(null);
				} else {
					// Clears the add background in case this cached view was the add cell last
					// time.
					iv.setBackgroundDrawable(null);
					iv.setTag(path);
					Object cached = bitmapCache.get(path);
					if (!SnsUtil.isBitmapAvailable((Bitmap) cached)) {
						GetImageTask getImageTask = new GetImageTask(iv, path);
						getImageTask.execute("");
					} else
						iv.setImageBitmap((Bitmap) cached);
				}

				// -1 marks the add cell; other cells carry their index into imagePaths.
				if (i == (totalCount - 1))
					view.setTag(Integer.valueOf(-1));
				else
					view.setTag(Integer.valueOf(i));

				// The listener is applied only during setImagePaths, so setting one later takes
				// effect on the next call.
				if (imageViewOnClickListener != null) {
					view.setOnClickListener(imageViewOnClickListener);
					view.setClickable(true);
				}
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				row.addView(view);
			}

			// Rows left empty by the nine-cell limit are not added to the table.
			if (row.getChildCount() > 0) {
				tableLayout.addView(row);
			}

			rowCount++;
		}
	}
}
