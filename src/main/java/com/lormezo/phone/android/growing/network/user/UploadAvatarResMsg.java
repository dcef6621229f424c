/*
 * Decodes the server's reply to one upload chunk. Tag 1 is the offset the poster resumes from and
 * tag 2 a long timestamp; any other tag is skipped. Absent fields stay 0, so a reply without tag 1
 * gives offset 0.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UploadAvatarResMsg extends BaseMessage {
    private int offset;
    private long timestamp;

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static UploadAvatarResMsg createFrom(byte[] provisioningProfile) throws IOException {
        MessageInputStream in = new MessageInputStream(provisioningProfile);
        int i = BaseMessage.readTag(in);
        UploadAvatarResMsg value = new UploadAvatarResMsg();
        // The loop ends when readTag returns zero or less.
        while (i > 0) {
            boolean done = false;
            switch (i) {
                case 1:
                    // Read with readEnum and stored as the int offset.
                    value.offset = in.readEnum();
                    done = true;
                    break;
                case 2:
                    value.timestamp = in.readLong();
                    done = true;
                    break;
            }
            if (!done) {
                in.skipField();
            }
            i = BaseMessage.readTag(in);
        }
        return value;
    }
}
