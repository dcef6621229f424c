/*
 * Serializes a comment upload made of text content, an image count, the target topic id, a mark
 * string and a replyToUserUin string. writeTo and computeSize walk the same five fields with the
 * same numbers, and every call emits all five. A change to one method must therefore be mirrored
 * in the other, or the size will not match the bytes written.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class UploadCommentMsg extends BaseMessage {

    private String content;
    private int imageCounts;
    private long topicId;
    private String mark;
    private String replyToUserUin;

    public String getContent() {
        return content;
    }

    public void setContent(String s) {
        content = s;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int i) {
        imageCounts = i;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long l) {
        topicId = l;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String s) {
        mark = s;
    }

    public String getReplyToUserUin() {
        return replyToUserUin;
    }

    public void setReplyToUserUin(String s) {
        replyToUserUin = s;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        output.writeString(1, content);
        // imageCounts goes out as field 2 as an int, and topicId as field 3 as a 64-bit value.
        output.writeInt(2, imageCounts);
        output.writeUInt64(3, topicId);
        output.writeString(4, mark);
        output.writeString(5, replyToUserUin);
    }


    @Override
    public final int computeSize() {
        int i = 0;
        i += DataSizeCalculator.computeStringSize(1, content);
        i += DataSizeCalculator.computeInt32Size(2, imageCounts);
        i += DataSizeCalculator.computeInt64Size(3, topicId);
        i += DataSizeCalculator.computeStringSize(4, mark);
        i += DataSizeCalculator.computeStringSize(5, replyToUserUin);
        return i;
    }
}
