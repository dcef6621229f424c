/*
 * Decodes the qaa check reply, reading only tag 1 as an enum into flag and skipping every other
 * tag.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class QaaCheckResMsg extends BaseMessage {
    // qaa状态
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Stops when readTag returns 0 or less. If tag 1 never appears, flag stays 0, and a repeated
     * tag 1 overwrites the earlier value.
     */
    public static QaaCheckResMsg createFrom(final byte[] data) throws IOException {
        MessageInputStream stream = new MessageInputStream(data);

        int tag = readTag(stream);
        QaaCheckResMsg aQaaCheckResMsg = new QaaCheckResMsg();
        while (tag > 0) {
            boolean eof = true;
            switch (tag) {
                case 1:
                    aQaaCheckResMsg.flag = stream.readEnum();
                    eof = false;
                    break;

            }

            if (eof) {
                stream.skipField();
            }
            tag = readTag(stream);
        }

        return aQaaCheckResMsg;
    }

}
