/*
 * Looks up EweData reference rows in the ewedata table by gender, type and age in days, quoting
 * gender through SqliteDB.quote and appending the numbers as they are. The single-row lookup needs
 * an exact agedays match, while the list lookups return rows in ascending agedays, either every
 * age or an inclusive range. The class only reads; it has no save or update.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.EweData;

import java.util.ArrayList;
import java.util.List;

public class EweDataDao {

	private SqliteDB db;
	public static final String DBNAME = "ewedata";

	public EweDataDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * Returns null when no row has exactly that agedays value; no nearest-age fallback is
	 * attempted.
	 */
	public EweData findByGenderAndTypeAndAge(String gender, int type, int age) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and type=");
		sql.append(type);
		sql.append(" and agedays=");
		sql.append(age);
		return findSingleBySql(sql.toString());
	}

	public List findByGenderAndType(String gender, int type) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and type=");
		sql.append(type);
		sql.append(" order by agedays");
		return findByQuery(sql.toString());
	}
	
	/**
	 * Both bounds are inclusive, so ds 0 and de 30 return ages 0 through 30; when ds is greater
	 * than de the list is empty.
	 */
	public List findByGenderAndTypeAndPeriod(String gender, int type, int ds, int de) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and type=");
		sql.append(type);
		sql.append(" and agedays>=");
		sql.append(ds);
		sql.append(" and agedays<=");
		sql.append(de);
		sql.append(" order by agedays");
		return findByQuery(sql.toString());
	}

	private EweData findSingleBySql(String sql) {
		EweData eweData = null;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			eweData = new EweData();
			cursor.moveToFirst();
			eweData.fromdb(cursor);
		}
		cursor.close();
		return eweData;
	}
	
	/**
	 * An empty result gives an empty list rather than null.
	 */
	private List findByQuery( String sql) {
	    List res = new ArrayList();
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	      while (!cursor.isAfterLast()) {
	    	  EweData eweData = new EweData();
	        eweData.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(eweData);
	      }
	    }
	    cursor.close();
	    return res;
	  }
}
