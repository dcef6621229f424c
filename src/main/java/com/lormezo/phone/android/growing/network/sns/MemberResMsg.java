/*
 * Holds one member entry from the server: id string, nickname, avatar, a topic title, attention
 * status, two timestamps and weekly grow points. The static set decodes one already-read tag per
 * call and returns false for tags it does not know, which tells the caller's loop to stop. Unlike
 * the topic and comment messages, there is no nested list here.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class MemberResMsg extends BaseMessage {

    /**
     * Read as a string from tag 1, not as a number, so any leading zeros or non-digit characters
     * survive.
     */
    private String uin;
    private String nickname;
    private String avatarUrl;
    private String topicTitle;
    private int attenStatus;
    private long fansTimestamp;
    private long attenTimestamp;
    private int growPointOfWeek;

    public String getUin() {
        return uin;
    }

    public void setUin( final String uin ) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname( final String nickname ) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl( final String avatarUrl ) {
        this.avatarUrl = avatarUrl;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle( final String topicTitle ) {
        this.topicTitle = topicTitle;
    }

    public int getAttenStatus() {
        return attenStatus;
    }

    public void setAttenStatus( final int attenStatus ) {
        this.attenStatus = attenStatus;
    }

    public long getFansTimestamp() {
        return fansTimestamp;
    }

    public void setFansTimestamp( final long fansTimestamp ) {
        this.fansTimestamp = fansTimestamp;
    }

    public long getAttenTimestamp() {
        return attenTimestamp;
    }

    public void setAttenTimestamp( final long attenTimestamp ) {
        this.attenTimestamp = attenTimestamp;
    }

    public int getGrowPointOfWeek() {
        return growPointOfWeek;
    }

    public void setGrowPointOfWeek( final int growPointOfWeek ) {
        this.growPointOfWeek = growPointOfWeek;
    }

    /**
     * Fills the field for tags 1 to 8 and returns true. Any other tag returns false and nothing is
     * read from the stream for it.
     */
    public static boolean set( final MessageInputStream message, final MemberResMsg msg, final int tag ) throws IOException {
        boolean result;
        switch (tag) {
            case 1:
                msg.uin = message.readString();
                result = true;
                break;
            case 2:
                msg.nickname = message.readString();
                result = true;
                break;
            case 3:
                msg.avatarUrl = message.readString();
                result = true;
                break;
            case 4:
                msg.topicTitle = message.readString();
                result = true;
                break;
            case 5:
                // The attention status is kept as the raw enum number sent by the server.
                msg.attenStatus = message.readEnum();
                result = true;
                break;
            case 6:
                msg.fansTimestamp = message.readLong();
                result = true;
                break;
            case 7:
                msg.attenTimestamp = message.readLong();
                result = true;
                break;
            case 8:
                // The weekly grow points are read with readInt32, while the other int fields here
                // use readEnum. Both produce an int, but the reader method must match how the
                // sender encodes the field.
                msg.growPointOfWeek = message.readInt32();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

}
