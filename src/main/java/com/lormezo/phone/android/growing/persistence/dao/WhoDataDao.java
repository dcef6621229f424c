/*
 * Reads rows from the whodata table keyed by gender, type and agedays, through a shared SqliteDB.
 * Each public query builds its SQL, quoting gender with SqliteDB.quote, and passes it to
 * findSingleBySql for one row or findByQuery for a list ordered by agedays.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.WhoData;

import java.util.ArrayList;
import java.util.List;

public class WhoDataDao {
	public static final String DBNAME = "whodata";
	
	private SqliteDB db;
	
	public WhoDataDao(SqliteDB db){
		this.db = db;
	}
	
	/**
	 * Exact match on all three keys; null when no row has that age in days.
	 */
	public WhoData findByGenderAndTypeAndAge(String gender, int type, int age){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(WhoDataDao.DBNAME)
		   .append(" where ")
		   .append("gender").append("=").append(SqliteDB.quote(gender))
		   .append(" and ")
		   .append("type").append("=").append(type)
		   .append(" and ")
		   .append("agedays").append("=").append(age);
		return findSingleBySql(sql.toString());
	}
	
	public List findByGenderAndType(String gender, int type){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(WhoDataDao.DBNAME)
		   .append(" where ")
		   .append("gender").append("=").append(SqliteDB.quote(gender))
		   .append(" and ")
		   .append("type").append("=").append(type)
		   .append(" order by ").append("agedays");
		return findByQuery(sql.toString());
	}
	
	/**
	 * Both bounds are inclusive: startInDays 0 and endInDays 30 return ages 0 through 30
	 * ascending, and an empty list comes back when start exceeds end.
	 */
	public List findByGenderAndTypeAndPeriod(String gender, int type, int startInDays, int endInDays){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(WhoDataDao.DBNAME)
		   .append(" where ")
		   .append("gender").append("=").append(SqliteDB.quote(gender))
		   .append(" and ")
		   .append("type").append("=").append(type)
		   .append(" and ")
		   .append("agedays").append(">=").append(startInDays)
		   .append(" and ")
		   .append("agedays").append("<=").append(endInDays)
		   .append(" order by ").append("agedays");
		return findByQuery(sql.toString());
	}
	
	/**
	 * Reads only the first row when several match and closes the cursor on both paths.
	 */
	private WhoData findSingleBySql(String sql){
		WhoData res = null;
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.getCount()!=0){
			res = new WhoData();
			cursor.moveToFirst();
			res.fromdb(cursor);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * One WhoData per row, read before the cursor advances; an empty result gives an empty list.
	 */
	private List findByQuery(String sql){
		List res = new ArrayList();
		Cursor cursor = this.db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				WhoData whoData = new WhoData();
				whoData.fromdb(cursor);
				cursor.moveToNext();
				res.add(whoData);
			}
		}
		cursor.close();
		return res;
	}
}
