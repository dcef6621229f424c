/*
 * Saves, deletes and finds Favorite rows in the favorite table, where one favourite is identified
 * by the pair of entityId and favType rather than by a single key.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Favorite;

public class FavoriteDao {
	private SqliteDB db;
	public static final String DBNAME = "favorite";
	
	/**
	 * Public favType value that callers can pass to the methods below.
	 */
	public static final int FAV_FAVTOPIC = 2;
	
	public FavoriteDao(SqliteDB db){
		this.db = db;
	}
	
	public final int save(Favorite fav)
	  {
	    int result = -1;
	    if (fav == null)
	      return result;
	    ContentValues cv = fav.todb();
	    result = (int) db.insert(DBNAME, "", cv);
	    return result;
	  } 
	
	/**
	 * Both values are bound as arguments; returns true when at least one row with that pair was
	 * deleted.
	 */
	public final boolean removeByEntityAndType(int entityId, int favType)
	  {
	    String[] whereArgs = { String.valueOf(entityId),
	    							String.valueOf(favType)};
	    int count = db.delete(DBNAME, "entityId=? and favType=?", whereArgs);
	    return count > 0;
	  }
	
	/**
	 * Matches on entityId and favType together rather than on a serverId column, returning the
	 * first such row or null.
	 */
	public final Favorite findByServerId( final int entityId, final int favType)
	  {
	    Favorite favorite = null;
	    String sql = "select * from " + DBNAME + " where entityId = " + entityId + " and favType = " + favType;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0)
	    {
	      favorite = new Favorite();

	      cursor.moveToFirst();
	      favorite.fromdb(cursor);
	    }
	    cursor.close();
	    return favorite;
	  }

}
