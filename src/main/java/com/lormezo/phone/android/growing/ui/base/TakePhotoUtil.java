package com.lormezo.phone.android.growing.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lormezo.phone.android.growing.gallery.ui.GalleryEntryUI;
import com.lormezo.phone.android.growing.ui.tools.AsyncObtainImage;

import java.io.File;

/**
 * Starts the camera, the system album or the in-app picker, and finds the photo the camera took.
 */
public final class TakePhotoUtil {

	/**
	 * The camera's output file is also kept in preferences, since the activity waiting for the
	 * camera may be recreated.
	 */
	private static final String PREF_NAME = "take_photo";
	private static final String KEY_PHOTO_PATH = "photo_path";

	private static String photoPath;

	private TakePhotoUtil() {
	}

	/**
	 * Starts the camera to write dir + fileName. False when no camera app is installed.
	 */
	public static boolean takePhoto(Activity activity, String dir, String fileName, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();
		photoPath = file.getAbsolutePath();
		activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PHOTO_PATH, photoPath).commit();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	/**
	 * Path of the photo takePhoto asked for, or, when the camera did not write it, the image the
	 * result data carries (saved into outDir). Null when there is none.
	 */
	public static String getPhotoPath(Context context, Intent data, String outDir) {
		if (photoPath == null) {
			photoPath = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_PHOTO_PATH, null);
		}
		if (photoPath != null && new File(photoPath).length() > 0) {
			return photoPath;
		}
		return AsyncObtainImage.resolveImagePath(context, data, outDir);
	}

	/**
	 * The system album; the result data's Uri is the picked image.
	 */
	public static void pickFromAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The in-app picker for up to maxSelect images; the result carries CropImage_OutputPath_List.
	 */
	public static void pickImages(Activity activity, int requestCode, int maxSelect, int sourceType) {
		Intent intent = new Intent(activity, GalleryEntryUI.class);
		intent.putExtra("query_source_type", sourceType);
		intent.putExtra("query_media_type", 1);
		intent.putExtra("max_select_count", maxSelect);
		activity.startActivityForResult(intent, requestCode);
	}
}
