/*
 * Parses a raw response body into a SyncSnsSceneResMsgList, pushes the decoded status onto this
 * report through PacketHeaders.applyStatus and returns that status's code. If decoding throws
 * IOException, the stack trace is printed and the previously held msgList is used instead.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncSnsSceneResMsgBuilder extends ErrorReport implements ResponseParser {
    public SyncSnsSceneResMsgList msgList = new SyncSnsSceneResMsgList();

    @Override
    public final int getPollInterval() {
        return 1000000096;
    }

    @Override
    public final int process(byte[] data) {
        try {
            msgList = SyncSnsSceneResMsgList.copyFrom(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        PacketHeaders.applyStatus(this, msgList.getStatus());
        return msgList.getStatus().getCode();
    }
}
