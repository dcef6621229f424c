/*
 * Fixed storage paths, computed once at class load from the external storage root: a growing
 * folder with Download, Camera, Video, avatar and crash subfolders under it.
 */
package com.lormezo.phone.android.growing.core;

import com.lormezo.phone.android.growing.compatible.SDCard;

public class AppConstants
{
    public static final String sdcardRoot = SDCard.getExternalStorageDirectory().getAbsolutePath();
    public static final String growingDir = sdcardRoot + "/growing/";
    public static final String downloadDir = sdcardRoot + "/growing/Download/";
    public static final String cameraDir = sdcardRoot + "/growing/Camera/";
    public static final String videoDir = sdcardRoot + "/growing/Video/";
    public static final String avatarDir = growingDir + "avatar/";
    public static final String crashDir = growingDir + "crash/";

    /**
     * Not final, unlike the rest; AppCore keeps systemInfo.cfg here and falls back to it for
     * storage.
     */
    public static String baseDir = "/data/data/com.lormezo.phone.android.growing/growing/";
}
