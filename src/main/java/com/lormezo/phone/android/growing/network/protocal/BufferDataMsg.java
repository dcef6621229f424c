/*
 * Holds a byte payload and its length as a two-field message: field 1 is the length as an int,
 * field 2 the bytes. Every buffer setter keeps length equal to the buffer's size. writeTo and
 * getSerializedSize emit and measure the same two fields. parseFrom rebuilds a message from bytes,
 * and RequestMsg, ResponseMsg and ResDataMsg use parseField to fill their nested instances.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.ByteString;
import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;

public class BufferDataMsg extends BaseMessage {

    private int length;
    private boolean hasLength;
    private ByteString buffer;
    private boolean hasBuffer;

    public boolean isAvail() {
        if (this.buffer != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true once the tag's value has been read; for any other tag it reads nothing and
     * returns false, so the caller can skip the field or end its loop.
     */
    public static boolean parseField(MessageInputStream input, BufferDataMsg message, int tag) throws IOException {
        switch (tag) {
            case 1:
                message.setLength(input.readEnum());
                return true;
            case 2:
                message.setBuffer(input.readBytes());
                return true;
            default:
                return false;
        }
    }

    /**
     * A message counts as complete only once a length has been set, whether by setLength or by a
     * buffer setter; otherwise the result is null.
     */
    private BufferDataMsg finishIfSet() {
        if (!this.hasLength) {
            return null;
        }
        return this;
    }

    public final ByteString getBuffer() {
        return this.buffer;
    }

    public final BufferDataMsg setBufferCopy(byte[] data) {
        ByteString tmp = ByteString.copyFrom(data);
        setBuffer(tmp);
        setLength(tmp.size());
        return this;
    }

    private BufferDataMsg setLength(int len) {
        this.length = len;
        this.hasLength = true;
        return this;
    }

    /**
     * Reads field numbers until one is not positive and skips fields other than 1 and 2; the
     * result is null only when neither field appeared, because reading a buffer also sets the
     * length.
     */
    public static BufferDataMsg parseFrom(byte[] data) throws IOException {
        MessageInputStream input = new MessageInputStream(data);
        int tag = input.getFieldNumber();
        BufferDataMsg msg = new BufferDataMsg();
        while (tag > 0) {
            if (!parseField(input, msg, tag)) {
                input.skipField();
            }
            tag = input.getFieldNumber();
        }
        return msg.finishIfSet();
    }

    /**
     * Length comes from the copy's size, not directly from count.
     */
    public final BufferDataMsg setBufferRange(byte[] data, int count) {
        ByteString tmp = ByteString.copyFrom(data, 0, count);
        setBuffer(tmp);
        setLength(tmp.size());
        return this;
    }

    public final int getLength() {
        return this.length;
    }

    @Override
    public final byte[] toByteArray() {
        finishIfSet();
        return super.toByteArray();
    }

    @Override
    protected final BaseMessage resolveSelf() {
        return finishIfSet();
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        // Field 1 is always written, as 0 when no length was set, while field 2 appears only after
        // a buffer setter has run.
        output.writeInt(1, this.length);
        if (this.hasBuffer) {
            output.writeBytes(2, this.buffer);
        }
    }

    public final BufferDataMsg setBuffer(ByteString value) {
        this.buffer = value;
        this.hasBuffer = true;
        // Replaces any earlier length with the buffer's size; a null value throws a
        // NullPointerException here.
        setLength(this.buffer.size());
        return this;
    }

    @Override
    public final int getSerializedSize() {
        // Mirrors writeTo: field 1 is always counted, and field 2 only when hasBuffer is set.
        int ret = 0 + DataSizeCalculator.computeInt32Size(1, this.length);
        if (this.hasBuffer) {
            ret += DataSizeCalculator.computeBytesSize(2, this.buffer);
        }
        return ret + 0;
    }

    @Override
    public final String toString() {
        String res = this.getClass().getName() + '(';
        res = res + "iLen = " + this.length + "   ";
        if (this.hasBuffer) {
            res = res + "Buffer = " + this.buffer + "   ";
        }
        return res + ')';
    }
}
