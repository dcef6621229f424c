/*
 * Parses the board-star response body into a PlateStarResMsgList and copies its status onto this
 * error report; msgList is public so that PlateStarPoster can read the members after process has
 * run.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class PlateStarResMsgBuilder extends ErrorReport implements ResponseParser {

    public PlateStarResMsgList msgList = new PlateStarResMsgList();

    @Override
    public final int process(final byte[] data) {
        try {
            // On IOException msgList keeps its earlier value, which on first use is the empty list
            // created with the builder.
            msgList = PlateStarResMsgList.copyFrom(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        PacketHeaders.applyStatus(this, msgList.getStatus());
        // Returns the status code from the parsed message.
        return msgList.getStatus().getCode();
    }

    @Override
    public final int getPollInterval() {
        return 1000000096;
    }

}
