/*
 * Represents one board, with a server id, descriptive text, counts, status, position, timestamp
 * and a flag for whether the current user follows it. Data comes from the server through
 * copyFromMsg, goes to SQLite through todb and comes back through fromdb, which reads the cursor's
 * current row by position. The local id and the server id are separate. Because copyFromMsg sets
 * only serverId, a bean loaded from the database and then refreshed from a server message keeps
 * its local key, and the next todb call includes it.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.network.sns.PlateResMsg;

public class Plate {


    private int    id;                  //主键，自动增长
    private long   serverId;            //服务器板块ID

    private String name;                //名称
    private String brief;               //简介
    private String presentation;        //详情
    private String photoUrl;            //图片地址

    private long   creationDate;        //创建日期
    private int    todayTopicCounts;    //今日话题量
    private int    userCounts;          //关注用户量

    private int     status;             //板块状态
    private int    position;            //位置

    private long   timestamp;           //时间戳
    /**
     * A boolean here, but it arrives as an int both from the server and from the database, and
     * both paths treat only 1 as true.
     */
    private boolean attention;          //当前用户是否关注了此板块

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public int getUserCounts() {
        return userCounts;
    }

    public void setUserCounts(int userCounts) {
        this.userCounts = userCounts;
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

    public int getTodayTopicCounts() {
        return todayTopicCounts;
    }

    public void setTodayTopicCounts(int todayTopicCounts) {
        this.todayTopicCounts = todayTopicCounts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    /**
     * 从服务器返回对象里面拷贝数据
     * @param msg
     */
    public void copyFromMsg(PlateResMsg msg) {

        // Every persisted field except id is overwritten, so a bean loaded with fromdb can be
        // refreshed in place without losing its local key.
        this.setServerId(msg.getSerId());
        this.setName(msg.getName());
        this.setBrief(msg.getBrief());
        // The names differ between the two classes: description goes to presentation and
        // attentionUsers goes to userCounts.
        this.setPresentation(msg.getDescription());
        this.setPhotoUrl(msg.getPhotoUrl());
        this.setCreationDate(msg.getCreationDate());
        this.setUserCounts(msg.getAttentionUsers());
        this.setStatus(msg.getStatus());
        this.setPosition(msg.getPosition());
        this.setTodayTopicCounts(msg.getTodayTopicCounts());
        this.setTimestamp(msg.getTimestamp());
        // Only the value 1 counts as following; 0, 2 or any other value sets attention to false.
        this.setAttention(msg.getAttention() == 1);
    }

    /**
     * JavaBean存入SQLite数据库前要生成ContentValues实例
     * @return
     */
    final public ContentValues todb() {
        ContentValues values = new ContentValues();

        values.put("serverId", this.serverId);
        values.put("name", this.name);
        values.put("brief", this.brief);
        values.put("presentation", this.presentation);
        values.put("photoUrl", this.photoUrl);

        values.put("creationDate", this.creationDate);
        values.put("todayTopicCounts", this.todayTopicCounts);
        values.put("userCounts", this.userCounts);

        values.put("status", this.status);
        values.put("position", this.position);

        values.put("timestamp", this.timestamp);
        // Put as a Boolean; fromdb later reads this column back as an int and treats only 1 as
        // true.
        values.put("attention", this.attention);

        // The id is added only when positive, so a new board with id 0 leaves the key out of an
        // insert, while a stored board carries its id in the values.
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
        // Indices 0 to 12 follow the key order of todb, with id first; the cursor must already be
        // on a row.
        this.id = cursor.getInt(0);
        this.serverId = cursor.getLong(1);
        this.name = cursor.getString(2);
        this.brief = cursor.getString(3);
        this.presentation = cursor.getString(4);
        this.photoUrl = cursor.getString(5);

        this.creationDate = cursor.getLong(6);
        this.todayTopicCounts = cursor.getInt(7);
        this.userCounts = cursor.getInt(8);

        this.status = cursor.getInt(9);
        this.position = cursor.getInt(10);

        this.timestamp = cursor.getLong(11);
        // Index 12 is the last column read; any stored value other than 1 becomes false.
        this.attention = cursor.getInt(12) == 1;

    }
}
