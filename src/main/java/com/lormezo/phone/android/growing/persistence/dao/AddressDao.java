/*
 * Stores and reads Address rows in the address table through a shared SqliteDB, turning each bean
 * into ContentValues with todb for writes and filling a new bean with fromdb for reads. Updates
 * and removals match rows by the id column, single lookups match by serverId, and the full listing
 * puts the default address first.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressDao {
	
	private SqliteDB db;
	public static final String DBNAME = "address";
	
	public AddressDao(SqliteDB db){
		this.db = db;
	}
	
	/**
	 * Returns -1 without touching the database when address is null; otherwise returns the value
	 * db.insert gives, narrowed from long to int.
	 */
	public final int save(Address address)
	  {
	    int result = -1;
	    if (address == null)
	      return result;
	    ContentValues cv = address.todb();
	    result = (int) db.insert(DBNAME, "", cv);
	    return result;
	  }
	
	public final int update( Address address){
		 ContentValues cv = address.todb();
		    String[] whereArgs = { String.valueOf(address.getId()) };
		    return db.update(DBNAME, cv, "id=?", whereArgs);
	}
	
	/**
	 * Sets defaultAddress to 0 on every row, so afterwards findAll falls back to plain id order
	 * until a row is saved or updated with the flag set again.
	 */
	public final void updateDefaultStatus(){
		db.execute(DBNAME, "update address set defaultAddress = 0");
	}
	
	public final boolean remove(Address address)
	{
		
	    String[] whereArgs = { String.valueOf(address.getId()) };
	    return db.delete(DBNAME, "id=?", whereArgs) > 0;
	  }
	
	/**
	 * Returns null when no row has that serverId; when several match, only the first row the
	 * cursor yields is read.
	 */
	public final Address findByServerId(final long id)
	  {
	    Address address = null;
	    String sql = "select * from " + DBNAME + " where serverId=" + id;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0)
	    {
	      address = new Address();

	      cursor.moveToFirst();
	      address.fromdb(cursor);
	    }
	    cursor.close();
	    return address;
	  }
	
	public List findAll() {
	    List res = new ArrayList();
	    // Higher defaultAddress values sort first, with ties in ascending id; ids 1, 2, 3 with
	    // flags 0, 0, 1 come back as 3, 1, 2.
	    Cursor cursor = db.rawQuery("select * from " + DBNAME + " order by defaultAddress desc, id", null);
	    if (cursor.moveToFirst())
	      while (!cursor.isAfterLast())
	      {
	    	  Address address = new Address();
	        address.fromdb(cursor);
	        cursor.moveToNext();
	        res.add(address);
	      }
	    cursor.close();
	    return res;
	  }
}
