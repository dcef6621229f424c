/*
 * Supplies AbstractMediaQuery with the MediaStore image URIs, columns, sort order and selection
 * strings it needs. queryAll, queryAlbum and getThumbPath only delegate to the superclass, and
 * type 1 matches ImageMediaItem.
 */
package com.lormezo.phone.android.growing.gallery;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImageQuery extends AbstractMediaQuery
{

    @Override
    public final ArrayList queryAll()
    {
        return super.queryAll();
    }

    @Override
    public final Uri getContentUri()
    {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected final Uri getThumbUri()
    {
        return MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    }

    @Override
    public final String getSortOrder()
    {
        // Highest _id first, so the most recently inserted images come back first.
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
    public final String[] getProjection()
    {
        return (new String[]
        { "_id", "_data", "bucket_display_name", "count(*)" });
    }

    @Override
    public final String getSelection()
    {
        // The provider wraps the selection in parentheses, so this becomes WHERE (0==0) GROUP BY
        // (bucket_display_name), giving one row per bucket whose count(*) column from
        // getProjection counts its images.
        return "0==0) GROUP BY (bucket_display_name";
    }

    @Override
    protected final int getType()
    {
        return 1;
    }

    @Override
    public final String getThumbPath(String s)
    {
        return super.getThumbPath(s);
    }

    @Override
    protected final String getThumbSelection(String s)
    {
        // For example, an id of 123 gives image_id="123".
        return (new StringBuilder("image_id=\"")).append(s).append("\"").toString();
    }

    @Override
    protected final String getAlbumSelection(String s)
    {
        // Matches images whose bucket name equals s exactly.
        return (new StringBuilder("bucket_display_name=\"")).append(s).append("\"").toString();
    }

}
