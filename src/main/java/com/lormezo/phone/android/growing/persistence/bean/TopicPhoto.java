/*
 * Keeps one photo row with its upload state. copyFromMsg takes the server's url, size and type.
 * The caller sets the local fields: topicId, commentId, filename, totalLen, tryTimes, offset and
 * the upload bit. todb writes all of them and fromdb reads them back by position. The status bit
 * helpers change only bit 1, so other status bits survive an upload round.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.sns.DownloadTopicPhotoResMsg;

/**
 * A photo of a topic (commentId 0) or of a comment, as stored in the topicphoto table.
 */
public class TopicPhoto {
	private int id;
	private long serverId;
	private int topicId;
	private int commentId;
	private String url;
	private String thumbUrl;
	private String filename;
	private int width;
	private int height;
	private int totalLen;
	private int type;
	private int status;
	private int tryTimes;
	private long timestamp;
	private int offset;

	public int getId() {
		return id;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getTotalLen() {
		return totalLen;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTryTimes() {
		return tryTimes;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * status bit 1: waiting for upload, as in Topic.
	 */
	public boolean isWaitUpload() {
		// Only the lowest bit is tested: status 4 reads as not waiting and status 5 as waiting.
		return (status & 1) > 0;
	}

	public void setWaitUpload() {
		// OR keeps the other bits, so status 4 becomes 5.
		status |= 1;
	}

	public void setUploadComplete() {
		// ~1 clears only the lowest bit, so status 5 becomes 4 and status 4 stays 4.
		status &= (~1);
	}

	/**
	 * topicId, commentId, filename, totalLen, status, tryTimes, timestamp and offset are not
	 * touched here, so a photo being refreshed from the server keeps its local link, file and
	 * upload progress.
	 */
	public void copyFromMsg(DownloadTopicPhotoResMsg msg) {
		setServerId(msg.getSerId());
		setUrl(msg.getUrl());
		setThumbUrl(msg.getThumbUrl());
		setWidth(msg.getWidth());
		setHeight(msg.getHeight());
		setType(msg.getType());
	}

	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("topicId", topicId);
		v.put("commentId", commentId);
		v.put("url", url);
		v.put("thumbUrl", thumbUrl);
		v.put("filename", filename);
		v.put("width", width);
		v.put("height", height);
		v.put("totalLen", totalLen);
		v.put("type", type);
		v.put("status", status);
		v.put("tryTimes", tryTimes);
		v.put("timestamp", timestamp);
		v.put("offset", offset);
		// A new photo (id 0) gets no id in the insert; only a photo read by fromdb writes its id
		// back.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}

	/**
	 * Reads by column position, in the order of the table.
	 */
	public final void fromdb(Cursor c) {
		// All fifteen columns must come in table order, from id at 0 to offset at 14.
		id = c.getInt(0);
		serverId = c.getLong(1);
		topicId = c.getInt(2);
		commentId = c.getInt(3);
		url = c.getString(4);
		thumbUrl = c.getString(5);
		filename = c.getString(6);
		width = c.getInt(7);
		height = c.getInt(8);
		totalLen = c.getInt(9);
		type = c.getInt(10);
		status = c.getInt(11);
		tryTimes = c.getInt(12);
		timestamp = c.getLong(13);
		offset = c.getInt(14);
	}
}
