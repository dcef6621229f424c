/*
 * Decodes the reply to a plate modification, which holds the plate's current attention count.
 * createFrom stops when readTag returns no positive tag.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyPlateResMsg extends BaseMessage {

    private int attentionUsers; // 关注人数

    public int getAttentionUsers() {
        return attentionUsers;
    }

    public void setAttentionUsers( final int attentionUsers ) {
        this.attentionUsers = attentionUsers;
    }

    /**
     * Reads tag 1 with readInt32 and skips every other tag with skipField. If tag 1 is missing,
     * attentionUsers stays 0, and that 0 is what ModifyPlatePoster would store.
     */
    public static ModifyPlateResMsg createFrom( final byte[] buffer ) throws IOException {
        final MessageInputStream message = new MessageInputStream( buffer );
        int tag = readTag( message );

        final ModifyPlateResMsg rsp = new ModifyPlateResMsg();
        while (tag > 0) {
            boolean processFlag = false;
            switch (tag) {
                case 1:
                    rsp.attentionUsers = message.readInt32();
                    processFlag = true;
                    break;
            }

            if (!processFlag) {
                message.skipField();
            }
            tag = readTag( message );
        }
        return rsp;
    }

}
