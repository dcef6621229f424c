/*
 * Carries one reviews notice between the server message, the object and its table row. copyFromMsg
 * takes the message fields, the poster adds type, todb writes the values and fromdb reads them
 * back by position.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.reviews.ReviewsNoticeResMsg;

/**
 * A reviews notice; content is the URL of the page to show.
 */
public class ReviewsNotice {
	private int id;
	private long serverId;
	private int type;
	private String title;
	private String content;
	private int status;
	private long timestamp;

	public int getId() {
		return id;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * type is not in the message; the poster sets it.
	 */
	public void copyFromMsg(ReviewsNoticeResMsg msg) {
		setServerId(msg.getSerId());
		setTitle(msg.getTitle());
		setContent(msg.getContent());
		setStatus(msg.getStatus());
		setTimestamp(msg.getTimestamp());
	}

	/**
	 * type is always written, so a notice filled only by copyFromMsg without setType is stored
	 * with type 0, the int default.
	 */
	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("type", type);
		v.put("title", title);
		v.put("content", content);
		v.put("status", status);
		v.put("timestamp", timestamp);
		// id is only written when positive, so a new notice gets no id of its own in the insert.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}

	/**
	 * Reads by column position, in the order of the table.
	 */
	public final void fromdb(Cursor c) {
		// Seven columns in table order are required: id, serverId, type, title, content, status,
		// timestamp.
		id = c.getInt(0);
		serverId = c.getLong(1);
		type = c.getInt(2);
		title = c.getString(3);
		content = c.getString(4);
		status = c.getInt(5);
		timestamp = c.getLong(6);
	}
}
