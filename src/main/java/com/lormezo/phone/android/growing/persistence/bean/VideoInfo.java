/*
 * Holds one video's details and moves them between a downloaded VideoResMsg (copyFromMsg),
 * ContentValues for a database write (todb) and a Cursor row (fromdb), with plain accessors in
 * between. fromdb expects the columns in the same order todb writes them, with id first.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.video.VideoResMsg;

public class VideoInfo {
    private int id;
    private long serverId;
    private String title;
    private String speaker;
    private String frontOverUrl;
    private String frontOverThumbUrl;
    private String exterUrl;
    /**
     * Kept exactly as received; getRenderTag shows it with its commas replaced by spaces.
     */
    private String tags;
    private int startAge;
    private int endAge;
    private int status;
    private int position;
    private long timestamp;

    public VideoInfo() {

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

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getFrontOverUrl() {
        return frontOverUrl;
    }

    public void setFrontOverUrl(String frontOverUrl) {
        this.frontOverUrl = frontOverUrl;
    }

    public String getFrontOverThumbUrl() {
        return frontOverThumbUrl;
    }

    public void setFrontOverThumbUrl(String frontOverThumbUrl) {
        this.frontOverThumbUrl = frontOverThumbUrl;
    }

    public String getExterUrl() {
        return exterUrl;
    }

    public void setExterUrl(String exterUrl) {
        this.exterUrl = exterUrl;
    }

    public String getTags() {
        return tags;
    }

    /**
     * The pattern \\, is an escaped comma, so every comma becomes one space: "sleep,food" becomes
     * "sleep food". tags must be non-null, since replaceAll is called on it directly.
     */
    public String getRenderTag() {
        return tags.replaceAll("\\,", " ");
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    public int getEndAge() {
        return endAge;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Copies every field except id, so a row id already set by fromdb is kept; the message's
     * getFrontOver and getFrontOverThumb feed frontOverUrl and frontOverThumbUrl.
     */
    public void copyFromMsg(VideoResMsg msg) {
        setServerId(msg.getSerId());
        setTitle(msg.getTitle());
        setSpeaker(msg.getSpeaker());
        setFrontOverUrl(msg.getFrontOver());
        setFrontOverThumbUrl(msg.getFrontOverThumb());
        setExterUrl(msg.getExterUrl());
        setTags(msg.getTags());
        setStartAge(msg.getStartAge());
        setEndAge(msg.getEndAge());
        setStatus(msg.getStatus());
        setPosition(msg.getPosition());
        setTimestamp(msg.getTimestamp());
    }

    /**
     * id is added only when positive, so a VideoInfo never loaded from the database (id 0) yields
     * values with no id key.
     */
    public final ContentValues todb() {
        ContentValues cv = new ContentValues();
        cv.put("serverId", serverId);
        cv.put("title", title);
        cv.put("speaker", speaker);
        cv.put("frontOverUrl", frontOverUrl);
        cv.put("frontOverThumbUrl", frontOverThumbUrl);
        cv.put("exterUrl", exterUrl);
        cv.put("tags", tags);
        cv.put("startAge", startAge);
        cv.put("endAge", endAge);
        cv.put("status", status);
        cv.put("position", position);
        cv.put("timestamp", timestamp);
        if (id > 0) {
            cv.put("id", id);
        }
        return cv;
    }

    /**
     * Reads columns 0 to 12 by position: id, then the remaining fields in todb's order, so
     * changing either list means changing the other and the query's column order too.
     */
    public final void fromdb(Cursor cursor) {
        id = cursor.getInt(0);
        serverId = cursor.getLong(1);
        title = cursor.getString(2);
        speaker = cursor.getString(3);
        frontOverUrl = cursor.getString(4);
        frontOverThumbUrl = cursor.getString(5);
        exterUrl = cursor.getString(6);
        tags = cursor.getString(7);
        startAge = cursor.getInt(8);
        endAge = cursor.getInt(9);
        status = cursor.getInt(10);
        position = cursor.getInt(11);
        timestamp = cursor.getLong(12);
    }
}
