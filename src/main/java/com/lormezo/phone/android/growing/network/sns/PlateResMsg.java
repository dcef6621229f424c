/*
 * Holds one board (plate) as the server sends it and decodes it from tagged fields numbered 1 to
 * 12. set decodes a single field into an existing message and reports whether it knew the tag.
 * parseFrom runs the whole tag loop over a byte array with the same tag-to-field mapping and skips
 * unknown tags. The two switch statements must be kept in step when a field is added or
 * renumbered. A tag that appears twice overwrites the earlier value.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class PlateResMsg extends BaseMessage {
    // 板块服务器端id
    private long serId;
    // 板块名称
    private String name;
    // 版块简介
    private String brief;
    // 板块介绍
    private String description;
    // 关注用户数
    private int attentionUsers;
    // 今日话题数
    private int todayTopicCounts;
    // 板块头像
    private String photoUrl;
    // 板块状态
    private int status;
    // 板块排序位置
    private int position;
    // 创建日期
    private long creationDate;
    // 时间戳
    private long timestamp;
    // 是否点亮
    private int attention;

    public long getSerId() {
        return serId;
    }

    public void setSerId(long serId) {
        this.serId = serId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAttentionUsers() {
        return attentionUsers;
    }

    public void setAttentionUsers(int attentionUsers) {
        this.attentionUsers = attentionUsers;
    }

    public int getTodayTopicCounts() {
        return todayTopicCounts;
    }

    public void setTodayTopicCounts(int todayTopicCounts) {
        this.todayTopicCounts = todayTopicCounts;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    // 返回 true 表示该字段已被读取
    public static boolean set(final MessageInputStream stream, PlateResMsg message, final int messageType)
            throws IOException {
        // Only the default branch clears this, so a tag outside 1 to 12 returns false without
        // reading anything from the stream, which leaves the caller to skip the field or stop.
        boolean handled = true;

        switch (messageType) {

            // Each case reads one value with the reader for that field's type, and that reader
            // must match the type the server writes under the tag.
            case 1:
                message.serId = stream.readLong();
                break;

            case 2:
                message.name = stream.readString();
                break;

            case 3:
                message.brief = stream.readString();
                break;

            case 4:
                message.description = stream.readString();
                break;

            case 5:
                // Counts, status and position use readInt32, while the id and the two dates (tags
                // 1, 10, 11) use readLong.
                message.attentionUsers = stream.readInt32();
                break;

            case 6:
                message.todayTopicCounts = stream.readInt32();
                break;
            case 7:
                message.photoUrl = stream.readString();
                break;
            case 8:
                message.status = stream.readInt32();
                break;
            case 9:
                message.position = stream.readInt32();
                break;
            case 10:
                message.creationDate = stream.readLong();
                break;
            case 11:
                message.timestamp = stream.readLong();
                break;
            case 12:
                // attention is read with readEnum into an int; this class defines no meaning for
                // its values.
                message.attention = stream.readEnum();
                break;
            default:
                handled = false;
                break;

        }

        return handled;
    }

    /**
     * Example: data carrying tag 2 and then tag 5 fills name and attentionUsers, leaves every
     * other field at 0 or null, and ends once readTag returns 0 or less.
     */
    public static PlateResMsg parseFrom(final byte[] data) throws IOException {
        MessageInputStream stream = new MessageInputStream(data);

        int tag = readTag(stream);
        PlateResMsg plateResMsg = new PlateResMsg();
        // A tag of 0 or below ends parsing, so this method reads nothing after it.
        while (tag > 0) {
            // Starts true so that a tag with no case below reaches skipField and the loop can move
            // past fields this class does not know.
            boolean eof = true;
            switch (tag) {
                case 1:
                    // Tags 1 to 12 clear eof after reading, so skipField does not run for them.
                    plateResMsg.serId = stream.readLong();
                    eof = false;
                    break;

                case 2:
                    plateResMsg.name = stream.readString();
                    eof = false;
                    break;

                case 3:
                    plateResMsg.brief = stream.readString();
                    eof = false;
                    break;

                case 4:
                    plateResMsg.description = stream.readString();
                    eof = false;
                    break;

                case 5:
                    plateResMsg.attentionUsers = stream.readInt32();
                    eof = false;
                    break;

                case 6:
                    plateResMsg.todayTopicCounts = stream.readInt32();
                    eof = false;
                    break;
                case 7:
                    plateResMsg.photoUrl = stream.readString();
                    eof = false;
                    break;
                case 8:
                    plateResMsg.status = stream.readInt32();
                    eof = false;
                    break;
                case 9:
                    plateResMsg.position = stream.readInt32();
                    eof = false;
                    break;
                // 以下字段读取后同样不调用 skipField
                case 10:
                    plateResMsg.creationDate = stream.readLong();
                    eof = false;
                    break;
                case 11:
                    plateResMsg.timestamp = stream.readLong();
                    eof = false;
                    break;
                case 12:
                    plateResMsg.attention = stream.readEnum();
                    eof = false;
                    break;

            }

            if (eof) {
                stream.skipField();
            }
            tag = readTag(stream);
        }

        // Never returns null; a decoding problem can only surface as an IOException from the
        // stream.
        return plateResMsg;
    }

}
