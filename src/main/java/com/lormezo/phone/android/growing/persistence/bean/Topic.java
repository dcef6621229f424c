/*
 * Holds one topic and moves it between three forms: copyFromMsg fills it from a downloaded
 * DownloadTopicResMsg, todb turns it into ContentValues for a database write, and fromdb refills
 * it from a Cursor row read by column position. The status int is a bit field that all the flag
 * methods share: bit 1 marks waiting for upload, bit 2 user removal, bit 8 admin removal, and bits
 * 16, 32 and 64 back isFine, isTop and isHome. qaaStatus is tested the same way through its bit 1,
 * and isSelf compares username with the signed-in user from AppCore.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicResMsg;

public class Topic {
    /**
     * 本地id
     */
    private int id;

    /**
     * 此话题在服务器的id
     */
    private long serverId;

    /**
     * 话题标题
     */
    private String title;

    /**
     * 话题内容
     */
    private String content;

    /**
     * 图片数量
     */
    private int photoCounts;

    /**
     * 评论数量
     */
    private int commentCounts;

    /**
     * 喜欢的数量
     */
    private int favoriteCounts;

    /**
     * 状态
     */
    private int status;

    /**
     * 用户名
     */
    private String username;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 头像url
     */
    private String avatarUrl;

    /**
     * 话题板块的服务器id
     */
    private long plateServerId;

    /**
     * 创建日期
     */
    private long creationDate;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 上传次数
     */
    private int tryTimes;

    /**
     * qaa功能 0:默认值 1:表示允许此话题进入qaa功能
     */
    private int qaaStatus;

    /**
     * qaa功能 参与开始时间
     */
    private long startDate;

    /**
     * qaa功能 参与结束时间
     */
    private long endDate;
    
    /**
     * 举报次数
     */
    private int reported;

    public Topic() {
    }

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

    public int getPhotoCounts() {
        return photoCounts;
    }

    public void setPhotoCounts(int photoCounts) {
        this.photoCounts = photoCounts;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    public int getFavoriteCounts() {
        return favoriteCounts;
    }

    public void setFavoriteCounts(int favoriteCounts) {
        this.favoriteCounts = favoriteCounts;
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

    /**
     * Html.fromHtml parses the stored nickname as HTML and toString keeps only the text, so tags
     * are dropped and entities decoded, e.g. "A&amp;B" renders as "A&B"; the stored nickname
     * itself is not changed.
     */
    public String getRenderNickname() {
        return Html.fromHtml(nickname).toString();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getPlateServerId() {
        return plateServerId;
    }

    public void setPlateServerId(long plateServerId) {
        this.plateServerId = plateServerId;
    }

    public int getQaaStatus() {
        return qaaStatus;
    }

    public void setQaaStatus(int qaaStatus) {
        this.qaaStatus = qaaStatus;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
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

	/**
	 * Tests only bit 1 of status; e.g. status 3 gives 3 & 1 = 1, so true, while status 2 gives 0,
	 * so false.
	 */
	public boolean isWaitUpload() {
        return (status & 1) > 0;
    }

    /**
     * Sets bit 1 with OR, so removal or display bits already in status are kept.
     */
    public void setWaitUpload() {
        status |= 1;
    }

    /**
     * Clears only bit 1: status 3 becomes 3 & ~1 = 2, so a topic still reads as user-removed after
     * its upload completes.
     */
    public void setUploadComplete() {
        status &= (~1);
    }

    public boolean isFine() {
        return (status & 16) > 0;
    }

    public boolean isTop() {
        return (status & 32) > 0;
    }

    public boolean isHome() {
        return (status & 64) > 0;
    }

    /**
     * isAnonymous is checked first, so getUin is consulted only for a signed-in user; the
     * comparison is made on getUin's result, so a null username gives false.
     */
    public boolean isSelf() {
        return !AppCore.isAnonymous() && AppCore.getUin().equals(username);
    }

    /**
     * True only when none of bits 2, 8, 16, 32 or 64 is set; e.g. status 1 (only waiting upload)
     * allows removal, while status 33 has bit 32 set, so isTop blocks it.
     */
    public boolean allowRemoved() {
        return !isRemoved() && !isFine() && !isTop() && !isHome();
    }

    /**
     * Either removal bit counts: bit 2 from setRemoved, or bit 8, which can only arrive through
     * setStatus, copyFromMsg or fromdb.
     */
    public boolean isRemoved() {
        return isUserRemoved() || isAdminRemoved();
    }

    public boolean isUserRemoved() {
        return (status & 2) > 0;
    }

    public boolean isAdminRemoved() {
        return (status & 8) > 0;
    }

    /**
     * Marks user removal only (bit 2) and leaves every other bit as it was.
     */
    public void setRemoved() {
        status |= 2;
    }

    public boolean isQaa() {
        return (qaaStatus & 1) > 0;
    }

    /**
     * Overwrites every server-supplied field but not id, tryTimes or reported, so a local row id
     * and retry count survive a refresh; status is replaced whole, so a locally set wait-upload
     * bit is kept only if the message's status carries it.
     */
    public void copyFromMsg(DownloadTopicResMsg msg) {
        setServerId(msg.getSerId());
        setUsername(msg.getUserName());
        setNickname(msg.getNickName());
        setAvatarUrl(msg.getAvatarUrl());
        setTitle(msg.getTitle());
        setContent(msg.getContent());
        setStatus(msg.getStatus());
        setPhotoCounts(msg.getPhotoCounts());
        setCommentCounts(msg.getCommentCounts());
        setFavoriteCounts(msg.getFavoriteCounts());
        setCreationDate(msg.getCreationDate());
        setTimestamp(msg.getTimestamp());
        setPlateServerId(msg.getPlateId());
        setQaaStatus(msg.getQaaStatus());
        setStartDate(msg.getStartTime());
        setEndDate(msg.getEndTime());
    }

    /**
     * Keys are the table's column names, so content goes to "contents"; reported is not included.
     */
    public final ContentValues todb() {
        ContentValues cv = new ContentValues();
        cv.put("serverId", serverId);
        cv.put("plateServerId", plateServerId);
        cv.put("username", username);
        cv.put("nickname", nickname);
        cv.put("avatarUrl", avatarUrl);
        cv.put("title", title);
        cv.put("contents", content);
        cv.put("photoCounts", photoCounts);
        cv.put("commentCounts", commentCounts);
        cv.put("favoriteCounts", favoriteCounts);
        cv.put("status", status);
        cv.put("creationDate", creationDate);
        cv.put("timestamp", timestamp);
        cv.put("tryTimes", tryTimes);
        cv.put("qaaStatus", qaaStatus);
        cv.put("startDate", startDate);
        cv.put("endDate", endDate);

        // A topic whose id is 0 or less gets no id key at all.
        if (id > 0) {
            cv.put("id", id);
        }

        return cv;
    }

    /**
     * Reads by column index, so the cursor must select columns in exactly this order, id first;
     * reported sits at index 15, between tryTimes and qaaStatus, even though todb does not write
     * it.
     */
    public final void fromdb(Cursor cursor) {
        id = cursor.getInt(0);
        serverId = cursor.getLong(1);
        plateServerId = cursor.getLong(2);
        username = cursor.getString(3);
        nickname = cursor.getString(4);
        avatarUrl = cursor.getString(5);
        title = cursor.getString(6);
        content = cursor.getString(7);
        photoCounts = cursor.getInt(8);
        commentCounts = cursor.getInt(9);
        favoriteCounts = cursor.getInt(10);
        status = cursor.getInt(11);
        creationDate = cursor.getLong(12);
        timestamp = cursor.getLong(13);
        tryTimes = cursor.getInt(14);
        reported = cursor.getInt(15);
        qaaStatus = cursor.getInt(16);
        startDate = cursor.getLong(17);
        endDate = cursor.getLong(18);
    }
}
