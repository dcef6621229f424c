/*
 * Holds one daily news item on its way from the server to the table. copyFromMsg fills the fields
 * from a DailyNewsResMsg, todb turns them into ContentValues for an insert or update, and fromdb
 * reads a stored row back by column position. The usual path is message, then copyFromMsg, then
 * todb, then insert.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.sns.DailyNewsResMsg;

/**
 * A daily news item. status bit 1: valid, bit 2: shown on the home page.
 */
public class DailyNews {
	private int id;
	private long serverId;
	private String title;
	private String brief;
	private String presentation;
	private String photoUrl;
	private long creationDate;
	private int status;
	private long timestamp;

	public int getId() {
		return id;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Copies every stored field except id, so calling it on an object read by fromdb refreshes the
	 * content and keeps the local key, and the next todb updates the same row.
	 */
	public void copyFromMsg(DailyNewsResMsg msg) {
		setServerId(msg.getSerId());
		setTitle(msg.getTitle());
		setBrief(msg.getBrief());
		setPresentation(msg.getPresentation());
		setPhotoUrl(msg.getPhotoUrl());
		setCreationDate(msg.getCreationDate());
		setStatus(msg.getStatus());
		setTimestamp(msg.getTimestamp());
	}

	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("title", title);
		v.put("brief", brief);
		v.put("presentation", presentation);
		v.put("photoUrl", photoUrl);
		v.put("creationDate", creationDate);
		v.put("status", status);
		v.put("timestamp", timestamp);
		// A new item (id 0) leaves id out of the values; only an item read back with a positive id
		// writes it.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}

	/**
	 * Reads by column position, in the order of the table.
	 */
	public final void fromdb(Cursor c) {
		// Nine columns are read, so the select has to return id, serverId, title, brief,
		// presentation, photoUrl, creationDate, status and timestamp in this order.
		id = c.getInt(0);
		serverId = c.getLong(1);
		title = c.getString(2);
		brief = c.getString(3);
		presentation = c.getString(4);
		photoUrl = c.getString(5);
		creationDate = c.getLong(6);
		status = c.getInt(7);
		timestamp = c.getLong(8);
	}
}
