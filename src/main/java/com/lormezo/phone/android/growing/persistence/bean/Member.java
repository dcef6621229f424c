/*
 * Stores one member record, with profile text, follower counts, dates and a status bit set, and
 * converts it to and from SQLite. todb builds named column values and fromdb reads the current
 * cursor row by position, and both handle the same 11 persisted fields. growPointOfWeek is in
 * neither, so it holds only what a setter puts in it and is lost on a database round trip. The
 * follow relation lives in status: bit 1 means you follow this member and bit 2 means this member
 * follows you, and the helper methods read or change one bit each without touching the others.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

/**
 * 会员
 */
public class Member {

	private int    id;                  //主键,自动增长
	private String username;            //用户名
	private String nickname;            //昵称
	private String avatarUrl;           //头像
	private String topicTitle;          //讨论主题
	private int    fansCount;           //粉丝数
	private int    attenCount;			//关注的人数
	private int    status;              //状态
	private long   timestamp;           //时间戳
	private long   attenDate;           //关注时间
	private long   fansDate;            //来关注时间
	private int    growPointOfWeek;     //本周成长豆数，非持久化

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getRenderNickname() {
		// Html.fromHtml turns markup and entities into plain text, so "a&amp;b" renders as "a&b".
		// The nickname field keeps the raw form.
		return Html.fromHtml(nickname).toString();
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getTopicTitle() {
		return topicTitle;
	}
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public int getAttenCount() {
		return attenCount;
	}
	public void setAttenCount(int attenCount) {
		this.attenCount = attenCount;
	}
	public int getStatus() {
		return status;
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
	public long getAttenDate() {
		return attenDate;
	}
	public void setAttenDate(long attenDate) {
		this.attenDate = attenDate;
	}
	public long getFansDate() {
		return fansDate;
	}
	public void setFansDate(long fansDate) {
		this.fansDate = fansDate;
	}

	public int getGrowPointOfWeek() {
		return growPointOfWeek;
	}
	public void setGrowPointOfWeek(int growPointOfWeek) {
		this.growPointOfWeek = growPointOfWeek;
	}
	/**
	 * 此人是否被你关注
	 * @return
	 */
	public boolean isAttentionTa() {
		// A bit test, so other bits in status do not matter. Status 3 gives true here and in
		// isMyFans; status 2 gives false here and true there.
		return (status & 1) > 0;
	}

	/**
	 * 此人是否你的粉丝
	 * @return
	 */
	public boolean isMyFans() {
		return (status & 2) > 0;
	}

	public void attentionTa() {
		// Sets bit 1 only, so a status of 2 becomes 3 and the fan flag survives.
		status |= 1;
	}

	public void noAttentionTa() {
		// Clears bit 1 only: a status of 3 becomes 2, and isMyFans still returns true.
		status &= ~1;
	}

	public void fansMe() {
		// No method clears bit 2; only setStatus or fromdb can remove it.
		status |= 2;
	}

	/**
	 * JavaBean存入SQLite数据库前要生成ContentValues实例
	 * @return
	 */
	final public ContentValues todb() {

		ContentValues values = new ContentValues();
		values.put("username", this.username);
		values.put("nickname", this.nickname);
		values.put("avatarUrl", this.avatarUrl);
		values.put("topicTitle", this.topicTitle);
		values.put("fansCount", this.fansCount);
		values.put("attenCount", this.attenCount);
		values.put("status", this.status);
		values.put("timestamp", this.timestamp);
		values.put("attenDate", this.attenDate);
		values.put("fansDate", this.fansDate);

		// The id goes in only when positive, so a bean with id 0 leaves the key column out of the
		// values.
		if (id > 0) {
			values.put("id", this.id);
		}
		return values;
	}

	/**
	 * 将SQLite中查询结果数据加载到JavaBean
	 * @param cursor
	 */
	final public void fromdb(Cursor cursor) {

		// Indices 0 to 10 follow the same order as the keys in todb, with id first; a query
		// returning its columns in another order fills the wrong fields. growPointOfWeek is not
		// touched and keeps whatever value it had.
		this.id = cursor.getInt(0);
		this.username = cursor.getString(1);
		this.nickname = cursor.getString(2);
		this.avatarUrl = cursor.getString(3);
		this.topicTitle = cursor.getString(4);
		this.fansCount = cursor.getInt(5);
		this.attenCount = cursor.getInt(6);
		this.status = cursor.getInt(7);
		this.timestamp = cursor.getLong(8);
		this.attenDate = cursor.getLong(9);
		this.fansDate = cursor.getLong(10);
	}
}
