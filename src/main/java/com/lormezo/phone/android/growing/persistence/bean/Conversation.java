/*
 * Maps a conversation row to and from the database. todb builds the ContentValues for an insert or
 * update, and fromdb fills the fields from one cursor row. The only getter for username is
 * missing, but setUsername and fromdb still carry it to and from the row.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A conversation row. timestamp is not stored: Heartbeat uses it to pick the newest notice of a
 * batch.
 */
public class Conversation {
	private int id;
	private String username;
	private int msgType;
	private String showTitle;
	private String content;
	private int unReadCount;
	private long conversationTime;
	private long timestamp;

	public int getId() {
		return id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public long getConversationTime() {
		return conversationTime;
	}

	public void setConversationTime(long conversationTime) {
		this.conversationTime = conversationTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("username", username);
		v.put("msgType", msgType);
		v.put("showTitle", showTitle);
		v.put("content", content);
		v.put("unReadCount", unReadCount);
		v.put("conversationTime", conversationTime);
		// An id of 0 or less means the object has not been read from the table, so the id column
		// is left out and the insert carries no id of its own; a positive id is written so an
		// update keeps the same key.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}

	/**
	 * Reads by column position, in the order of the table.
	 */
	public final void fromdb(Cursor c) {
		// The query must return all seven columns in table order, as select * does; a narrower or
		// reordered column list would put values into the wrong fields.
		id = c.getInt(0);
		username = c.getString(1);
		msgType = c.getInt(2);
		showTitle = c.getString(3);
		content = c.getString(4);
		unReadCount = c.getInt(5);
		conversationTime = c.getLong(6);
	}
}
