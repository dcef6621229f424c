/*
 * Holds one comment on a topic and moves it between the download response message, the app and a
 * SQLite row. copyFromMsg fills it from the server, todb writes it under database column names,
 * and fromdb reads it back by column position. The status field is a bit set: 0x01 marks a comment
 * waiting for upload, 0x02 a comment removed by its author and 0x08 one removed by an
 * administrator. The render methods turn HTML-encoded nicknames into plain text for display.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.sns.DownloadCommentResMsg;

public class Comment {
	private int id;
	private long serverId;
	private long topicSerId;
	private String content;
	private String username;
	private String nickname;
	private String avatarUrl;
	private String replyToUsername;
	private String replyToNickname;
	private int photoCounts;
	/**
	 * Bit flags: 0x01 waiting for upload, 0x02 removed by the user, 0x08 removed by an
	 * administrator.
	 */
	private int status;
	/**
	 * Stored and loaded with the row; only setTryTimes changes it here.
	 */
	private int tryTimes;
	/**
	 * fromdb reads this from the fifteenth column, but todb does not write it.
	 */
	private int reported;
	private long creationDate;
	private long timestamp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getRenderNickname() {
		// Html.fromHtml decodes entities and drops tags, so "a&amp;b" renders as "a&b".
		Spanned html = Html.fromHtml(nickname);
		return html.toString();
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTopicSerId() {
		return topicSerId;
	}

	public void setTopicSerId(long topicSerId) {
		this.topicSerId = topicSerId;
	}

	public int getPhotoCounts() {
		return photoCounts;
	}

	public void setPhotoCounts(int photoCounts) {
		this.photoCounts = photoCounts;
	}
	
	public String getReplyToUsername() {
		return replyToUsername;
	}

	public void setReplyToUsername(String replyToUsername) {
		this.replyToUsername = replyToUsername;
	}

	public String getReplyToNickname() {
		return replyToNickname;
	}

	public void setReplyToNickname(String replyToNickname) {
		this.replyToNickname = replyToNickname;
	}
	
	public String getRenderReplyToNickname() {
		Spanned html = Html.fromHtml(replyToNickname);
		return html.toString();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getTryTimes() {
		return tryTimes;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}

	public int getReported() {
		return reported;
	}

	public void setReported(int reported) {
		this.reported = reported;
	}
	
	public boolean isWaitUpload() {
		// For example, a status of 9 has bit 0x01 set and waits for upload even though it is also
		// admin-removed.
		return (this.status & 0x01) > 0;
	}
	
	public void setWaitUpload() {
		this.status |= 0x01;
	}
	
	public void setUploadComplete() {
		this.status &= ~0x01;
	}
	
	public boolean isRemoved() { //是否为管理员或用户自己删除的评论
		// True when either removal bit is set; a status of 8 gives true through the admin bit
		// alone.
		return (isUserRemoved() || isAdminRemoved());
	}
	
	public boolean isUserRemoved() { //是否为用户自己删除的评论
		return (status & 0x02) > 0;
	}
	
	public boolean isAdminRemoved() { //是否为管理员删除的评论
		return (status & 0x08) > 0;
	}
	
	public void setRemoved() {
		// Sets only the user-removal bit; the admin bit comes only from the server status.
		this.status |= 0x02;
	}
	
	public boolean isSelf() {
		// Anonymous users never own a comment, and the check stops before AppCore.getUin is
		// called.
		return !AppCore.isAnonymous() && AppCore.getUin().equals(username);
	}
	
	public void copyFromMsg(DownloadCommentResMsg msg) {
		setServerId(msg.getSerId());
		setContent(msg.getContent());
		setPhotoCounts(msg.getPhotoCounts());
		// Server status replaces the whole bit set, so any local wait-upload bit set earlier is
		// overwritten.
		setStatus(msg.getStatus());
		setCreationDate(msg.getCreationDate());
		setTimestamp(msg.getTimestamp());
		setUsername(msg.getUserName());
		setNickname(msg.getNickName());
		setAvatarUrl(msg.getAvatarUrl());
		setReplyToUsername(msg.getReplyToUserName());
		setReplyToNickname(msg.getReplyToNickName());
	}
	
	
	
	//////////////评论的DbHelper辅助方法///////////////////////////////////
	public final ContentValues todb() {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		// Several column keys differ from the field names: topicServerId, contents and replyToUin.
		v.put("topicServerId", topicSerId);
		v.put("contents", content);
		v.put("username", username);
		v.put("nickname", nickname);
		v.put("avatarUrl", avatarUrl); 
		v.put("replyToUin", replyToUsername);
		v.put("replyToNickname", replyToNickname);
		v.put("photoCounts", photoCounts);
		v.put("status", status);
		v.put("creationDate", creationDate);
		v.put("timestamp", timestamp);
		v.put("tryTimes", tryTimes);
		// A new comment with id 0 leaves the id column out, so the insert does not write an id.
		if (id > 0) {
			v.put("id", id);
		}
		return v;
	}
	public final void fromdb(Cursor c) {
		// Columns are read by position, so the query must return id, serverId, topic id, contents,
		// username, nickname, avatar, reply-to username, reply-to nickname, photo count, status,
		// creation date, timestamp, tryTimes and reported in that order.
		id = c.getInt(0);
		serverId = c.getLong(1);
		topicSerId = c.getLong(2);
		content = c.getString(3);
		username = c.getString(4);
		nickname = c.getString(5);
		avatarUrl = c.getString(6);
		replyToUsername = c.getString(7);
		replyToNickname = c.getString(8);
		photoCounts = c.getInt(9);
		status = c.getInt(10);
		creationDate = c.getLong(11);
		timestamp = c.getLong(12);
		tryTimes = c.getInt(13);
		reported = c.getInt(14);
	}
}
