/*
 * Copies an image file into the device camera folder under a time-based name, asks the media
 * scanner to index it and can toast where it went. saveImage drives the steps: generateFileName
 * builds the target from getSaveDirectory, and getDisplayDirectory rewrites that same directory
 * for the message.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.utils.FileUtil;

import java.io.File;

public class ExportImgUtil {
    /**
     * Returns false only for a null or empty path; otherwise true once the copy and the scan
     * broadcast have been issued.
     */
    public static boolean saveImage(String path, Context cxt, boolean tip) {
        if (path == null || path.equals("")) {
            return false;
        }

        String dst = generateFileName("jpg");
        FileUtil.copyFile(path, dst);
        scanMediaFile(dst, cxt);

        if (tip) {
            Toast.makeText(cxt, cxt.getString(R.string.cropimage_saved, getDisplayDirectory()), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Joins the save directory, a fixed prefix, the current time in milliseconds and the
     * extension, giving mmexport<millis>.jpg; two calls in the same millisecond yield the same
     * name.
     */
    public static String generateFileName(String extesion) {
        StringBuilder builder = new StringBuilder();
        builder.append(getSaveDirectory());
        Object[] objs = new Object[3];
        objs[0] = "mmexport";
        objs[1] = System.currentTimeMillis();
        objs[2] = extesion;
        builder.append(String.format("%s%d.%s", objs));
        return builder.toString();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
	public static String getSaveDirectory() {
        String LEndDir = "";
        // Above API 7 the public DCIM directory is used, else DCIM under the storage root; Camera/
        // is appended either way, and AppConstants.cameraDir replaces it when that folder does not
        // exist.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            LEndDir = SDCard.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        } else {
            LEndDir = SDCard.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
        }

        LEndDir = LEndDir + "Camera/";
        File LDir = new File(LEndDir);

        if (!LDir.exists()) {
            LEndDir = AppConstants.cameraDir;
        }

        return LEndDir;
    }

    public static void scanMediaFile(String path, Context cxt) {
        cxt.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    public static String getDisplayDirectory() {
        String dir = getSaveDirectory();
        // Swaps the storage root prefix for /sdcard so the toast shows a short path.
        return dir.replace(AppConstants.sdcardRoot, "/sdcard");
    }
}
