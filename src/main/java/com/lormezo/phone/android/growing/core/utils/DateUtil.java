package com.lormezo.phone.android.growing.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。数据库和服务器的时间都以秒为单位。
 */
public class DateUtil {

	public static long dateToSeconds(Date date) {
		return date.getTime() / 1000;
	}

	public static Date secondsToDate(long seconds) {
		return new Date(seconds * 1000);
	}

	/**
	 * Relative time for lists: under a minute "刚刚", then minutes and hours ago, then the date
	 * ("MM-dd" this year, "yyyy-MM-dd" before).
	 */
	public static String renderTime(long seconds) {
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60)
			return "刚刚";
		if (diff < 60 * 60)
			return (diff / 60) + "分钟前";
		if (diff < 24 * 60 * 60)
			return (diff / (60 * 60)) + "小时前";
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(secondsToDate(seconds));
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR))
			return format("MM-dd", then.getTime());
		return format("yyyy-MM-dd", then.getTime());
	}

	/** 日期和时间，不含星期，如 2014-05-20 14:00 */
	public static String formatDateWithoutDay(long seconds) {
		return format("yyyy-MM-dd HH:mm", secondsToDate(seconds));
	}

	/** 不含年份，如 05月20日 14:00 */
	public static String formatDateWithoutYear(long seconds) {
		return format("MM月dd日 HH:mm", secondsToDate(seconds));
	}

	/** 中文日期，如 2014年05月20日 */
	public static String formatZHDateWithoutTime(long seconds) {
		return formatZHDateWithoutTime(secondsToDate(seconds));
	}

	public static String formatZHDateWithoutTime(Date date) {
		return format("yyyy年MM月dd日", date);
	}

	/** 短格式的中文日期，如 2014年5月20日 */
	public static String formatZHSDateWithoutTime(long seconds) {
		return formatZHSDateWithoutTime(secondsToDate(seconds));
	}

	public static String formatZHSDateWithoutTime(Date date) {
		return format("yyyy年M月d日", date);
	}

	public static boolean isSameDay(long seconds1, long seconds2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(secondsToDate(seconds1));
		Calendar c2 = Calendar.getInstance();
		c2.setTime(secondsToDate(seconds2));
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
