/*
 * Holds one chat message and maps it to and from SQLite. A message carries a server id, type,
 * status, direction, time, the other party's name and nickname, the text and optional image data.
 * todb builds named column values whose keys match the field names, and fromdb reads the current
 * cursor row by position, in the order the fields are declared. The local key is msgId; msgType,
 * status and direction are stored as plain ints and given no meaning in this class.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class Message {

	/**
	 * The local key, column 0 in fromdb; todb adds it only when it is positive.
	 */
	private int  msgId;
	/**
	 * A long kept apart from msgId, so one row carries both its local key and the server's id.
	 */
	private long serverId;
	private int  msgType;
	private int  status;
	private int  direction;
	private long creationDate;
	private String talker;
	private String talkerNickname;
	private String content;
	private String imageUrl;
	private String imageThumbUrl;
	/**
	 * Read at indices 11 and 12 with getInt; nothing here checks them against the image named by
	 * imageUrl or imageFilename.
	 */
	private int    imageWidth;
	private int    imageHeight;
	private String imageFilename;
	
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public String getTalker() {
		return talker;
	}
	public void setTalker(String talker) {
		this.talker = talker;
	}
	public String getTalkerNickname() {
		return talkerNickname;
	}
	public void setTalkerNickname(String talkerNickname) {
		this.talkerNickname = talkerNickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageThumbUrl() {
		return imageThumbUrl;
	}
	public void setImageThumbUrl(String imageThumbUrl) {
		this.imageThumbUrl = imageThumbUrl;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public String getImageFilename() {
		return imageFilename;
	}
	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}
	public long getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}
	final public ContentValues todb() {
		ContentValues values = new ContentValues();
		values.put("serverId", this.serverId);
		values.put("msgType", this.msgType);
		values.put("status", this.status);
		values.put("direction", this.direction);
		values.put("creationDate", this.creationDate);
		values.put("talker", this.talker);
		values.put("talkerNickname", this.talkerNickname);
		values.put("content", this.content);
		values.put("imageUrl", this.imageUrl);
		values.put("imageThumbUrl", this.imageThumbUrl);
		values.put("imageWidth", this.imageWidth);
		values.put("imageHeight", this.imageHeight);
		values.put("imageFilename", this.imageFilename);
		// With msgId 0, a new message, the key is left out so the insert does not set it; a loaded
		// message with msgId 5 puts 5 back into the values.
		if (msgId > 0) {
			values.put("msgId", this.msgId);
		}
		return values;
	}
	
	final public void fromdb(Cursor cursor) {
		
		// Reads fourteen columns, indices 0 to 13, with msgId first and imageFilename last. The
		// cursor must already be on a row, and the query must list its columns in this order.
		this.msgId = cursor.getInt(0);
		this.serverId = cursor.getLong(1);
		this.msgType = cursor.getInt(2);
		this.status = cursor.getInt(3);
		this.direction = cursor.getInt(4);
		this.creationDate = cursor.getLong(5);
		this.talker = cursor.getString(6);
		this.talkerNickname = cursor.getString(7);
		this.content = cursor.getString(8);
		this.imageUrl = cursor.getString(9);
		this.imageThumbUrl = cursor.getString(10);
		this.imageWidth = cursor.getInt(11);
		this.imageHeight = cursor.getInt(12);
		this.imageFilename = cursor.getString(13);
	}
}
