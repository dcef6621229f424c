/*
 * Serializes a topic-sync request carrying a plate id, a timestamp, a status value and an optional
 * username. computeSize and writeTo must list the same fields with the same numbers and the same
 * null check, because the computed size has to equal the bytes that writeTo emits.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class SyncTopicMsg extends BaseMessage {

    private long plateId;
    private long timestamp;
    private int status;
    private String username;


    public long getPlateId() {
        return plateId;
    }

    public void setPlateId(long l) {
        plateId = l;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long l) {
        timestamp = l;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int i) {
        status = i;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String s) {
        username = s;
    }

    @Override
    public final int computeSize() {
        int i = 0;
        i += DataSizeCalculator.computeInt64Size(1, plateId);
        i += DataSizeCalculator.computeInt64Size(2, timestamp);
        i += DataSizeCalculator.computeEnumSize(3, status);
        // A null username is left out of the message entirely, matching the same check in writeTo;
        // fields 1 to 3 are always present, even when zero.
        if (username != null)
            i += DataSizeCalculator.computeStringSize(4, username);
        return i;
    }


    @Override
    public final void writeTo(MessageOutputStream output) {
        output.writeUInt64(1, plateId);
        output.writeUInt64(2, timestamp);
        output.writeEnum(3, status);
        if (username != null)
            output.writeString(4, username);
    }
}
