/*
 * Keeps Child rows in the child table and reports each save, update and removal to callbacks
 * registered through ListenableDao, tagged with CHILD_TAG and the affected id as a string. Writes
 * key on the childId column using the bean's getId, reads rebuild Child objects with fromdb, and
 * the lists come back newest first by creationdate. updateSyncStatus is the one write here that
 * sends no notification.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Child;

import java.util.ArrayList;
import java.util.List;

public class ChildDao extends ListenableDao{
	
	/**
	 * Static, so a single value is shared by every ChildDao instance and any other code in the
	 * process.
	 */
	public static int currChildId = 0;
	private SqliteDB db;
	public static final String DBNAME = "child";
	
	public ChildDao(SqliteDB db){
		this.db = db;
	}
	
	@Override
	protected String getTag() {
		return ListenableDao.CHILD_TAG;
	}

	/**
	 * A null child returns -1 before any insert or notification; otherwise listeners receive the
	 * insert result, cast to int, as the entity id.
	 */
	public final int save( Child child)
	  {
	    int result = -1;
	    if (child == null)
	      return result;
	    ContentValues cv = child.todb();
	    result = (int) db.insert(DBNAME, "", cv);
	    notifyChanged(String.valueOf(result));
	    return result;
	  }
	
	/**
	 * The bean's id is matched against the childId column, not id; listeners are notified after
	 * the update whatever row count it returns.
	 */
	public final int update(Child child)
	  {
	    ContentValues cv = child.todb();
	    String[] whereArgs = { String.valueOf(child.getId()) };
	    int result = db.update(DBNAME, cv, "childId=?", whereArgs);
	    notifyChanged(String.valueOf(child.getId()));
	    return result;
	  }
	  
	  /**
	   * Runs straight through db.execute and does not call notifyChanged, so registered callbacks
	   * are not told about sync status changes.
	   */
	  public final void updateSyncStatus(int id, int syncStatus)
	  {
	    db.execute(DBNAME, "update child set syncStatus = " + syncStatus + " where childId = " + id);
	  }
	  
	  /**
	   * Listeners are notified whether or not a row was deleted; only the returned boolean tells
	   * the caller if any row matched.
	   */
	  public final boolean remove( Child child)
	  {
	    String[] whereArgs = { String.valueOf(child.getId()) };
	    boolean removed = db.delete(DBNAME, "childId=?", whereArgs) > 0;
	    notifyChanged(String.valueOf(child.getId()));
	    return removed;
	  }
	    
	  /**
	   * Returns null when no childId matches; otherwise only the first row is loaded.
	   */
	  public final Child findById( final int id)
	  {
	    Child child = null;
	    String sql = "select * from " + DBNAME + " where childId=" + id;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0)
	    {
	      child = new Child();
	      cursor.moveToFirst();
	      child.fromdb(cursor);
	    }
	    cursor.close();
	    return child;
	  }
	
	  public final Child findByServerId( final long id)
	  {
	    Child child = null;
	    String sql = "select * from " + DBNAME + " where serverId=" + id;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0)
	    {
	      child = new Child();
	      cursor.moveToFirst();
	      child.fromdb(cursor);
	    }
	    cursor.close();
	    return child;
	  }
	  
	  public List findAll() {
	    List res = new ArrayList();
	    Cursor cursor = db.rawQuery("select * from " + DBNAME + " order by creationdate desc", null);
	    // Each row is read before moveToNext, so the loop stops once the cursor passes the last
	    // row; an empty table leaves the list empty rather than null.
	    if (cursor.moveToFirst())
	      while (!cursor.isAfterLast())
	      {
	        Child child = new Child();
	        child.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(child);
	      }
	    cursor.close();
	    return res;
	  }
	  
	  /**
	   * The pattern wraps the keyword in percent signs, so "an" matches any name containing it; a
	   * null keyword becomes the text "null" through Java string concatenation.
	   */
	  public List findBySearch( final String childname)
	  {
	    List res = new ArrayList();
	    // the keyword is bound as an argument instead of being spliced into the SQL
	    Cursor cursor = db.rawQuery("select * from " + DBNAME + " where name like ? order by creationdate desc", new String[] { "%" + childname + "%" });
	    if (cursor.moveToFirst())
	      while (!cursor.isAfterLast())
	      {
	        Child child = new Child();
	        child.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(child);
	      }
	    cursor.close();
	    return res;
	  }
}
