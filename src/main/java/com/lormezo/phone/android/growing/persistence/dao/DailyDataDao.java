/*
 * Reads and writes DailyData rows in the dailydata table, each tied to a child by childId and
 * dated by analysisiDate. The finders build SQL strings and hand them to findSingleBySql for one
 * row or findByQuery for a list; the findNewest queries sort by analysisiDate descending with
 * limit 1 and differ only in which measurements must be positive. Nothing in this class notifies
 * listeners.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyDataDao {

	private SqliteDB db;
	public static final String DBNAME = "dailydata";

	public DailyDataDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * Returns -1 for null data; otherwise the insert result cast from long to int.
	 */
	public final int save(DailyData data) {
		int result = -1;
		if (data == null)
			return result;
		ContentValues cv = data.todb();
		result = (int) db.insert(DBNAME, "", cv);
		return result;
	}
	
	public final int update(DailyData data) {
	    ContentValues cv = data.todb();
	    String[] whereArgs = { String.valueOf(data.getId()) };
	    return db.update(DBNAME, cv, "id=?", whereArgs);
	  }
	
	/**
	 * Deletes every row for the child in one call and returns true if at least one row went.
	 */
	public final boolean removeByChild(int childId) {
	    String[] whereArgs = { String.valueOf(childId) };
	    int count = db.delete(DBNAME, "childId=?", whereArgs);
	    return count > 0;
	  }
	
	public final DailyData findById(final int id) {
	    DailyData dailyData = null;
	    String sql = "select * from " + DBNAME + " where id=" + id;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0) {
	    	dailyData = new DailyData();
	      cursor.moveToFirst();
	      dailyData.fromdb(cursor);
	    }
	    cursor.close();
	    return dailyData;
	  }
	
	public final DailyData findByServerId(long serverId) {
	    DailyData dailyData = null;
	    String sql = "select * from " + DBNAME + " where serverId=" + serverId;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0) {
	    	dailyData = new DailyData();
	      cursor.moveToFirst();
	      dailyData.fromdb(cursor);
	    }
	    cursor.close();
	    return dailyData;
	  }
	
	/**
	 * The timestamp goes through GrowTools.getShortDate and then DateUtil.dateToSeconds, so stored
	 * analysisiDate values must be in that same form for the equality to match.
	 */
	public DailyData findByDateAndChild(long date, int childId) {
		Date shortDate = GrowTools.getShortDate(date);
		String sql  = "select * from " + DBNAME + " where analysisiDate = " + DateUtil.dateToSeconds(shortDate) + " and childId = " + childId;
		return findSingleBySql(sql);
	}
	
	public List findByChild(int childId) {
		// Oldest analysisiDate first.
		String sql = "select * from " + DBNAME + " where childId = " + childId + " order by analysisiDate";
		return findByQuery(sql);
	}
	
	public DailyData findNewestData(int childId) {
		String sql = "select * from " + DBNAME + " where childId = " + childId + " order by analysisiDate desc limit 1";
		return findSingleBySql(sql);
	}
	  
	/**
	 * Rows with weight 0 or below are skipped, so a newer day with no weight does not hide an
	 * older one; day 5 with weight 0 and day 3 with weight 7.2 returns day 3.
	 */
	public DailyData findNewestWeightData(int childId) {
		String sql = "select * from " + DBNAME + " where childId = " + childId + " and weight > 0 order by analysisiDate desc limit 1";
		return findSingleBySql(sql);
	}
	
	public DailyData findNewestHeightData(int childId) {
		String sql = "select * from " + DBNAME + " where childId = " + childId + " and height > 0 order by analysisiDate desc limit 1";
		return findSingleBySql(sql);
	}
	
	public DailyData findNewestHcData(int childId) {
		String sql = "select * from " + DBNAME + " where childId = " + childId + " and hc > 0 order by analysisiDate desc limit 1";
		return findSingleBySql(sql);
	}
	
	/**
	 * Weight and height must both be positive on the same row.
	 */
	public DailyData findNewestLwData(int childId) {
		String sql = "select * from " + DBNAME + " where childId = " + childId + " and weight > 0 and height > 0 order by analysisiDate desc limit 1";
		return findSingleBySql(sql);
	}
	
	/**
	 * Public, so callers may pass any SQL; returns null on an empty result and otherwise the first
	 * row.
	 */
	public DailyData findSingleBySql(final String sql) {
	    DailyData dailyData = null;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0) {
	      dailyData = new DailyData();
	      cursor.moveToFirst();
	      dailyData.fromdb(cursor);
	    }
	    cursor.close();
	    return dailyData;
	  }
	
	/**
	 * Returns an empty list, not null, when nothing matches; each row is read into a fresh bean
	 * before the cursor advances.
	 */
	private List findByQuery(String sql){
		List res = new ArrayList();
		 Cursor cursor = db.rawQuery(sql, null);
		 if(cursor.moveToFirst()){
			 while(!cursor.isAfterLast()){
				 DailyData dailyData = new DailyData();
				 dailyData.fromdb(cursor);
				 cursor.moveToNext();
				 res.add(dailyData);
			 }
		 }
		 cursor.close();
	    return res;
	}
}
