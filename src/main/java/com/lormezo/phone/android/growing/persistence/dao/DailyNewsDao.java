/*
 * Stores DailyNews items in the dailynews table and serves them by serverId, by a home flag kept
 * in the bit of status with value 2, and in pages ordered by timestamp. findHome tests that bit
 * and updateHomeStatus clears it, leaving the other status bits unchanged.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;

import java.util.ArrayList;
import java.util.List;

public class DailyNewsDao {
	
	private SqliteDB db;
	public static final String DBNAME = "dailynews";
	
	public DailyNewsDao(SqliteDB db){
		this.db = db;
	}
	
	public final int save(DailyNews dn){
		int result = -1;
		if(dn == null)return result;
		ContentValues cv = dn.todb();
		result = (int) db.insert(DBNAME, "", cv);
		return result;
	}
	
	public final int update(DailyNews dn)
	{
	    ContentValues cv = dn.todb();
	    String[] whereArgs = { String.valueOf(dn.getId()) };
	    return db.update(DBNAME, cv, "id=?", whereArgs);
	  }
	
	 public final boolean remove(DailyNews dn){
		    String[] whereArgs = { String.valueOf(dn.getId()) };
		    return db.delete(DBNAME, "id=?", whereArgs) > 0;
	 }
	 
	 public final DailyNews findByServerId(long serverId){
		 DailyNews dn = null;
		 String sql = "select * from " + DBNAME + " where serverId=" + serverId;
		 Cursor cursor = db.rawQuery(sql, null);
		 if(cursor.getCount() != 0){
			 dn = new DailyNews();
			 cursor.moveToFirst();
			 dn.fromdb(cursor);
		 }
		 cursor.close();
		 return dn;
	 }
	 
	 /**
	  * Matches rows whose status has the bit with value 2 set; status 3 matches and status 1 does
	  * not. Only the first match is returned, or null when there is none.
	  */
	 public final DailyNews findHome(){
		 DailyNews dn = null;
		 String sql = "select * from " + DBNAME + " where (status & 2) != 0";
		 Cursor cursor = db.rawQuery(sql, null);
		 if(cursor.getCount() != 0){
			 dn = new DailyNews();
			 cursor.moveToFirst();
			 dn.fromdb(cursor);
		 }
		 cursor.close();
		 return dn;
	 }
	 
	 /**
	  * Clears that bit on every row that has it and keeps the other bits, so status 3 becomes 1.
	  */
	 public final void updateHomeStatus(){
		  db.execute(DBNAME, "update dailynews set status = status & ~2 where (status & 2) != 0");
		}
	 
	 /**
	  * Returns up to take items older than timestamp, newest first, after skipping skip of them;
	  * take 10 and skip 20 give items 21 to 30 of that ordering.
	  */
	 public List findByPage( long timestamp, int take, int skip) {
		    List res = new ArrayList();
		    StringBuffer sql = new StringBuffer();
		    sql.append("select * from " + DBNAME + " where timestamp < ");
		    sql.append(timestamp);
		    sql.append(" order by timestamp desc limit ");
		    sql.append(take);
		    sql.append(" offset ");
		    sql.append(skip);
		    Cursor cursor = db.rawQuery(sql.toString(), null);
		    if (cursor.moveToFirst())
		      while (!cursor.isAfterLast())
		      {
		    	  DailyNews dn = new DailyNews();
		        dn.fromdb(cursor);
		        cursor.moveToNext();
		        res.add(dn);
		      }
		    cursor.close();
		    return res;
		  }
}
