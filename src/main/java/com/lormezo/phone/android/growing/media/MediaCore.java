/*
 * Lazily created singleton holding the media directory path and its temp subdirectory, both built
 * from AppConstants.growingDir on the first getInstance call.
 */
package com.lormezo.phone.android.growing.media;

import com.lormezo.phone.android.growing.core.AppConstants;

public class MediaCore {
	private static MediaCore instance;
	private String mediaPath;
	private String mediaTempPath;
	
	private MediaCore(){
		this.mediaPath = AppConstants.growingDir + "media/";
		this.mediaTempPath = AppConstants.growingDir + "media/temp/";
	}

	public static MediaCore getInstance() {
		if (instance == null) {
			instance = new MediaCore();
		}
		return instance;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public String getMediaTempPath() {
		return mediaTempPath;
	}
}
