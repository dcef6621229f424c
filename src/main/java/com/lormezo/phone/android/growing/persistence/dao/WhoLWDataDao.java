/*
 * Looks up wholwdata rows by gender, either the single row at a given height or every row for that
 * gender sorted by height, through a shared SqliteDB. The private helpers return the first
 * matching row or null, and a list that is empty when nothing matches.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.WhoLWData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WhoLWDataDao {
	public static final String DBNAME = "wholwdata";
	
	private SqliteDB db;
	
	public WhoLWDataDao(SqliteDB db){
		this.db = db;
	}

	public WhoLWData findByGenderAndHeight(String gender, double height){
		// Locale.US keeps the decimal separator a dot in the SQL whatever the device locale; the
		// pattern #.# keeps at most one decimal, so 75.46 becomes 75.5 and 80.0 becomes 80.
		DecimalFormat df = new DecimalFormat( "#.#", new DecimalFormatSymbols(Locale.US) ); 
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(WhoLWDataDao.DBNAME)
		   .append(" where ")
		   .append("gender").append("=").append(SqliteDB.quote(gender))
		   .append(" and height=").append(df.format(height));

		// The match is exact equality on the formatted height, so a height with no row at that
		// value returns null.
		return findSingleBySql(sql.toString());
	}
	
	public List findByGender(String gender){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(WhoLWDataDao.DBNAME)
		   .append(" where ")
		   .append("gender").append("=").append(SqliteDB.quote(gender))
		   .append(" order by height");
		return findByQuery(sql.toString());
	}

	
	/**
	 * Reads only the first row when several match; the cursor is closed on both paths.
	 */
	private WhoLWData findSingleBySql(String sql){
		WhoLWData res = null;
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.getCount()!=0){
			res = new WhoLWData();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * One WhoLWData per row, read before the cursor advances.
	 */
	private List findByQuery(String sql){
		List res = new ArrayList();
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				WhoLWData whoLwData = new WhoLWData();
				whoLwData.fromdb(cursor);
				cursor.moveToNext();
				res.add(whoLwData);
			}
		}
		cursor.close();
		return res;
	}
	
}
