/*
 * Queries the MediaStore for media rows and turns them into gallery models, while subclasses
 * supply the content and thumbnail URIs, projections, selections, sort order and item type.
 * queryAll builds one GalleryItemModel per row whose media type is not MEDIA_TYPE_NONE and whose
 * file or thumbnail path exists on disk. queryAlbum builds MediaItem objects for one album and
 * hands them to a receptor in batches. Both methods look up each row's thumbnail with a separate
 * query through getThumbPath and close their own cursors.
 */
package com.lormezo.phone.android.growing.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;

import java.util.ArrayList;

public abstract class AbstractMediaQuery implements MediaQuery {

	protected Context mContext;
	private ContentResolver resolver;

	/**
	 * Requires ApplicationContext to already hold a context, since the resolver is taken from it
	 * here and used by every query.
	 */
	public AbstractMediaQuery() {
		mContext = ApplicationContext.getContext();
		resolver = mContext.getContentResolver();

	}

	@Override
	public ArrayList queryAll() {
		final ArrayList mediaModelList = new ArrayList();
		// A null cursor yields an empty list; the _ID and DATA columns are looked up by name and
		// throw if the subclass projection lacks them.
		final Cursor cursor = resolver.query(getContentUri(), getProjection(), getSelection(), null, getSortOrder());

		if (cursor != null) {

			if (cursor.moveToFirst()) {
				do {
					final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					final String title = cursor.getString(cursor.getColumnIndexOrThrow(getDisplayNameColumn()));
					// fourth column of the subclass projection
					final int mediaType = cursor.getInt(3);

					// Runs one extra query per row, made before the filtering below, even for rows
					// that are then skipped.
					String thumbPath = getThumbPath(id);
					// Rows with MEDIA_TYPE_NONE are skipped, as are rows where both paths are
					// empty.
					if ((mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE)
							&& ((!SdkUtil.isEmpty(filePath)) || (!SdkUtil.isEmpty(thumbPath)))) {
						// Paths that are set but missing on disk are cleared, so a row is kept
						// only if at least one path points to an existing file.
						if ((SdkUtil.isEmpty(filePath)) || (!FileUtil.exists(filePath))) {
							filePath = null;
						}

						if ((SdkUtil.isEmpty(thumbPath)) || (!FileUtil.exists(thumbPath))) {
							thumbPath = null;
						}

						if ((thumbPath != null) || (filePath != null)) {
							// The _ID text is parsed back to a long for the item id; the item may
							// carry a null file path or a null thumbnail path, but not both.
							final MediaItem mediaItem = MediaItem
									.createItem(getType(), Long.parseLong(id), filePath, thumbPath);
							final GalleryItemModel galleryItemModel = new GalleryItemModel(title, mediaType);

							galleryItemModel.setMediaItem(mediaItem);

							mediaModelList.add(galleryItemModel);
						}
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return mediaModelList;
	}

	/**
	 * Returns the DATA of the last matching thumbnail row, because each pass of the loop
	 * overwrites thumbPath; returns null when the id is empty, the cursor is null or nothing
	 * matches.
	 */
	public String getThumbPath(String id) {
		String thumbPath = null;

		if (!SdkUtil.isEmpty(id)) {
			// A null projection fetches all columns; the filter comes entirely from the subclass's
			// getThumbSelection.
			final Cursor thumbCursor = resolver.query(getThumbUri(), null, getThumbSelection(id), null, null);
			if (thumbCursor != null) {
				if (thumbCursor.moveToFirst()) {
					do {
						thumbPath = thumbCursor.getString(thumbCursor
								.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
					} while (thumbCursor.moveToNext());
				}
				thumbCursor.close();
			}
		}

		return thumbPath;
	}

	/**
	 * With a receptor, items arrive in batches of batchSize: 250 kept rows give deliveries of 100,
	 * 100 and then 50 after the loop, and the returned list holds those 50; without a receptor,
	 * every kept item is returned.
	 */
	@Override
	public ArrayList queryAlbum(final String album, final AlbumImageReceptor receptor) {
		final ArrayList mediaItemList = new ArrayList();
		boolean isLoaded = false;
		final Cursor cursor = resolver.query(getContentUri(), getAlbumProjection(), getAlbumSelection(album), null,
				getSortOrder());

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// only a batch delivered on the last row suppresses the final delivery
					isLoaded = false;

					final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					final String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					final String dateAdded = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));

					String thumbPath = getThumbPath(id);

					// A row is kept only when its file exists, while the thumbnail is optional and
					// only fills path.
					if ((!SdkUtil.isEmpty(filePath)) && (FileUtil.exists(filePath))) {
						final MediaItem mediaItem = MediaItem.createItemById(getType(), Long.parseLong(id));

						if ((!SdkUtil.isEmpty(thumbPath)) && (FileUtil.exists(thumbPath))) {
							mediaItem.path = thumbPath;
						}

						if ((!SdkUtil.isEmpty(filePath)) && (FileUtil.exists(filePath))) {
							// key holds the file path and path holds the thumbnail, so callers can
							// fall back from one to the other.
							mediaItem.key = filePath;
						}

						if (!SdkUtil.isEmpty(dateAdded)) {
							// DATE_ADDED is read as text and parsed as a long, which MediaStore
							// stores in seconds.
							mediaItem.dateAdded = Long.parseLong(dateAdded);
						}

						if ((!SdkUtil.isEmpty(mediaItem.key)) || (!SdkUtil.isEmpty(mediaItem.path))) {
							mediaItemList.add(mediaItem);

							// Each full batch is sent and then cleared; the receptor gets this
							// same list object each time, so it must copy any items it keeps after
							// the call returns.
							if ((mediaItemList.size() % batchSize == 0) && (receptor != null)) {
								receptor.onImagesLoaded(mediaItemList);
								mediaItemList.clear();
								isLoaded = true;
							}
						}
					}
				} while (cursor.moveToNext());
			}

			cursor.close();

			// Sends the remainder, which is an empty list when no row matched or when the last row
			// was skipped after an earlier full batch.
			if ((!isLoaded) && (receptor != null)) {
				receptor.onImagesLoaded(mediaItemList);
			}
		}

		return mediaItemList;
	}

	protected abstract Uri getContentUri();

	protected abstract Uri getThumbUri();

	protected abstract int getType();

	protected abstract String getSortOrder();

	protected abstract String getDisplayNameColumn();

	protected abstract String getThumbSelection(String id);

	protected abstract String[] getAlbumProjection();

	protected abstract String getAlbumSelection(String album);

	/**
	 * queryAll reads column index 3 as the media type, so the projection must put it fourth and
	 * must also include _ID, DATA and the display name column.
	 */
	protected abstract String[] getProjection();

	protected abstract String getSelection();

	/**
	 * Number of items in each receptor delivery made by queryAlbum.
	 */
	private static int batchSize = 100;

}
