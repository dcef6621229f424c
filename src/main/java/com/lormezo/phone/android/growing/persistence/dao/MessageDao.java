/*
 * Stores Message rows in the "message" table and pages through them. Writes go through the bean's
 * todb values, and updates are matched on msgId rather than id. Reads build SQL text, run it
 * through db.rawQuery and turn each row into a Message with fromdb, closing the cursor before
 * returning.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	public static final String DBNAME = "message";

	private SqliteDB db;

	public MessageDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return if invalid -1 else message generated id
	 */
	public final int save(Message message) {
		int messageId = -1;
		if (message == null) {
			messageId = -1;
		} else {
			ContentValues values = message.todb();
			messageId = (int) db.insert(DBNAME, "", values);
		}
		return messageId;
	}

	public final int update(Message message) {
		ContentValues values = message.todb();
		String[] whereArgs = { String.valueOf(message.getMsgId()) };
		return db.update(DBNAME, values, "msgId=?", whereArgs);
	}

	/**
	 * @return empty list if not found
	 */
	public List findByMsgType(int mtype, int size, int skip) {
		// Rows come newest first by creationDate; for example, size 20 and skip 40 returns the
		// third page of twenty.
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(DBNAME);
		sql.append(" where msgType = ").append(mtype);
		sql.append(" order by creationDate desc");
		sql.append(" limit ").append(size);
		sql.append(" offset ").append(skip);
		return findByQuery(sql.toString());
	}
	
	
	public int findNumberByMsgType(int _type) {
		String sql = "select count(*) from " + DBNAME + " where msgType=" + _type;
		final Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		// A count(*) query yields exactly one row, so this branch reads it; 0 is kept only if the
		// cursor has no rows.
		if (cursor.moveToLast()) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	

	private List findByQuery(String sql) {
		List res = new ArrayList();

		final Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Message message = new Message();
				message.fromdb(cursor);
				// Advancing before the add is harmless because fromdb has already copied the
				// current row into the bean.
				cursor.moveToNext();
				res.add(message);
			}
		}
		cursor.close();

		return res;
	}

}
