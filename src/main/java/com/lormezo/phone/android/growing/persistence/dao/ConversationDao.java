/*
 * Persists Conversation rows in the conversation table and notifies ListenableDao callbacks under
 * CONVERSATION_TAG after each save, update and unread-count change. Single-row lookups go through
 * findSingleBySql and lists through findByQuery, both filling Conversation beans from cursor rows
 * with fromdb. findTotalUnreadCount sums unReadCount across the whole table.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationDao extends ListenableDao{
	
	private SqliteDB db;
	public static final String DBNAME = "conversation";
	
	public ConversationDao(SqliteDB db){
		this.db = db;
	}
	
	@Override
	protected String getTag() {
		return ListenableDao.CONVERSATION_TAG;
	}
	
	/**
	 * A null conversation returns -1 with no insert and no notification; otherwise the insert
	 * result, cast to int, is both returned and sent to listeners as the entity id.
	 */
	public final int save(Conversation conv)
	  {
	    int result = -1;
	    if (conv == null)
	      return result;
	    ContentValues cv = conv.todb();
	    result = (int) db.insert(DBNAME, "", cv);
	    notifyChanged(String.valueOf(result));
	    return result;
	  }
	
	public final int update(Conversation conv)
	  {
	    ContentValues cv = conv.todb();
	    String[] whereArgs = { String.valueOf(conv.getId()) };
	    int result = db.update(DBNAME, cv, "id=?", whereArgs);
	    notifyChanged(String.valueOf(conv.getId()));
	    return result;
	  }

	  /**
	   * Unlike ChildDao.updateSyncStatus, this direct SQL write does notify listeners, using the
	   * conversation id.
	   */
	  public final void updateUnreadCount(int count, int id)
	  {
	    db.execute(DBNAME, "update conversation set unReadCount = " + count + " where id = " + id);
	    notifyChanged(String.valueOf(id));
	  }
	  
	  /**
	   * The sum query yields a single aggregate row, which moveToLast selects; count keeps its 0
	   * default only when the cursor holds no row.
	   */
	  public int findTotalUnreadCount()
	  {
		 Cursor cursor = db.rawQuery("select sum(unReadCount) from conversation",null);
	     int count = 0;
	     if (cursor.moveToLast())
	      count = cursor.getInt(0);
	     cursor.close();
	     return count;
	  }
	  public Conversation findByMsgType( int type)
	  {
	    String sql = "select * from " + DBNAME + " where msgType = " + type;
	    return findSingleBySql(sql);
	  }
	  
	  /**
	   * Runs whatever SQL it is given and reads only the first row; returns null when the query
	   * yields none.
	   */
	  public Conversation findSingleBySql( final String sql)
	  {
	    Conversation conversation = null;
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() != 0)
	    {
	      conversation = new Conversation();
	      cursor.moveToFirst();
	      conversation.fromdb(cursor);
	    }
	    cursor.close();
	    return conversation;
	  }
	  
	  public List findSysConv() {
	    // Only rows whose username is exactly @sysnotice, with the latest conversationTime first.
	    return findByQuery("select * from " + DBNAME + " where username='@sysnotice' order by conversationTime desc");
	  }
	  
	  private List findByQuery(String sql) {
		    List res = new ArrayList();
		    Cursor cursor = db.rawQuery(sql,null);
		    if (cursor.moveToFirst())
		      while (!cursor.isAfterLast())
		      {
		        Conversation conv = new Conversation();
		        conv.fromdb(cursor);
		        cursor.moveToNext();
		        res.add(conv);
		      }
		    cursor.close();
		    return res;
	}
}
