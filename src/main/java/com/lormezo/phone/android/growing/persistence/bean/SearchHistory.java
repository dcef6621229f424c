/*
 * Stores one search keyword with its type and creation time. todb writes the row, adding id only
 * when it is positive, and fromdb reads it back by column position.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A search keyword; type is one of SearchHistoryDao's *_TYPE.
 */
public class SearchHistory {
	private int id;
	private String keyword;
	private int type;
	private long creationDate;

	public int getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("keyword", keyword);
		v.put("type", type);
		v.put("creationDate", creationDate);
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}

	/**
	 * Reads by column position, in the order of the table.
	 */
	public final void fromdb(Cursor c) {
		// The cursor must hold id, keyword, type and creationDate as columns 0 to 3.
		id = c.getInt(0);
		keyword = c.getString(1);
		type = c.getInt(2);
		creationDate = c.getLong(3);
	}
}
