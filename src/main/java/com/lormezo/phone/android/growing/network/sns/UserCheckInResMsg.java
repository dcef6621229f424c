/*
 * Holds the server's reply to a check-in: a timestamp and growth points carried as a string.
 * createFrom decodes both from numbered fields, and UserCheckInPoster turns the points into an
 * int.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UserCheckInResMsg extends BaseMessage {
    private long timestamp;
    private String growPoint;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGrowPoint() {
        return growPoint;
    }

    public void setGrowPoint(String gp) {
        this.growPoint = gp;
    }

    /**
     * Reads field numbers until readFieldNumber returns 0 or less: 1 is timestamp, 2 growth
     * points, both written straight to the fields. Unknown numbers are skipped, and absent fields
     * stay 0 or null.
     */
    public static UserCheckInResMsg createFrom(byte[] buff)
            throws IOException {
        MessageInputStream in = new MessageInputStream(
                buff);

        boolean flag;
        int i = readFieldNumber(in);
        UserCheckInResMsg userCheckInResMsg = new UserCheckInResMsg();
        do {
            if (i <= 0) {
                break;
            }
            flag = false;
            switch (i) {
                case 1:
                    userCheckInResMsg.timestamp = in
                            .readLong();
                    flag = true;
                    break;
                case 2:
                    userCheckInResMsg.growPoint = in
                            .readString();
                    flag = true;
                    break;
            }
            // Skipping an unread field lets the next readFieldNumber start at the following field.
            if (!flag)
                in.skipField();
            i = readFieldNumber(in);
        } while (true);

        return userCheckInResMsg;
    }

}
