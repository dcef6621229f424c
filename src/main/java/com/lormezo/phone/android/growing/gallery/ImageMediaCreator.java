/*
 * Rebuilds an ImageMediaItem from a Parcel by reading key, path, mediaId and dateAdded in the same
 * order that ImageMediaItem.writeToParcel writes them, so changing either side alone misaligns the
 * fields.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMediaCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        ImageMediaItem imageMedia = new ImageMediaItem();
        imageMedia.key = parcel.readString();
        imageMedia.path = parcel.readString();
        imageMedia.mediaId = parcel.readLong();
        imageMedia.dateAdded = parcel.readLong();
        return imageMedia;
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new MediaItem[i];
    }

}
