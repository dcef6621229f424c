/*
 * Turns raw reply bytes into an AppSyncResMsgList, copies the message status onto this report and
 * returns the status code.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class AppSyncResMsgBuilder extends ErrorReport implements
        ResponseParser {

    public AppSyncResMsgList msgList = new AppSyncResMsgList();

    @Override
    public final int getPollInterval() {
        return 1000000096;
    }

    /**
     * If parsing throws, the trace is printed and msgList keeps its prior value, which is a fresh
     * list with a null status when nothing was parsed before.
     */
    @Override
    public final int process(byte[] data) {
        try {
            msgList = AppSyncResMsgList.copyFrom(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        PacketHeaders.applyStatus(this, msgList.getStatus());

        return msgList.getStatus().getCode();
    }

}
