/*
 * Holds build and device descriptors read once from android.os.Build when the class loads, plus a
 * version number and a helper that formats integer render versions as decimals.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.os.Build;

import java.text.DecimalFormat;

public class ProductInfo {

	public static int versionCode = 120;

	public static String sdkVersionTag = "android-" + android.os.Build.VERSION.SDK_INT;

	public static final String sdkTag;
	public static final String manufacturerTag;
	public static final String sdkVersion;

	public static boolean enabled = true;

	public static final byte[] keyBytes1 = null;
	public static final byte[] keyBytes2 = null;
	public static final byte[] keyBytes3 = null;

	public static final String brand = android.os.Build.BRAND;
	public static final String modelAndAbi = android.os.Build.MODEL + android.os.Build.CPU_ABI;
	public static final String manufacturerModel = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;

	static {
		// The three final tags are set here because final static fields without an initializer
		// must be assigned exactly once in a static block.
		sdkTag = "android-" + android.os.Build.VERSION.SDK_INT;
		manufacturerTag = "android-" + android.os.Build.MANUFACTURER;
		sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	public static String renderVersion(int renderVersion) {
		// Divides by 100 as a float, and the "#.##" pattern keeps at most two decimals and drops
		// trailing zeros, so 150 becomes "1.5" and 100 becomes "1", with the default locale's
		// decimal separator.
		float oRenderVersion = (float)renderVersion / 100;
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		return decimalFormat.format(oRenderVersion);
	}


}
