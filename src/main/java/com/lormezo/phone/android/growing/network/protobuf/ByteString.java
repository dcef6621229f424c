package com.lormezo.phone.android.growing.network.protobuf;

import java.util.Arrays;

/**
 * Immutable byte payload of a bytes field.
 */
public final class ByteString {

    final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] data) {
        return new ByteString(data.clone());
    }

    public static ByteString copyFrom(byte[] data, int offset, int length) {
        return new ByteString(Arrays.copyOfRange(data, offset, offset + length));
    }

    public int size() {
        return this.bytes.length;
    }

    public byte[] getBytes() {
        return this.bytes.clone();
    }

    /**
     * Fixed width: pads with 0x00 or truncates to exactly length bytes.
     */
    public ByteString resize(int length) {
        return new ByteString(Arrays.copyOf(this.bytes, length));
    }
}
