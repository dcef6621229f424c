/*
 * Reads and writes ReviewsNotice rows in the "reviewsnotice" table, which are grouped by a type
 * column. save, update and remove work through the bean's todb values or its local id. findById
 * and findByServerId return the first matching row or null. findMaxTimestamp and findByType each
 * work on one type at a time, and every query closes its cursor before returning.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;

import java.util.ArrayList;
import java.util.List;

public class ReviewsNoticeDao {
	public static final String DBNAME = "reviewsnotice";

	private SqliteDB db;

	public ReviewsNoticeDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return if invalid -1 else ReviewsNotice generated id
	 */
	public final int save(ReviewsNotice rn) {
		int resultNoticeId = -1;
		if (rn == null) {
			resultNoticeId = -1;
		} else {
			ContentValues values = rn.todb();
			resultNoticeId = (int) db.insert(DBNAME, "", values);
		}
		return resultNoticeId;
	}

	public final int update(ReviewsNotice rn) {
		ContentValues values = rn.todb();
		String[] whereArgs = { String.valueOf(rn.getId()) };
		return db.update(DBNAME, values, "id=?", whereArgs);
	}

	/**
	 * @return if true removed false not
	 */
	public final boolean remove(ReviewsNotice rn) {
		String[] whereArgs = { String.valueOf(rn.getId()) };
		// The delete is matched on the local id, not on serverId. The result is true only when at
		// least one row was removed.
		int result = db.delete(DBNAME, "id=?", whereArgs);
		return result > 0;
	}

	/**
	 * @return null if not found
	 */
	public final ReviewsNotice findById(int id) {
		ReviewsNotice rn = null;
		String sql = "select * from " + DBNAME + " where id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		// Zero rows leave the result null; when several rows match, only the first is read.
		if (cursor.getCount() != 0) {
			rn = new ReviewsNotice();
			cursor.moveToFirst();
			rn.fromdb(cursor);
		}
		cursor.close();
		return rn;
	}

	/**
	 * @return null if not found
	 */
	public final ReviewsNotice findByServerId(long serverId) {
		ReviewsNotice rn = null;
		String sql = "select * from " + DBNAME + " where serverId=" + serverId;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			rn = new ReviewsNotice();
			cursor.moveToFirst();
			rn.fromdb(cursor);
		}
		cursor.close();
		return rn;
	}

	/**
	 * Returns the largest timestamp among rows of one type, or 0 when the cursor has no rows; for
	 * example, stored timestamps 100 and 250 of type 1 give 250.
	 */
	public long findMaxTimestamp(int type) {
		String sql = "select max(timestamp) from " + DBNAME + " where type="
				+ type;
		final Cursor cursor = db.rawQuery(sql, null);
		long timestamp = 0;
		if (cursor.moveToLast()) {
			timestamp = cursor.getLong(0);
		}
		cursor.close();
		return timestamp;
	}

	public List findByType(int type) {
		List res = new ArrayList();
		// No ordering or limit is applied, so every row of the type comes back in the order SQLite
		// returns them.
		String sql = "select * from " + DBNAME + " where type=" + type;
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ReviewsNotice rn = new ReviewsNotice();
				rn.fromdb(cursor);
				cursor.moveToNext();
				res.add(rn);
			}
		}
		cursor.close();
		return res;
	}
}
