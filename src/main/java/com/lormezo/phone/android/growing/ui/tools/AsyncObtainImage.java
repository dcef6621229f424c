/*
 * Turns a picked-image result intent into a local file path and starts a crop activity with that
 * path in the extra "CropImage_ImgPath". pickImageForCrop chooses the route. Images from the
 * Google gallery provider are decoded and saved on a background AsyncTask behind a cancelable
 * progress dialog. Other images are resolved synchronously through resolveImagePath. Saved bitmaps
 * go through saveBitmapToFile into the caller's directory, and the crop activity starts only when
 * a non-empty path results.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪照片时获取照片的工具
 */
public class AsyncObtainImage {

    /**
     * Returns null when any argument is null or no source applies. Otherwise it tries these in
     * order: a content-resolver query on the intent's URI, the path of the intent data if that
     * file exists, and a bitmap in the "data" extra of an "inline-data" action.
     */
    public static String resolveImagePath(Context context, Intent intent, String outDirPath) {
        String objStr = null;

        String imgPath = null;
        if (context != null && intent != null && outDirPath != null) {
            Uri uri = Uri.parse(intent.toURI());
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            //cursor不为空且这个cur行数大于0
            if (cursor != null && cursor.getCount() > 0) {
                // For Google gallery URIs the image is decoded from the intent data and copied
                // into outDirPath rather than read from the "_data" column.
                boolean isGoogle = uri.toString().startsWith("content://com.google.android.gallery3d");
                if (isGoogle) {
                    Bitmap bitmap = BitmapUtil.decodeUri(intent.getData());
                    String path = saveBitmapToFile(outDirPath, bitmap);
                    imgPath = path;
                } else {
                    try {
                        //原图的路径
                        cursor.moveToFirst();
                        // A missing "_data" column or a failed read is swallowed, leaving imgPath
                        // null.
                        objStr = cursor.getString(cursor.getColumnIndex("_data"));
                        imgPath = objStr;
                    } catch (Exception e) {
                    }
                }
            } else if (intent.getData() != null) {
                String path = intent.getData().getPath();
                File file = new File(path);
                if (file.exists()) {
                    imgPath = path;
                }
            } else if (intent.getAction() != null && intent.getAction().equals("inline-data")) {
                Bundle b = intent.getExtras();
                Bitmap bitmap = (Bitmap) b.get("data");

                String path = saveBitmapToFile(outDirPath, bitmap);

                imgPath = path;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return imgPath;
    }

    /**
     * 保存bitmap到本地
     */
    public static String saveBitmapToFile(String outDirPath, Bitmap bm) {
        try {
            // The name is the MD5 of the current time formatted to the second. Two saves in the
            // same second therefore target the same file, and the later one overwrites the
            // earlier.
            String fileStr = MD5Util.getMD5((DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()).toString()).getBytes()) + ".jpg";
            // outDirPath is joined without a separator, so it must end with one: "dir/" gives
            // "dir/<md5>.jpg".
            String filePath = outDirPath + fileStr;
            File temp = new File(filePath);

            if (!temp.exists()) {
                temp.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                // The stream is closed in finally even if compress throws; an IOException anywhere
                // makes the method return null.
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } finally {
                bos.close();
            }
            return filePath;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Background form of the Google gallery route. onPreExecute captures the URI and shows the
     * progress dialog, doInBackground decodes and saves the bitmap into filePath, and
     * onPostExecute starts the crop activity.
     */
    static class ObtainImageTask extends AsyncTask {

        /**
         * Set by the progress dialog's cancel listener and checked only after the save, so a
         * cancelled run still writes the file but does not launch the activity.
         */
        boolean cancelled;
        private ProgressDialog progressDialog;
        final Activity activity;
        private String filePath;
        private Uri uri;
        final int requestCode;
        final Intent resultIntent;
        final Intent sourceIntent;
        final String saveDir;

        ObtainImageTask(Intent intent, Activity activity, String saveDir, Intent resultIntent, int requestCode) {
            this.sourceIntent = intent;
            this.activity = activity;
            this.saveDir = saveDir;
            this.resultIntent = resultIntent;
            this.requestCode = requestCode;
        }

        /**
         * Any decode or save failure is swallowed, leaving filePath null so onPostExecute skips
         * the launch; the return value is always null.
         */
        private Integer saveImageBitmap() {
            if (uri != null) {
                try {
                    Bitmap bitmap = BitmapUtil.decodeUri(uri);
                    filePath = saveBitmapToFile(saveDir, bitmap);
                } catch (Exception e) {
                }
            }
            return null;
        }

        protected final Object doInBackground(Object[] aobj) {
            return saveImageBitmap();
        }

        protected final void onPostExecute(Object obj) {
            if (!cancelled && !SdkUtil.isEmpty(filePath)) {
                resultIntent.putExtra("CropImage_ImgPath", filePath);
                activity.startActivityForResult(resultIntent, requestCode);
            }
            // Dismissed whether or not the activity was launched.
            progressDialog.dismiss();
        }

        protected final void onPreExecute() {
            try {
                uri = sourceIntent.getData();
                cancelled = false;

                activity.getString(R.string.app_tip);
                progressDialog = DialogUtil.showProgressDialog(activity,
                        activity.getString(R.string.app_getting_img),
                        true,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                cancelled = true;
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    public static void pickImageForCrop(final Activity activity, final Intent sourceIntent, final Intent resultIntent, final String saveDir, final int requestCode) {
        // sourceIntent must carry data; its URI prefix decides between the asynchronous and the
        // synchronous route.
        if (sourceIntent.getData().toString().startsWith("content://com.google.android.gallery3d")) {
            ObtainImageTask task = new ObtainImageTask(sourceIntent, activity, saveDir, resultIntent, requestCode);
            task.execute(0);
        } else {
            String imgPath = resolveImagePath(activity, sourceIntent, saveDir);
            if (!SdkUtil.isEmpty(imgPath)) {
                resultIntent.putExtra("CropImage_ImgPath", imgPath);
                activity.startActivityForResult(resultIntent, requestCode);
            }
        }
    }
}
