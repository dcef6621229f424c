/*
 * Abstract base for gallery media entries, holding the MediaStore id, a key, a path and dateAdded
 * as public fields. Subclasses supply the type code and the display path, and the static factories
 * pick the subclass from that code.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Parcelable;

public abstract class MediaItem implements Parcelable
{
    public long mediaId;

    public String key;

    /**
     * There maybe no information for local image and video 本地图片和视频 有可能 path
     * 没有相关信息
     */
    public String path;

    /** 时间 */
    public long dateAdded;

    public MediaItem(long id)
    {
        this(id, "", "");
    }

    public MediaItem()
    {
        // Default id 0 with empty key and path; no constructor sets dateAdded, so it starts at 0.
        this(0, "", "");
    }

    public MediaItem(long id, String k, String p)
    {
        mediaId = id;
        key = k;
        path = p;
    }

    public static MediaItem createItem(int type, long id, String k, String p)
    {
        // Only 1 gives an image item; 2 and any other value produce a video item.
        if (type == 1)
            return new ImageMediaItem(id, k, p);
        else
            return new VideoMediaItem(id, k, p);
    }

    public static MediaItem createItemById(int type, long id)
    {
        if (type == 1)
            return new ImageMediaItem(id);
        else
            return new VideoMediaItem(id);
    }

    public abstract int getType();

    public final String getKey()
    {
        return key;
    }

    public abstract String getDisplayPath();
}
