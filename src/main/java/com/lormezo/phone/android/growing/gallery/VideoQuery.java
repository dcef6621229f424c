/*
 * Supplies AbstractMediaQuery with MediaStore video URIs, columns and selections. It matches
 * ImageQuery except for the URIs, the video_id thumbnail selection and type 2, and queryAll,
 * queryAlbum and getThumbPath only delegate to the superclass.
 */
package com.lormezo.phone.android.growing.gallery;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class VideoQuery extends AbstractMediaQuery
{

    @Override
	public final ArrayList queryAll()
    {
        return super.queryAll();
    }

    @Override
	protected final Uri getContentUri()
    {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
	protected final Uri getThumbUri()
    {
        return MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    @Override
	protected final String getSortOrder()
    {
        // Highest _id first, so the most recently inserted videos come back first.
        return "_id desc";
    }

    @Override
	protected final String getDisplayNameColumn()
    {
        return "bucket_display_name";
    }

    @Override
	protected final String[] getAlbumProjection()
    {
        return (new String[]
        { "_id", "_data", "date_added" });
    }

    @Override
	public final ArrayList queryAlbum(String s, AlbumImageReceptor albumimagereceptor)
    {
        return super.queryAlbum(s, albumimagereceptor);
    }

    @Override
	protected final String[] getProjection()
    {
        return (new String[]
        { "_id", "_data", "bucket_display_name", "count(*)" });
    }

    @Override
	protected final String getSelection()
    {
        // Inside the provider's parentheses this becomes WHERE (0==0) GROUP BY
        // (bucket_display_name), giving one row per bucket with count(*) as its video count.
        return "0==0) GROUP BY (bucket_display_name";
    }

    @Override
	protected final int getType()
    {
        return 2;
    }

    @Override
	public final String getThumbPath(String s)
    {
        return super.getThumbPath(s);
    }

    @Override
	protected final String getThumbSelection(String s)
    {
        // For example, an id of 42 gives video_id="42".
        return (new StringBuilder("video_id=\"")).append(s).append("\"").toString();
    }

    @Override
	protected final String getAlbumSelection(String s)
    {
        // Matches videos whose bucket name equals s exactly.
        return (new StringBuilder("bucket_display_name=\"")).append(s).append("\"").toString();
    }

}
