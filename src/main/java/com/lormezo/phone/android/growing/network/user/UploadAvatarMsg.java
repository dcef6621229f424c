/*
 * Carries one chunk of an avatar upload and serializes it as six tagged fields: header, total
 * length, offset, upload type, chunk bytes and an upload id string. writeTo and computeSize walk
 * the same fields with the same tags and encodings. A field added to one must be added to the
 * other, or the computed size won't match the bytes written. UploadAvatarMsgBuilder sets the
 * header, and UploadAvatarPoster fills the rest.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.HeaderMsg;

public class UploadAvatarMsg extends BaseMessage {
    private HeaderMsg header;
    private BufferDataMsg fileDatas;
    /**
     * Byte position of this chunk within the whole file.
     */
    private int offset;
    /**
     * Size of the whole file being uploaded, the same for every chunk.
     */
    private int totalLen;
    /**
     * Holds the upload id the poster derives, sent unchanged with every chunk of one upload.
     */
    private String timestamp;
    private int type;

    public HeaderMsg getHeader() {
        return this.header;
    }

    public void setHeader(HeaderMsg header) {
        this.header = header;
    }

    public BufferDataMsg getFileDatas() {
        return this.fileDatas;
    }

    public void setFileDatas(BufferDataMsg fileDatas) {
        this.fileDatas = fileDatas;
    }

    public int getTotalLen() {
        return this.totalLen;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void writeTo(MessageOutputStream message) {
        // Each nested message is written as its tag and computed size, then its body, so header
        // and fileDatas must both be set before writeTo runs.
        message.writeMessage(1, this.header.computeSize());
        this.header.writeTo(message);
        message.writeInt(2, this.totalLen);
        message.writeInt(3, this.offset);
        message.writeEnum(4, this.type);
        message.writeMessage(5, this.fileDatas.computeSize());
        this.fileDatas.writeTo(message);
        message.writeString(6, this.timestamp);
    }

    @Override
    public final int computeSize() {
        // Each step adds the encoded size of one field, tag included, in the same order writeTo
        // writes them.
        int value = DataSizeCalculator.computeMessageSize(1, this.header.computeSize()) + 0;
        int value2 = value + DataSizeCalculator.computeInt32Size(2, this.totalLen);
        int value3 = value2 + DataSizeCalculator.computeInt32Size(3, this.offset);
        int value4 = value3 + DataSizeCalculator.computeEnumSize(4, this.type);
        int value5 = value4 + DataSizeCalculator.computeMessageSize(5, this.fileDatas.computeSize());
        return value5 + DataSizeCalculator.computeStringSize(6, this.timestamp);
    }
}
