/*
 * Checks the core helpers by their results alone: fixed local times go through DateUtil's formats,
 * same-day test and relative rendering; a ten-byte file in a temporary folder goes through
 * FileUtil's existence, size, chunked read, append and copy rules; and SyncTask runs work on a
 * HandlerThread with and without a timeout. The seconds helper builds every fixed time the date
 * tests use.
 */
package com.lormezo.phone.android.growing.core.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.lormezo.phone.android.growing.core.tools.SyncTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the core helpers hold: DateUtil's formats and relative times, FileUtil's size and existence
 * rules, SyncTask's timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Seconds of this local time. */
	static long seconds(int year, int month, int day, int hour, int minute) {
		// clear() zeroes the seconds and milliseconds as well, so each value is an exact minute
		// boundary and the formatted strings can be matched in full.
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months count from 0, so seconds(2014, 5, 20, 14, 5) sets month 4, which is May.
		c.set(year, month - 1, day, hour, minute);
		return DateUtil.dateToSeconds(c.getTime());
	}

	@Test
	public void dateFormats() {
		long may20 = seconds(2014, 5, 20, 14, 5);
		assertEquals("2014-05-20 14:05", DateUtil.formatDateWithoutDay(may20));
		assertEquals("05月20日 14:05", DateUtil.formatDateWithoutYear(may20));
		assertEquals("2014年05月20日", DateUtil.formatZHDateWithoutTime(may20));
		assertEquals("2014年5月20日", DateUtil.formatZHSDateWithoutTime(may20));
		assertTrue(DateUtil.isSameDay(may20, seconds(2014, 5, 20, 23, 59)));
		// Midnight starts a new day, and the same date a year later is also a different day, so
		// the year is part of the comparison.
		assertFalse(DateUtil.isSameDay(may20, seconds(2014, 5, 21, 0, 0)));
		assertFalse(DateUtil.isSameDay(may20, seconds(2015, 5, 20, 14, 5)));
	}

	@Test
	public void relativeTimes() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", DateUtil.renderTime(now - 30));
		// 310 seconds back renders as 5 minutes, so the minutes are not rounded up.
		assertEquals("5分钟前", DateUtil.renderTime(now - 5 * 60 - 10));
		assertEquals("3小时前", DateUtil.renderTime(now - 3 * 3600 - 10));
		assertEquals("2013-05-20", DateUtil.renderTime(seconds(2013, 5, 20, 14, 5)));
		Calendar thisYear = Calendar.getInstance();
		// On January 1 or 2, 00:01 on January 1 is at most about two days back, a range these
		// asserts leave out.
		if (thisYear.get(Calendar.DAY_OF_YEAR) > 2) {
			assertEquals("01-01", DateUtil.renderTime(seconds(thisYear.get(Calendar.YEAR), 1, 1, 0, 1)));
		}
	}

	@Test
	public void fileSizeAndExistence() throws Exception {
		File file = folder.newFile("photo.jpg");
		assertTrue(FileUtil.writeFile(file.getPath(), "0123456789".getBytes()));
		assertTrue(FileUtil.exists(file.getPath()));
		assertFalse(FileUtil.exists(folder.getRoot().getPath()));
		assertFalse(FileUtil.exists(null));
		assertFalse(FileUtil.exists(file.getPath() + ".missing"));
		assertEquals(10, FileUtil.getFileSize(file.getPath()));
		assertEquals(0, FileUtil.getFileSize(file.getPath() + ".missing"));

		// Chunks as the photo uploads read them: a short last chunk, -1 to the end, nothing past the end.
		assertArrayEquals("234".getBytes(), FileUtil.readBytes(file.getPath(), 2, 3));
		// Eight bytes in, only "89" is left, so the returned chunk is shorter than the 8192 asked
		// for.
		assertArrayEquals("89".getBytes(), FileUtil.readBytes(file.getPath(), 8, 8192));
		assertArrayEquals("56789".getBytes(), FileUtil.readBytes(file.getPath(), 5, -1));
		assertNull(FileUtil.readBytes(file.getPath(), 10, 8192));
		assertNull(FileUtil.readBytes(file.getPath() + ".missing", 0, 1));
		// Offset 1 and length 2 append "bc", so the size goes from 10 to 12.
		assertEquals(0, FileUtil.appendFile(file.getPath(), "abc".getBytes(), 1, 2));
		assertEquals(12, FileUtil.getFileSize(file.getPath()));
		assertEquals(-1, FileUtil.appendFile(folder.getRoot().getPath(), "abc".getBytes(), 0, 3));
		assertFalse(FileUtil.copyFile(file.getPath() + ".missing", file.getPath() + ".copy"));
	}

	@Test
	public void syncTaskTimeout() {
		HandlerThread thread = new HandlerThread("sync");
		thread.start();
		// exec blocks the caller, so run() is posted to a looper on another thread.
		Handler handler = new Handler(thread.getLooper());
		// Without a timeout the caller waits for run(), however long it takes.
		assertEquals("done", new SyncTask() {
			protected Object run() {
				sleep(300);
				return "done";
			}
		}.exec(handler));
		// With one, a run() that takes longer gives the default result.
		assertEquals("late", new SyncTask(50, "late") {
			protected Object run() {
				sleep(500);
				return "done";
			}
		}.exec(handler));
		// quit ends the looper thread, including the second run() still sleeping after its
		// timeout.
		thread.quit();
	}

	/**
	 * Turns an interrupt into an unchecked exception, so the run() bodies need no try block.
	 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
