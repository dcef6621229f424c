package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class ResponsePacket extends ErrorReport implements ResponseParser {

    public ResponseMsg response;

    public ResponsePacket() {
        this.response = new ResponseMsg();
    }

    /**
     * Returns the parsed status code. A parse failure is printed, and the response is reset to an
     * empty ResponseMsg.
     */
    @Override
    public final int process(byte[] data) {
        try {
            this.response = ResponseMsg.parseFrom(data);
        } catch (IOException e) {
            e.printStackTrace();
            this.response = new ResponseMsg();
        }
        ResStatusMsg status = this.response.getStatus();
        PacketHeaders.applyStatus(this, status);
        return status.getCode();
    }
}
