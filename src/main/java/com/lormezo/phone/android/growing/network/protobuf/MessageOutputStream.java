/*
 * Serializes protobuf-style fields into a byte array the caller supplies. Each write method
 * forwards a field number and value to a CodedOutputStream built over that array, so every write
 * shares one cursor and lands in call order. A nested message is written as a length head from
 * writeMessage, then the message's own writeTo runs against this same stream; the request and
 * response message types emit their children this way. writeRepeated writes list elements one
 * field at a time, and flush copies the backing array to an OutputStream when one is set.
 */
package com.lormezo.phone.android.growing.network.protobuf;

import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class MessageOutputStream {

    private final OutputStream outputStream;
    private final CodedOutputStream codedOutput;
    /**
     * Array handed in by the caller that codedOutput writes into directly, so the caller reads the
     * serialized bytes from this same array.
     */
    private final byte[] buffer;

    /**
     * Sends every byte of buffer, written or not, then flushes the stream; does nothing when
     * outputStream is null.
     */
    public void flush() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.write(this.buffer);
            this.outputStream.flush();
        }
    }

    public MessageOutputStream(byte[] buffer) {
        this.outputStream = null;
        this.buffer = buffer;
        this.codedOutput = CodedOutputStream.newInstance(buffer);
    }

    public final void writeDouble(int wireFormat, double value) {
        this.codedOutput.writeDouble(wireFormat, value);
    }

    public final void writeFloat(int wireFormat, float value) {
        this.codedOutput.writeFloat(wireFormat, value);
    }

    public final void writeUInt32(int wireFormat, int value) {
        this.codedOutput.writeUInt32(wireFormat, value);
    }

    /**
     * The head of a nested message (length-delimited): call the message's writeTo right after.
     */
    public final void writeMessage(int wireFormat, int size) {
        this.codedOutput.writeMessage(wireFormat, size);
    }

    public final void writeInt(int wireFormat, int value) {
        this.codedOutput.writeInt32(wireFormat, value);
    }

    public final void writeEnum(int wireFormat, int value) {
        // Enum values go out with the same int32 encoding as writeInt.
        writeInt(wireFormat, value);
    }

    public final void writeBytes(int wireformat, ByteString value) {
        this.codedOutput.writeBytes(wireformat, value);
    }

    public final void writeUInt64(int wireformat, long value) {
        this.codedOutput.writeInt64(wireformat, value);
    }

    public final void writeString(int wireformat, String value) {
        this.codedOutput.writeString(wireformat, value);
    }

    public final void writeBool(int wireformat, boolean value) {
        this.codedOutput.writeBool(wireformat, value);
    }

    // wiretype selects the element type: 1 String, 2 Integer, 3 Long, 4 Double,
    // 5 Float, 6 ByteString, 7 Boolean, 8 length-prefixed BaseMessage
    public final void writeRepeated(int wireformat, int wiretype, LinkedList<?> values) {
        // A null list writes nothing, and so does an empty one; each element is written with its
        // own copy of the field number, so nothing is packed.
        if (values != null) {
            switch (wiretype) {
                case 1:
                    for (int i = 0; i < values.size(); i++) {
                        // An element of the wrong class for wiretype fails here with a
                        // ClassCastException, after the earlier elements have already been
                        // written.
                        String value = (String) values.get(i);
                        writeString(wireformat, value);
                    }
                    break;
                case 2:
                    for (int i = 0; i < values.size(); i++) {
                        // Unboxing a null element throws NullPointerException; the same holds in
                        // cases 3, 4, 5 and 7.
                        Integer integer = (Integer) values.get(i);
                        writeInt(wireformat, integer);
                    }
                    break;
                case 3:
                    for (int i = 0; i < values.size(); i++) {
                        Long long1 = (Long) values.get(i);
                        writeUInt64(wireformat, long1);
                    }
                    break;
                case 4:
                    for (int i = 0; i < values.size(); i++) {
                        Double double1 = (Double) values.get(i);
                        writeDouble(wireformat, double1);
                    }
                    break;
                case 5:
                    for (int i = 0; i < values.size(); i++) {
                        Float float1 = (Float) values.get(i);
                        writeFloat(wireformat, float1);
                    }
                    break;
                case 6:
                    for (int i = 0; i < values.size(); i++) {
                        ByteString byteString = (ByteString) values.get(i);
                        writeBytes(wireformat, byteString);
                    }
                    break;
                case 7:
                    for (int i = 0; i < values.size(); i++) {
                        Boolean bool = (Boolean) values.get(i);
                        writeBool(wireformat, bool);
                    }
                    break;
                case 8:
                    for (int i = 0; i < values.size(); i++) {
                        BaseMessage base = (BaseMessage) values.get(i);
                        // The length head must equal the bytes that base.writeTo emits next, so
                        // each message's getSerializedSize and writeTo have to agree field for
                        // field.
                        writeMessage(wireformat, base.getSerializedSize());
                        base.writeTo(this);
                    }
                    break;
                default:
                    // Any other wiretype, such as 0 or 9, fails before anything is written for
                    // this list, since the switch runs ahead of every loop.
                    throw new IllegalArgumentException("The data type was not found, the id used was " + wiretype);
            }
        }
    }
}
