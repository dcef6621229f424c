/*
 * Response data message with an int64 id (1), a username string (2) and a nested BufferDataMsg
 * (3). Setters store values and set has-flags. parseField fills one field per call for an outer
 * loop, and writeTo and getSerializedSize cover the same three fields.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;
import java.util.LinkedList;

public class ResDataMsg extends BaseMessage {

    private BufferDataMsg data;
    public boolean hasData;
    private long id;
    public boolean hasId;
    private String username;
    public boolean hasUsername;

    public ResDataMsg() {
        this.hasData = false;
        this.hasUsername = false;
        this.hasId = false;
    }

    public final ResDataMsg setData(BufferDataMsg value) {
        this.data = value;
        this.hasData = true;
        return this;
    }

    public final BufferDataMsg getData() {
        return this.data;
    }

    public final ResDataMsg setId(long value) {
        this.id = value;
        this.hasId = true;
        return this;
    }

    public final long getId() {
        return this.id;
    }

    public final ResDataMsg setUsername(String value) {
        this.username = value;
        this.hasUsername = true;
        return this;
    }

    public final String getUsername() {
        return this.username;
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        if (this.hasId) {
            // Counts id only when hasId is set, and username and data only when they are non-null;
            // with just an id set, for example, the total is that one field's size.
            size = 0 + DataSizeCalculator.computeInt64Size(1, this.id);
        }
        if (this.username != null) {
            size += DataSizeCalculator.computeStringSize(2, this.username);
        }
        if (this.data != null) {
            size += DataSizeCalculator.computeMessageSize(3, this.data.getSerializedSize());
        }
        return size;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        // Writes nothing at all unless an id has been set and data is present; only then is
        // username added, and only when it is non-null.
        if (this.hasId && this.data != null) {
            if (this.hasId) {
                output.writeUInt64(1, this.id);
            }
            if (this.username != null) {
                output.writeString(2, this.username);
            }
            if (this.data != null) {
                // Writes the length head from the nested size first, then the nested body.
                output.writeMessage(3, this.data.getSerializedSize());
                this.data.writeTo(output);
            }
        }
    }

    /**
     * Returns true when the tag is 1, 2 or 3 and its value was read; for any other tag it reads
     * nothing and returns false, so the caller can stop or skip.
     */
    public static boolean parseField(MessageInputStream input, ResDataMsg message, int tag) throws IOException {
        boolean unknownField = true;
        switch (tag) {
            case 1:
                message.id = input.readLong();
                message.hasId = true;
                break;
            case 2:
                message.username = input.readString();
                message.hasUsername = true;
                break;
            case 3:
                // When field 3 repeats, the last parsed BufferDataMsg is kept; each body is read
                // until BufferDataMsg.parseField meets a tag other than 1 or 2.
                LinkedList<?> list = input.readMessageList(tag);
                int j = list.size();
                for (int i = 0; i < j; i++) {
                    byte[] byteArray = (byte[]) list.get(i);
                    BufferDataMsg bufferDataMsg = new BufferDataMsg();
                    MessageInputStream tmpInput = new MessageInputStream(byteArray);
                    boolean unknownField_data = true;
                    while (unknownField_data) {
                        unknownField_data = BufferDataMsg.parseField(tmpInput, bufferDataMsg, nextFieldNumber(tmpInput));
                    }
                    message.data = bufferDataMsg;
                }
                // hasData becomes true even if the list held no bodies, in which case data keeps
                // its earlier value.
                message.hasData = true;
                break;
            default:
                return false;
        }
        return unknownField;
    }
}
