/*
 * Video variant of MediaItem with type 2. Its display path is path alone, with no fallback to key.
 * It writes key, path and mediaId to a Parcel but not dateAdded, so that field is lost across
 * parceling.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMediaItem extends MediaItem
{

    public static final Parcelable.Creator CREATOR = new VideoMediaCreator();

    public VideoMediaItem(long id)
    {
        super(id);
    }

    public VideoMediaItem(long id, String key, String path)
    {
        super(id, key, path);
    }

    @Override
    public final String getDisplayPath()
    {
        return path;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public final int getType()
    {
        return 2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(key);
        parcel.writeString(path);
        parcel.writeLong(mediaId);
    }

}
