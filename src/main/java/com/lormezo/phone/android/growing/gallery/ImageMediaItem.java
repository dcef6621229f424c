/*
 * Image variant of MediaItem with type 1, the same code that MediaItem.createItem maps to images.
 * It writes key, path, mediaId and dateAdded to a Parcel, and ImageMediaCreator reads them back in
 * that order.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class ImageMediaItem extends MediaItem
{

    public static final Parcelable.Creator CREATOR = new ImageMediaCreator();

    public ImageMediaItem()
    {
    }

    public ImageMediaItem(long mediaId)
    {
        super(mediaId);
    }

    public ImageMediaItem(long mediaId, String key, String path)
    {
        super(mediaId, key, path);
    }

    @Override
    public final String getDisplayPath()
    {
        // Falls back to key whenever SdkUtil.isEmpty reports that path is empty.
        return !SdkUtil.isEmpty(path) ? path : key;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public final int getType()
    {
        return 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(key);
        parcel.writeString(path);
        parcel.writeLong(mediaId);
        parcel.writeLong(dateAdded);
    }

}
