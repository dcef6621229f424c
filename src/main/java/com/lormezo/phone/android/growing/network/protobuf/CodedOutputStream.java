/*
 * Encodes protobuf fields into a caller-supplied array, advancing one shared position. Each public
 * write puts the tag first, then the value. Nothing checks space beyond Java's array bounds, so
 * the caller sizes the array with DataSizeCalculator. An undersized array fails with an index
 * exception part-way through.
 */
package com.lormezo.phone.android.growing.network.protobuf;

import java.nio.charset.Charset;

/**
 * Protobuf wire encoder writing straight into a byte array. Tags are (field << 3) | wire type:
 * 0 varint, 1 fixed64, 2 length-delimited, 5 fixed32.
 */
public final class CodedOutputStream {

    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_FIXED32 = 5;
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] buffer;
    /**
     * Next free index; starts at 0 and only moves forward.
     */
    private int position;

    private CodedOutputStream(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutputStream newInstance(byte[] buffer) {
        return new CodedOutputStream(buffer);
    }

    public void writeDouble(int field, double value) {
        writeTag(field, WIRETYPE_FIXED64);
        writeRawLittleEndian(Double.doubleToRawLongBits(value), 8);
    }

    public void writeFloat(int field, float value) {
        writeTag(field, WIRETYPE_FIXED32);
        writeRawLittleEndian(Float.floatToRawIntBits(value), 4);
    }

    public void writeUInt32(int field, int value) {
        writeTag(field, WIRETYPE_VARINT);
        // Masking to an unsigned long caps the value at 5 bytes: -1 becomes 0xFFFFFFFF and encodes
        // as FF FF FF FF 0F.
        writeRawVarint(value & 0xFFFFFFFFL);
    }

    /**
     * A negative value is sign-extended to 64 bits, so it takes 10 bytes.
     */
    public void writeInt32(int field, int value) {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint(value);
    }

    public void writeInt64(int field, long value) {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint(value);
    }

    public void writeBool(int field, boolean value) {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint(value ? 1 : 0);
    }

    public void writeString(int field, String value) {
        if (value == null) {
            return; // an unset string field is not written
        }
        // The length prefix counts UTF-8 bytes, not chars, so "é" has length 2.
        byte[] data = value.getBytes(UTF8);
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint(data.length);
        writeRawBytes(data);
    }

    public void writeBytes(int field, ByteString value) {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint(value.size());
        // Reads the array inside ByteString directly, without copying it.
        writeRawBytes(value.bytes);
    }

    /**
     * The head of a nested message: its fields follow, size bytes long.
     */
    public void writeMessage(int field, int size) {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        // The caller must write exactly size bytes of fields next, or the outer length is wrong.
        writeRawVarint(size);
    }

    private void writeTag(int field, int wireType) {
        // Field 2 with wire type 2 is 0x12, one byte; from field 16 on, the tag needs two bytes.
        writeRawVarint((field << 3) | wireType);
    }

    private void writeRawVarint(long value) {
        // Writes seven bits per byte, low bits first, with the high bit set on every byte but the
        // last, so 300 becomes AC 02. The unsigned shift lets a negative value end after 10 bytes.
        while ((value & ~0x7FL) != 0) {
            this.buffer[this.position++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.buffer[this.position++] = (byte) value;
    }

    private void writeRawLittleEndian(long value, int count) {
        for (int i = 0; i < count; i++) {
            // Low byte first: 1.0f, whose bits are 0x3F800000, becomes 00 00 80 3F.
            this.buffer[this.position++] = (byte) (value >> (8 * i));
        }
    }

    private void writeRawBytes(byte[] data) {
        System.arraycopy(data, 0, this.buffer, this.position, data.length);
        this.position += data.length;
    }
}
