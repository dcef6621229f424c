package com.lormezo.phone.android.growing.core.tools;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 读取图片EXIF中的方向信息
 */
public class Exif20Helper {

	/**
	 * Returns the rotation in degrees (0, 90, 180 or 270); an unreadable file gives 0.
	 */
	public static int getOrientation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
		}
		return degree;
	}
}
