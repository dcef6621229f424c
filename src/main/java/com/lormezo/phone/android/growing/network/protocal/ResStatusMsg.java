/*
 * Response status with an int code (1) and a text message (2); parseField reads one field per
 * call, and writeTo and getSerializedSize cover the same two fields.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;

public class ResStatusMsg extends BaseMessage {

    private int code;
    public boolean hasCode;
    private String message;
    public boolean hasMessage;

    public ResStatusMsg() {
        this.hasCode = false;
        this.hasMessage = false;
    }

    /**
     * Returns true for tags 1 and 2 after reading their value, and false for anything else without
     * reading.
     */
    public static boolean parseField(MessageInputStream input, ResStatusMsg message, int tag) throws IOException {
        boolean unknownField = true;
        switch (tag) {
            case 1:
                message.code = input.readInt32();
                message.hasCode = true;
                break;
            case 2:
                message.message = input.readString();
                message.hasMessage = true;
                break;
            default:
                return false;
        }
        return unknownField;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        // Writes nothing unless a code is set and message is non-null.
        if (this.hasCode && this.message != null) {
            if (this.hasCode) {
                output.writeEnum(1, this.code);
            }
            if (this.message != null) {
                output.writeString(2, this.message);
            }
        }
    }

    public final ResStatusMsg setUnknownCode() {
        // Marks the code as set with the value -1, so writeTo and getSerializedSize include it
        // from then on.
        this.code = -1;
        this.hasCode = true;
        return this;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        // The code is counted only when hasCode is set, and the message only when it is non-null.
        if (this.hasCode) {
            size = 0 + DataSizeCalculator.computeEnumSize(1, this.code);
        }
        if (this.message != null) {
            size += DataSizeCalculator.computeStringSize(2, this.message);
        }
        return size;
    }
}
