/*
 * Pairs a path and list index with a MediaItem that is attached later through setMediaItem.
 */
package com.lormezo.phone.android.growing.gallery;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class GalleryItemModel
{
    private MediaItem mediaItem;
    
    public String path;
    
    public int index;
    
    public GalleryItemModel(String str, int i)
    {
        path = SdkUtil.nullToEmpty(str);
        index = i;
    }

    public final MediaItem getMediaItem()
    {
        return mediaItem;
    }

    /**
     * getDisplayPath and getMediaId read mediaItem directly, so setMediaItem must be given a
     * non-null item before either is called.
     */
    public final String getDisplayPath()
    {
        return mediaItem.getDisplayPath();
    }

    public final long getMediaId()
    {
        return mediaItem.mediaId;
    }

    public final void setMediaItem(MediaItem mediaItem)
    {
        this.mediaItem = mediaItem;
    }
}
