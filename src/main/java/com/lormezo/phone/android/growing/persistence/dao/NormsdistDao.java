/*
 * Looks up one row of the "normsdist" table by its uv column and copies its first three columns
 * into a Normsdist bean.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Normsdist;

public class NormsdistDao {
	
	public static final String DBNAME = "normsdist";
	
	private SqliteDB db;

	public NormsdistDao(SqliteDB db) {
		this.db = db;
	}
	
	public Normsdist findByUvalue(double uvalue) {
		Normsdist value = null;
		// The double is appended as Java text, so 1.5 becomes "uv=1.5" and only an exactly equal
		// stored value matches.
		String sql = "select * from " + DBNAME + " where uv=" + uvalue;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			value = new Normsdist();
			cursor.moveToFirst();
			// Columns are read by position, so the table must keep id, uv and the f value as its
			// first three columns.
			value.setId(cursor.getInt(0));
			value.setUvalue(cursor.getDouble(1));
			value.setFvalue(cursor.getDouble(2));
		}
		cursor.close();
		return value;
	}

}
