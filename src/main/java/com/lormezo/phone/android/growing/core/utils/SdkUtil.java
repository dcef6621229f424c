/*
 * Static helpers for null-tolerant string and array checks, short MD5 keys, reading the telephony
 * device id, wall-clock and boot-clock timing, and classifying characters from CJK and related
 * punctuation blocks.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lormezo.phone.android.growing.security.MD5Util;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SdkUtil {

	/**
	 * Returns null rather than an empty list when the array is null or empty; otherwise returns a
	 * new ArrayList holding the elements in order.
	 */
	public static List toList(final String[] array) {
		List list = null;

		if ((array != null) && (array.length != 0)) {
			list = new ArrayList();
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}

		return list;
	}

	/**
	 * A null value hashes like the empty string, and only the first 16 characters are hashed, so
	 * two values sharing their first 16 characters get the same key; getBytes uses the platform
	 * default charset.
	 */
	public static String md5Key(String value) {
		String md5Key;
		if (value == null) {
			value = "";
		}
		if (value.length() <= 16) {
			md5Key = MD5Util.getMD5(value.getBytes());
		} else {
			md5Key = MD5Util.getMD5(value.substring(0, 16).getBytes());
		}
		return md5Key;
	}

	/**
	 * Returns null when the context is null, the service is missing, the id is null, or the lookup
	 * throws (SecurityException and any other exception are swallowed); otherwise returns the id
	 * with surrounding whitespace trimmed.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;

		if (context != null) {
			try {
				final TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();

					if (deviceId != null) {
						deviceId = deviceId.trim();
					}
				}
			} catch (SecurityException ex) {

			} catch (Exception ex) {

			}
		}

		return deviceId;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	public static long secondsSince(long since) {
		// The wall-clock millis are divided by 1000 first, so since must be in epoch seconds; a
		// stamp taken 90 seconds ago yields 90.
		return (currentTimeMillis() / 1000L) - since;
	}

	public static long millisSince(long since) {
		// Uses the boot-relative clock, so since must come from elapsedRealtime rather than
		// currentTimeMillis; the result is in milliseconds and is unaffected by wall-clock
		// changes.
		return elapsedRealtime() - since;
	}

	public static int unboxInt(Integer num) {
		return (num == null) ? 0 : num;
	}

	public static String nullToEmpty(String string) {
		return (string == null) ? "" : string;
	}

	public static boolean isEmpty(final String string) {
		return (string == null) || (string.length() <= 0);
	}

	public static boolean isEmpty(final byte[] bytes) {
		return (bytes == null) || (bytes.length <= 0);
	}

	public static String firstNonNull(String preferred, String fallback) {
		return (preferred != null) ? preferred : fallback;
	}

	public static boolean isCjkChar(char ch) {
		// Returns true for any char in the listed blocks, which include General Punctuation and
		// the half-width and full-width forms, so 'A' gives false while an em dash or a full-width
		// letter gives true.
		Character.UnicodeBlock edBlock = Character.UnicodeBlock.of(ch);
		return (edBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (edBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
				|| (edBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
				|| (edBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION) || (edBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
				|| (edBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
	}


}
