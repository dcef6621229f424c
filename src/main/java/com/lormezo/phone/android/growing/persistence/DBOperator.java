/*
 * Thin wrapper over an Android SQLiteDatabase. The static open method opens a file-backed
 * database, or an in-memory one for a null or empty path, and every other method forwards to the
 * held database. Only open sets the database and only close clears it. So methods other than
 * isOpen and close need an instance returned by open and must not run after close.
 */
package com.lormezo.phone.android.growing.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBOperator
{
  private SQLiteDatabase database = null;
  /**
   * True when open fell back to an in-memory database because the path was null or empty.
   */
  private boolean temporary = false;

  // An empty path opens an in-memory database; returns null when opening fails
  public static DBOperator open(String path)
  {
    DBOperator operator = new DBOperator();
    try
    {
      if ((path != null) && (path.length() != 0))
      {
        operator.database = SQLiteDatabase.openOrCreateDatabase(path, null);
      }
      else
      {
        operator.database = SQLiteDatabase.create(null);
        operator.temporary = true;
      }
    }
    catch (Exception exception)
    {
    }
    if (operator.database == null)
      operator = null;
    return operator;
  }

  public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy)
  {
    // Passes null for the having clause, so callers can group rows but not filter the groups.
    return this.database.query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
  }

  public final void beginTransaction()
  {
    this.database.beginTransaction();
  }

  public final void close()
  {
    try
    {
      // The guard makes a repeated close a no-op, and the reference is cleared only after a
      // successful close; exceptions are swallowed.
      if ((this.database != null) && (this.database.isOpen()))
      {
        this.database.close();
        this.database = null;
      }
    }
    catch (Exception exception)
    {
    }
  }

  public final int delete(String table, String whereClause, String[] whereArgs)
  {
    return this.database.delete(table, whereClause, whereArgs);
  }

  public final void endTransaction()
  {
    // Marks the transaction successful before ending it, so each call commits the work done since
    // beginTransaction.
    this.database.setTransactionSuccessful();
    this.database.endTransaction();
  }

  public final void execSQL(String sql)
  {
    this.database.execSQL(sql);
  }

  public final String getPath()
  {
    return this.database.getPath();
  }

  public final long insert(String table, String nullColumnHack, ContentValues values)
  {
    return this.database.insert(table, nullColumnHack, values);
  }

  public final boolean isOpen()
  {
    // Returns false rather than failing after close, or when no database is held.
    return this.database != null ? this.database.isOpen() : false;
  }

  public final Cursor rawQuery(String sql, String[] selectionArgs)
  {
    return this.database.rawQuery(sql, selectionArgs);
  }

  /**
   * Follows SQLite's replace semantics: conflicting rows are removed and the row is inserted,
   * returning the new row id or -1 on error.
   */
  public final long replace(String table, String nullColumnHack, ContentValues values)
  {
    return this.database.replace(table, nullColumnHack, values);
  }

  public final int update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    return this.database.update(table, values, whereClause, whereArgs);
  }
}
