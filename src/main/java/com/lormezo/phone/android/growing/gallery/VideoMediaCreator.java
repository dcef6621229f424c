/*
 * Rebuilds a VideoMediaItem from a Parcel by reading key, path and mediaId in the order
 * VideoMediaItem.writeToParcel writes them; dateAdded is not in the parcel and stays 0.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMediaCreator implements Parcelable.Creator 
{
    @Override
    public final Object createFromParcel(Parcel parcelable)
    {
        VideoMediaItem videomediaitem = new VideoMediaItem(0L);
        videomediaitem.key = parcelable.readString();
        videomediaitem.path = parcelable.readString();
        videomediaitem.mediaId = parcelable.readLong();
        return videomediaitem;
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new MediaItem[i];
    }
}
