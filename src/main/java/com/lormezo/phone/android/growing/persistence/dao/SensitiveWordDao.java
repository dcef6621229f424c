/*
 * Checks a message against the "sensitiveword" table with a single LIKE query.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;

public class SensitiveWordDao {
	public static final String DBNAME = "sensitiveword";

	private SqliteDB db;

	public SensitiveWordDao(SqliteDB db) {
		this.db = db;
	}
	
	public boolean containSensitiveWord(String message) {
		// The message itself is wrapped in %, so a match means some stored name contains the whole
		// message: "ab" matches a stored "xaby", but "xaby" does not match a stored "ab".
		String sql = "select * from " + DBNAME + " where name like " + SqliteDB.quote("%" + message + "%");
		final Cursor cursor = db.rawQuery(sql, null);
		boolean isContain = false;
		if (cursor.moveToFirst()) {
			isContain = true;
		}
		cursor.close();
		return isContain;
	}
	
}
