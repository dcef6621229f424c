/*
 * Request message with four optional fields: a nested HeaderMsg (1), a nested BufferDataMsg (2)
 * and two strings (3 and 4). Each setter stores the value and sets its has-flag, but writeTo and
 * getSerializedSize decide by null checks on the values. parseFrom rebuilds a message from bytes,
 * reading nested bodies through each type's own parseField, and rejects input that lacks the
 * header or the data.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.InvalidProtocolBufferException;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;
import java.util.LinkedList;

public class RequestMsg extends BaseMessage {

    private HeaderMsg header;
    public boolean hasHeader;
    private BufferDataMsg data;
    public boolean hasData;
    private String sdkHash;
    public boolean hasSdkHash;
    private String uuid;
    public boolean hasUuid;

    public RequestMsg() {
        this.hasData = false;
        this.hasSdkHash = false;
        this.hasUuid = false;
    }

    public final RequestMsg setHeader(HeaderMsg value) {
        this.header = value;
        this.hasHeader = true;
        return this;
    }

    public final RequestMsg setUuid(String value) {
        this.uuid = value;
        this.hasUuid = true;
        return this;
    }

    public final RequestMsg setSdkHash(String value) {
        this.sdkHash = value;
        this.hasSdkHash = true;
        return this;
    }

    public final RequestMsg setData(BufferDataMsg value) {
        this.data = value;
        this.hasData = true;
        return this;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        if (this.header != null) {
        }
        if (this.header != null) {
            // The nested size is computed before the body so the length head matches the bytes
            // that header.writeTo writes next; fields go out in number order, 1 to 4.
            output.writeMessage(1, this.header.getSerializedSize());
            this.header.writeTo(output);
        }
        if (this.data != null) {
            output.writeMessage(2, this.data.getSerializedSize());
            this.data.writeTo(output);
        }
        if (this.sdkHash != null) {
            output.writeString(3, this.sdkHash);
        }
        if (this.uuid != null) {
            output.writeString(4, this.uuid);
        }
    }

    public HeaderMsg getHeaderMsg() {
        return this.header;
    }

    @Override
    public final int getSerializedSize() {
        // Uses the same null checks as writeTo, so the outer length head written for this message
        // agrees with its body.
        int size = 0;
        if (this.header != null) {
            size = 0 + DataSizeCalculator.computeMessageSize(1, this.header.getSerializedSize());
        }
        if (this.data != null) {
            size += DataSizeCalculator.computeMessageSize(2, this.data.getSerializedSize());
        }
        if (this.sdkHash != null) {
            size += DataSizeCalculator.computeStringSize(3, this.sdkHash);
        }
        if (this.uuid != null) {
            size += DataSizeCalculator.computeStringSize(4, this.uuid);
        }
        return size;
    }

    public static RequestMsg parseFrom(byte[] data) throws IOException {
        MessageInputStream input = new MessageInputStream(data);
        // unknownField is true when the current tag was handled, so only unhandled tags are
        // skipped at the bottom of the loop.
        int tag = nextFieldNumber(input);
        boolean unknownField = false;
        RequestMsg msg = new RequestMsg();
        while (tag > 0) {
            unknownField = false;
            switch (tag) {
                case 1:
                    // Each list element is the raw byte body of one occurrence; when field 1
                    // repeats, the last header parsed replaces the earlier ones.
                    LinkedList<?> list = input.readMessageList(tag);
                    int j = list.size();
                    for (int i = 0; i < j; i++) {
                        byte[] byteArray = (byte[]) list.get(i);
                        HeaderMsg msg_header = new HeaderMsg();
                        MessageInputStream tmpInput = new MessageInputStream(byteArray);
                        boolean unknownField_header = true;
                        // Fills msg_header field by field and stops at the first call that returns
                        // false, which is the first tag HeaderMsg.parseField does not handle.
                        while (unknownField_header) {
                            unknownField_header = HeaderMsg.parseField(tmpInput, msg_header, nextFieldNumber(tmpInput));
                        }
                        msg.header = msg_header;
                    }
                    // The flag is set even when the list was empty; header then stays null and the
                    // required check below fails.
                    msg.hasHeader = true;
                    unknownField = true;
                    break;
                case 2:
                    list = input.readMessageList(tag);
                    j = list.size();
                    for (int i = 0; i < j; i++) {
                        byte[] byteArray = (byte[]) list.get(i);
                        BufferDataMsg bufferDataMsg = new BufferDataMsg();
                        MessageInputStream tmpInput = new MessageInputStream(byteArray);
                        boolean unknownField_data = true;
                        while (unknownField_data) {
                            // BufferDataMsg.parseField returns false for any tag except 1 and 2,
                            // which ends this loop; unlike BufferDataMsg.parseFrom, nothing is
                            // skipped here, so fields after that tag in this body are not read.
                            unknownField_data = BufferDataMsg.parseField(tmpInput, bufferDataMsg, nextFieldNumber(tmpInput));
                        }
                        msg.data = bufferDataMsg;
                    }
                    msg.hasData = true;
                    unknownField = true;
                    break;
                case 3:
                    msg.sdkHash = input.readString();
                    msg.hasSdkHash = true;
                    unknownField = true;
                    break;
                case 4:
                    msg.uuid = input.readString();
                    msg.hasUuid = true;
                    unknownField = true;
                    break;
                default:
                    break;
            }
            if (!unknownField) {
                input.skipField();
            }
            tag = nextFieldNumber(input);
        }
        // Header and data are required, while a missing sdkHash or uuid is accepted; because the
        // fields are tested rather than the flags, an empty nested list also counts as missing.
        if (msg.data == null || msg.header == null) {
            throw new InvalidProtocolBufferException("Not all required fields were included");
        }
        return msg;
    }
}
