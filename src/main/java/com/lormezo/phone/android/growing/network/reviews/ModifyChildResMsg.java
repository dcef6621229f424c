/*
 * Decodes the reply to a child modification, which carries only the server id of the child.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyChildResMsg extends BaseMessage {
    private long serId;// 服务器子id,,int64

    public long getSerId() {
        return serId;
    }

    public void setSerId(long serId) {
        this.serId = serId;
    }
    /**
     * Reads tag 1 as serId and skips every other tag with skipField, so extra fields do not break
     * decoding. If tag 1 is absent, serId stays 0; if tag 1 repeats, the last value is kept.
     */
    public static ModifyChildResMsg createFrom(byte[] data) throws IOException {
        int tag;
        ModifyChildResMsg msg= new ModifyChildResMsg();
        MessageInputStream is = new MessageInputStream(data);
        for (tag = readTag(is); tag > 0; tag = readTag(is)) {
            boolean handled = false;
            switch (tag) {
            case 1:
                handled = true;
                msg.setSerId(is.readLong());
                break;
            }

            if (!handled) {
                is.skipField();
            }
        }

        return msg;
    }
    
}
