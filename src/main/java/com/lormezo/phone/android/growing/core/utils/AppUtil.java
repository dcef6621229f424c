package com.lormezo.phone.android.growing.core.utils;

import com.lormezo.phone.android.growing.compatible.SDCard;

/**
 * 应用级检查
 */
public class AppUtil {

	/** 可用空间低于此值时视为SD卡已满 */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

	/**
	 * True only for a mounted card with less than 10 MB free; no card is not "full".
	 */
	public static boolean isSdCardFull() {
		return "mounted".equals(SDCard.getExternalStorageState()) && !SDCard.hasFreeSpace(MIN_FREE_SPACE);
	}
}
