/*
 * Serializes one photo upload for a comment: a request header and a BufferDataMsg of file bytes,
 * alongside type, offset, total length, width, height, a timestamp string and commentUin. Each
 * nested message is written as a length taken from its own computeSize, followed by its body.
 * computeSize mirrors writeTo field by field, so the two must change together.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.HeaderMsg;

public class UploadCommentPhotoMsg extends BaseMessage {
    /**
     * Both writeTo and computeSize dereference this; UploadCommentPhotoMsgBuilder.getData sets it
     * just before serializing.
     */
    private HeaderMsg header;
    private int type;
    private String timestamp;
    private int totalLen;
    /**
     * Also dereferenced unconditionally when sizing and writing, so it must be set before either
     * call.
     */
    private BufferDataMsg fileDatas;
    private int offset;
    private int width;
    private int height;
    private String commentUin;

    public HeaderMsg getHeader() {
        return header;
    }

    public void setHeader(HeaderMsg headerMsg) {
        header = headerMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        type = i;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String s) {
        timestamp = s;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(int i) {
        totalLen = i;
    }

    public BufferDataMsg getFileDatas() {
        return fileDatas;
    }

    public void setFileDatas(BufferDataMsg dataMsg) {
        fileDatas = dataMsg;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int i) {
        offset = i;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int i) {
        width = i;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int i) {
        height = i;
    }

    public String getCommentUin() {
        return commentUin;
    }

    public void setCommentUin(String s) {
        commentUin = s;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        // writeMessage emits field 1 with the nested length first, and header.writeTo must follow
        // immediately so the body sits right after its prefix.
        output.writeMessage(1, header.computeSize());
        header.writeTo(output);
        output.writeEnum(2, type);
        // Plain ints such as offset, totalLen, width and height are encoded with the enum writer,
        // and computeSize uses computeEnumSize for them to match.
        output.writeEnum(3, offset);
        output.writeEnum(4, totalLen);
        output.writeMessage(5, fileDatas.computeSize());
        fileDatas.writeTo(output);
        output.writeString(6, timestamp);
        output.writeEnum(7, width);
        output.writeEnum(8, height);
        output.writeString(9, commentUin);
    }

    @Override
    public final int computeSize() {
        int i = 0;
        // The nested size is computed once here and again inside writeTo, so both must see the
        // same header state for the totals to agree.
        i += DataSizeCalculator.computeMessageSize(1, header.computeSize());
        i += DataSizeCalculator.computeEnumSize(2, type);
        i += DataSizeCalculator.computeEnumSize(3, offset);
        i += DataSizeCalculator.computeEnumSize(4, totalLen);
        i += DataSizeCalculator.computeMessageSize(5, fileDatas.computeSize());
        i += DataSizeCalculator.computeStringSize(6, timestamp);
        i += DataSizeCalculator.computeEnumSize(7, width);
        i += DataSizeCalculator.computeEnumSize(8, height);
        i += DataSizeCalculator.computeStringSize(9, commentUin);
        return i;
    }

}
