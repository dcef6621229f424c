/*
 * Encodes and decodes the request header message. writeTo and getSerializedSize must test the same
 * fields for null and agree on every size, because BaseMessage.toByteArray allocates exactly
 * getSerializedSize bytes before writeTo fills them. parseField is called once per field number
 * read from a MessageInputStream and stores one value. The setters return this, so a header can be
 * built in one chained expression.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.ByteString;
import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;

import java.io.IOException;

/**
 * Request header: clientVersion (1), sessionToken (2), sessionId (3), retryCount (4), appKey (5)
 * and username (6). The ints are always written; bytes and the string only when set.
 */
public class HeaderMsg extends BaseMessage {

    /**
     * Zero by default and still written, unlike the nullable fields.
     */
    private int clientVersion;
    private ByteString sessionToken;
    private ByteString sessionId;
    private int retryCount;
    private ByteString appKey;
    private String username;

    public final HeaderMsg setClientVersion(int value) {
        this.clientVersion = value;
        return this;
    }

    public final HeaderMsg setSessionToken(ByteString value) {
        this.sessionToken = value;
        return this;
    }

    public final HeaderMsg setSessionId(ByteString value) {
        this.sessionId = value;
        return this;
    }

    public final HeaderMsg setRetryCount(int value) {
        this.retryCount = value;
        return this;
    }

    public final HeaderMsg setAppKey(ByteString value) {
        this.appKey = value;
        return this;
    }

    public final HeaderMsg setUsername(String value) {
        this.username = value;
        return this;
    }

    /**
     * Returns false for any unhandled tag, including 0, which ends the caller's loop.
     */
    public static boolean parseField(MessageInputStream input, HeaderMsg message, int tag) throws IOException {
        // tag is the field number from getFieldNumber. When the result is false, the value is left
        // unread, so the caller must call skipField or stop.
        switch (tag) {
            case 1:
                // Keeps the low 32 bits of the varint.
                message.clientVersion = input.readInt32();
                return true;
            case 2:
                // Each call replaces the previous value, so a repeated field keeps the last one.
                message.sessionToken = input.readBytes();
                return true;
            case 3:
                message.sessionId = input.readBytes();
                return true;
            case 4:
                message.retryCount = input.readInt32();
                return true;
            case 5:
                message.appKey = input.readBytes();
                return true;
            case 6:
                // Decoded as UTF-8.
                message.username = input.readString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        output.writeInt(1, this.clientVersion);
        // Null means unset; an empty ByteString is still written as a zero-length field.
        if (this.sessionToken != null) {
            output.writeBytes(2, this.sessionToken);
        }
        if (this.sessionId != null) {
            output.writeBytes(3, this.sessionId);
        }
        output.writeInt(4, this.retryCount);
        if (this.appKey != null) {
            output.writeBytes(5, this.appKey);
        }
        if (this.username != null) {
            output.writeString(6, this.username);
        }
    }

    @Override
    public final int getSerializedSize() {
        // With clientVersion 5, retryCount 0, username "ab" and the rest null, the size is 2 + 2 +
        // 4 = 8 bytes.
        int size = DataSizeCalculator.computeInt32Size(1, this.clientVersion);
        if (this.sessionToken != null) {
            size += DataSizeCalculator.computeBytesSize(2, this.sessionToken);
        }
        if (this.sessionId != null) {
            size += DataSizeCalculator.computeBytesSize(3, this.sessionId);
        }
        // A negative retry count costs 11 bytes: 1 for the tag and 10 for the value.
        size += DataSizeCalculator.computeInt32Size(4, this.retryCount);
        if (this.appKey != null) {
            size += DataSizeCalculator.computeBytesSize(5, this.appKey);
        }
        if (this.username != null) {
            size += DataSizeCalculator.computeStringSize(6, this.username);
        }
        return size;
    }
}
