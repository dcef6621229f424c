/*
 * Computes, without writing anything, how many bytes CodedOutputStream would produce for a field,
 * so a message can allocate its buffer exactly before encoding.
 */
package com.lormezo.phone.android.growing.network.protobuf;

/**
 * Encoded sizes of fields, exactly as CodedOutputStream writes them.
 */
public final class DataSizeCalculator {

    private DataSizeCalculator() {
    }

    public static int computeInt32Size(int field, int value) {
        // Matches writeInt32: a negative value sign-extends to long and counts 10 bytes.
        return tagSize(field) + varintSize(value);
    }

    public static int computeEnumSize(int field, int value) {
        return computeInt32Size(field, value);
    }

    public static int computeInt64Size(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int computeStringSize(int field, String value) {
        // A null string counts 0, since writeString skips it.
        return value == null ? 0 : computeMessageSize(field, value.getBytes(CodedOutputStream.UTF8).length);
    }

    public static int computeBytesSize(int field, ByteString value) {
        return computeMessageSize(field, value.size());
    }

    /**
     * Tag, length prefix and the nested message's own size.
     */
    public static int computeMessageSize(int field, int size) {
        return tagSize(field) + varintSize(size) + size;
    }

    private static int tagSize(int field) {
        // The wire type sits in the low 3 bits and never changes the varint length, so it is left
        // out.
        return varintSize(field << 3);
    }

    /**
     * One byte per 7 bits, at least one: 127 is 1, 300 is 2, and any negative long is 10.
     */
    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
