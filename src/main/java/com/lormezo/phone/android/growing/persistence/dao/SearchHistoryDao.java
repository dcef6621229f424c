/*
 * Keeps recent search keywords in the "searchhistory" table, one list per search type given by the
 * type constants and trimmed to MAXRESERVE entries per type. save first looks for an existing row
 * with the same type and keyword. If it finds one, it only refreshes that row's creationDate
 * through update. Otherwise it inserts the new row and then deletes the rows beyond the newest
 * MAXRESERVE. findByType pages rows newest first.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
	public static final String DBNAME = "searchhistory";
	/**
	 * The number of rows per type that are kept after a new keyword is saved.
	 */
	public static final int MAXRESERVE = 10;
	
	public static final int VIDEO_TYPE = 1;
	public static final int ATTENTION_TYPE = 2;
	public static final int FANS_TYPE = 3;
	public static final int TOPIC_TYPE = 4;

	private SqliteDB db;

	public SearchHistoryDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return if invalid -1 else searchhistory generated id
	 */
	public final int save(SearchHistory his) {
		int hisId = -1;
		if (his == null) {
			hisId = -1;
		} else {
			SearchHistory ohis = findByTypeAndKeyword(his.getType(), his.getKeyword());
			if (ohis != null) {
				// Repeating a keyword moves it to the front of the newest-first list instead of
				// adding a duplicate, and the existing row's id is returned.
				ohis.setCreationDate(his.getCreationDate());
				update(ohis);
				hisId = ohis.getId();
			} else {
				ContentValues values = his.todb();
				hisId = (int) db.insert(DBNAME, "", values);
				// 查找总数，如超过maxreserve，则删除较老的记录
				List<SearchHistory> his0 = findByType(his.getType(), -1, MAXRESERVE);
				for (SearchHistory rhis : his0) {
					remove(rhis);
				}
			}
		}
		return hisId;
	}

	public final int update(SearchHistory his) {
		ContentValues values = his.todb();
		String[] whereArgs = { String.valueOf(his.getId()) };
		return db.update(DBNAME, values, "id=?", whereArgs);
	}

	/**
	 * @return if true removed false not
	 */
	public final boolean remove(SearchHistory his) {
		String[] whereArgs = { String.valueOf(his.getId()) };
		int result = db.delete(DBNAME, "id=?", whereArgs);
		return result > 0;
	}

	/**
	 * @return null if not found
	 */
	public final SearchHistory findByTypeAndKeyword(int type, String keyword) {
		SearchHistory his = null;
		String sql = "select * from " + DBNAME + " where type=" + type + " and keyword=" + SqliteDB.quote(keyword);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			his = new SearchHistory();
			cursor.moveToFirst();
			his.fromdb(cursor);
		}
		cursor.close();
		return his;
	}

	public List findByType(int type) {
		// The default page is the ten newest rows of the type.
		return findByType(type, MAXRESERVE, 0);
	}

	public List findByType(int type, int size, int skip) {
		List res = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(DBNAME).append(" where type = " + type);
		sql.append(" order by creationDate desc");
		sql.append(" limit ").append(size);
		sql.append(" offset ").append(skip);
		final Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SearchHistory his = new SearchHistory();
				his.fromdb(cursor);
				cursor.moveToNext();
				res.add(his);
			}
		}
		cursor.close();
		return res;
	}
}
