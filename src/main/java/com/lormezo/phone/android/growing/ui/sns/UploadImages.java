/*
 * Holds image paths for upload in insertion order, plus a map from each path to its image id;
 * addImage appends to both and returns this for chaining, and setImages replaces the list, taking
 * null as empty.
 */
package com.lormezo.phone.android.growing.ui.sns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadImages {
	private ArrayList images = new ArrayList();
	private Map imageIds = new HashMap();

	public final int getImageCount() {
		return images.size();
	}

	public final ArrayList<String> getImages() {
		return images;
	}

	public final boolean enable() {
		return images != null && images.size() > 0;
	}

	public final void setImages(ArrayList images) {
		if (images == null) {
			this.images = new ArrayList();
		} else {
			this.images = images;
		}
	}

	public final UploadImages addImage(String path, int imageId) {
		images.add(path);
		imageIds.put(path, imageId);
		return this;
	}
}
