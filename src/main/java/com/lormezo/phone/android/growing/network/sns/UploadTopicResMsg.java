/*
 * Holds the server's reply to publishing a topic: the server id, a timestamp, and growth points
 * carried as a string. createFrom decodes these from numbered fields.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UploadTopicResMsg extends BaseMessage {
    private long serId;
    private long timestamp;
    /**
     * Kept as text; UploadTopicPoster turns it into an int and uses 0 when it is missing or not a
     * number.
     */
    private String growPoint;
    
    public long getSerId() {
        return serId;
    }

    public void setSerId(long serId) {
        this.serId = serId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public String getGrowPoint() {
        return growPoint;
    }

    public void setGrowPoint(String growPoint) {
        this.growPoint = growPoint;
    }

    /**
     * Reads field numbers until readFieldNumber returns 0 or less: 1 is server id, 2 timestamp, 3
     * growth points. Unknown numbers are skipped, and absent fields stay 0 or null, so a reply
     * without field 3 gives 0 points.
     */
    public static UploadTopicResMsg createFrom(byte[] buff) throws IOException {
        MessageInputStream in = new MessageInputStream(buff);

        boolean flag;
        int i = readFieldNumber(in);
        UploadTopicResMsg _msg = new UploadTopicResMsg();
        do {
            if (i <= 0) {
                break;
            }
            flag = false;

            switch (i) {
                case 1:
                    _msg.setSerId(in.readLong());
                    flag = true;
                    break;

                case 2:
                    _msg.setTimestamp(in.readLong());
                    flag = true;
                    break;
                case 3:
                    _msg.setGrowPoint(in.readString());
                    flag = true;
                    break;
            }
            if (!flag) {
                in.skipField();
            }
            i = readFieldNumber(in);
        } while (true);

        return _msg;
    }
}
