/*
 * Reads EweLWData rows from the ewelwdata table keyed by gender and height, with no write methods.
 * The single lookup compares height as text formatted to one decimal place, and the list lookup
 * returns every row for a gender sorted by height.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.EweLWData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EweLWDataDao {

	private SqliteDB db;
	public static final String DBNAME = "ewelwdata";

	public EweLWDataDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * Height is rounded to at most one decimal with trailing zeros dropped, and Locale.ROOT forces
	 * a dot separator; 72.34 becomes 72.3 and 65.0 becomes 65, so stored heights must line up with
	 * that precision for an exact match.
	 */
	public EweLWData findByGenderAndHeight(String gender, double height) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" and height=");
		sql.append(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ROOT)).format(height));
		return findSingleBySql(sql.toString());
	}
	
	public List findByGender(String gender) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(DBNAME);
		sql.append(" where gender=");
		sql.append(SqliteDB.quote(gender));
		sql.append(" order by height");
		return findByQuery(sql.toString());
	}

	/**
	 * Null when nothing matches; otherwise only the first row is read.
	 */
	private EweLWData findSingleBySql(String sql) {
		EweLWData eweLWData = null;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			eweLWData = new EweLWData();
			cursor.moveToFirst();
			eweLWData.fromdb(cursor);
		}
		cursor.close();
		return eweLWData;
	}
	
	private List findByQuery( String sql) {
	    List res = new ArrayList();
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	      while (!cursor.isAfterLast()) {
	    	  EweLWData eweLWData = new EweLWData();
	        eweLWData.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(eweLWData);
	      }
	    }
	    cursor.close();
	    return res;
	  }
}
