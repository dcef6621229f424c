/*
 * Callback contract that receives a list of loaded media items.
 */
package com.lormezo.phone.android.growing.gallery;

import java.util.ArrayList;

public interface AlbumImageChangedListener {
    public void onImagesLoaded(ArrayList mediaItems);

}
