package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;

/**
 * Base of all protocol messages. A message overrides writeTo and one of the three size methods
 * (getSerializedSize, computeSize or getSize); each name leads to the overridden one. A message
 * that overrides none (a response that is only parsed) has size 0.
 */
public abstract class BaseMessage {

    private boolean sizing;

    public int getSerializedSize() {
        return computeSize();
    }

    public int computeSize() {
        return getSize();
    }

    public int getSize() {
        if (this.sizing) {
            return 0;
        }
        this.sizing = true;
        try {
            return getSerializedSize();
        } finally {
            this.sizing = false;
        }
    }

    public void writeTo(MessageOutputStream output) {
    }

    public byte[] toByteArray() {
        byte[] buffer = new byte[getSerializedSize()];
        writeTo(new MessageOutputStream(buffer));
        return buffer;
    }

    protected BaseMessage resolveSelf() {
        return this;
    }

    /**
     * The next field number, 0 at the end of the input.
     */
    public static int nextFieldNumber(MessageInputStream input) throws IOException {
        return input.getFieldNumber();
    }

    public static int readTag(MessageInputStream input) throws IOException {
        return input.getFieldNumber();
    }

    public static int readFieldNumber(MessageInputStream input) throws IOException {
        return input.getFieldNumber();
    }

}
