/*
 * Parses the sync reply body into a SyncUserInfoResMsg. It copies the message's status into this
 * report through PacketHeaders.applyStatus and returns that status code as the result of process.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncUserInfoResMsgBuilder extends ErrorReport implements ResponseParser {
    /**
     * Starts as an empty message and is replaced on each process call; SyncUserInfoPoster reads it
     * directly.
     */
    public SyncUserInfoResMsg msgList = new SyncUserInfoResMsg();

    @Override
    public final int getPollInterval() {
        return 1000000096;
    }

    @Override
    public final int process(byte[] data) {
        try {
            // If parsing throws, the exception is printed and msgList keeps its previous value.
            this.msgList = SyncUserInfoResMsg.copyFrom(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        PacketHeaders.applyStatus(this, this.msgList.getStatus());
        // The return value is the parsed status code, the same status just applied to this report.
        return this.msgList.getStatus().getCode();
    }
}
