/*
 * Receives queryAlbum's items in batches, and the list passed to it is reused and cleared after
 * each call.
 */
package com.lormezo.phone.android.growing.gallery;

import java.util.ArrayList;

public interface AlbumImageReceptor {

	void onImagesLoaded(ArrayList albumImageModels);
}
