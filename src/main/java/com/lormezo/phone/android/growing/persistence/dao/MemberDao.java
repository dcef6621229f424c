/*
 * Maps rows of the "member" table to and from Member beans through the shared SqliteDB. save
 * inserts the bean's todb values, update rewrites the row that matches the bean's id, and
 * findByUsername reads the first matching row back with fromdb.
 */
package com.lormezo.phone.android.growing.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.persistence.SqliteDB;
import com.lormezo.phone.android.growing.persistence.bean.Member;

public class MemberDao {
	public static final String DBNAME = "member";

	private SqliteDB db;

	public MemberDao(SqliteDB db) {
		this.db = db;
	}

	/**
	 * @return if invalid -1 else member generated id
	 */
	public final int save(Member member) {
		int memberId = -1;
		if (member == null) {
			memberId = -1;
		} else {
			ContentValues values = member.todb();
			// The id is whatever db.insert returns, narrowed to int.
			memberId = (int) db.insert(DBNAME, "", values);
		}
		return memberId;
	}

	public final int update(Member member) {
		ContentValues values = member.todb();
		String[] whereArgs = { String.valueOf(member.getId()) };
		return db.update(DBNAME, values, "id=?", whereArgs);
	}

	/**
	 * @return null if not found
	 */
	public final Member findByUsername(String username) {
		Member member = null;
		String sql = "select * from " + DBNAME + " where username = "
				+ SqliteDB.quote(username);
		Cursor csr = db.rawQuery(sql, null);
		// Zero rows leave the result null; when several members share a username, only the first
		// row is read.
		if (csr.getCount() != 0) {
			member = new Member();
			csr.moveToFirst();
			member.fromdb(csr);
		}
		csr.close();
		return member;
	}
}
