/*
 * Reads FentonData reference rows from the fentondata table by gender, type and age, with no write
 * methods. It follows the same pattern as EweDataDao but keys on a float age column instead of
 * integer agedays.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.FentonData;

import java.util.ArrayList;
import java.util.List;

public class FentonDataDao {

	private SqliteDB db;
	public static final String DBNAME = "fentondata";

	public FentonDataDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * The float is appended through Float.toString, so 24f becomes 24.0 and 24.5f becomes 24.5;
	 * the lookup needs exact equality on age, so a value absent from the table returns null.
	 */
	public FentonData findByGenderAndTypeAndAge(String gender, int type, float age) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and type=");
		sql.append(type);
		sql.append(" and age=");
		sql.append(age);
		return findSingleBySql(sql.toString());
	}

	/**
	 * Every age for the gender and type, ascending by age.
	 */
	public List findByGenderAndType(String gender, int type) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and type=");
		sql.append(type);
		sql.append(" order by age");
		return findByQuery(sql.toString());
	}

	private FentonData findSingleBySql(String sql) {
		FentonData fentonData = null;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			fentonData = new FentonData();
			cursor.moveToFirst();
			fentonData.fromdb(cursor);
		}
		cursor.close();
		return fentonData;
	}
	
	/**
	 * Returns an empty list when the query yields no rows.
	 */
	private List findByQuery( String sql) {
	    List res = new ArrayList();
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	      while (!cursor.isAfterLast()) {
	    	  FentonData fentonData = new FentonData();
	        fentonData.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(fentonData);
	      }
	    }
	    cursor.close();
	    return res;
	  }
}
