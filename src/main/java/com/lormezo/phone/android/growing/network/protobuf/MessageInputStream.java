/*
 * Walks a byte array with one read position. getFieldNumber stores the wire type and field number
 * of the tag it reads, and skipField and readMessageList depend on that stored state. Each tag
 * must therefore be followed by exactly one read or skip before the next getFieldNumber. Input
 * that runs past the end or breaks the varint rules raises InvalidProtocolBufferException.
 */
package com.lormezo.phone.android.growing.network.protobuf;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Decodes protobuf-style fields from a byte array. getFieldNumber reads the next tag and returns
 * its field number, or 0 at the end of the input; the read methods then read that field's value.
 */
public class MessageInputStream {

    private final byte[] buffer;
    private int position;
    private int wireType;
    private int fieldNumber;

    public MessageInputStream(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getFieldNumber() throws IOException {
        // Reaching the end returns 0 without reading; a tag that decodes to field 0 also yields 0,
        // so callers treat 0 as the end either way.
        if (this.position >= this.buffer.length) {
            this.fieldNumber = 0;
            return 0;
        }
        // Tag 0x1A splits into wire type 2 and field 3.
        int tag = (int) readRawVarint();
        this.wireType = tag & 7;
        this.fieldNumber = tag >>> 3;
        return this.fieldNumber;
    }

    public int readInt32() throws IOException {
        // Keeps the low 32 bits, so a 10-byte sign-extended -1 reads back as -1.
        return (int) readRawVarint();
    }

    public int readEnum() throws IOException {
        return readInt32();
    }

    public long readLong() throws IOException {
        return readRawVarint();
    }

    public String readString() throws IOException {
        return new String(readRawBytes(), CodedOutputStream.UTF8);
    }

    public ByteString readBytes() throws IOException {
        return ByteString.copyFrom(readRawBytes());
    }

    /**
     * The payload of the current length-delimited field, followed by the payloads of every
     * occurrence of the same field directly after it.
     */
    public LinkedList<byte[]> readMessageList(int field) throws IOException {
        LinkedList<byte[]> list = new LinkedList<byte[]>();
        // The current field must be length-delimited; its payload is taken first without checking.
        list.add(readRawBytes());
        int mark = this.position;
        // Each pass reads the next tag; a different field number, a different wire type or the end
        // of input stops the loop.
        while (getFieldNumber() == field && this.wireType == CodedOutputStream.WIRETYPE_LENGTH_DELIMITED) {
            list.add(readRawBytes());
            mark = this.position;
        }
        // Rewinds over the tag that stopped the loop, so the caller's next getFieldNumber reads it
        // again. For fields 11, 11, 12 the list holds two payloads and the position sits at the
        // tag of field 12.
        this.position = mark;
        // The lookahead overwrote the stored field number, so it is set back.
        this.fieldNumber = field;
        return list;
    }

    public LinkedList<byte[]> readBytesList(int field) throws IOException {
        return readMessageList(field);
    }

    public LinkedList<byte[]> readRepeatedBytes(int field) throws IOException {
        return readMessageList(field);
    }

    /**
     * Skips the current field's value by its wire type.
     */
    public void skipField() throws IOException {
        // Wire types 3, 4, 6 and 7 have no case and throw.
        switch (this.wireType) {
            case CodedOutputStream.WIRETYPE_VARINT:
                readRawVarint();
                break;
            case CodedOutputStream.WIRETYPE_FIXED64:
                skip(8);
                break;
            case CodedOutputStream.WIRETYPE_LENGTH_DELIMITED:
                readRawBytes();
                break;
            case CodedOutputStream.WIRETYPE_FIXED32:
                skip(4);
                break;
            default:
                throw new InvalidProtocolBufferException("Unsupported wire type " + this.wireType + " of field " + this.fieldNumber);
        }
    }

    private long readRawVarint() throws IOException {
        long result = 0;
        // Reads at most 10 bytes, with shifts from 0 to 63; a continuation bit on the tenth byte
        // makes the varint malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            if (this.position >= this.buffer.length) {
                throw new InvalidProtocolBufferException("Truncated varint");
            }
            byte b = this.buffer[this.position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferException("Malformed varint");
    }

    private byte[] readRawBytes() throws IOException {
        // A negative or too large length is rejected by skip before any array is made.
        int length = (int) readRawVarint();
        int start = this.position;
        skip(length);
        byte[] data = new byte[length];
        System.arraycopy(this.buffer, start, data, 0, length);
        return data;
    }

    private void skip(int count) throws IOException {
        // Compares against the bytes left instead of adding to position, so a huge count cannot
        // overflow.
        if (count < 0 || count > this.buffer.length - this.position) {
            throw new InvalidProtocolBufferException("Truncated message");
        }
        this.position += count;
    }
}
