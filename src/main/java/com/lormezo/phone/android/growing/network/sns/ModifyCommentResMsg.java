/*
 * Decodes the reply to a comment modification, which carries a timestamp and a grow-point value.
 * createFrom reads tags until the stream reports none left, and skips any field it does not
 * recognize.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyCommentResMsg extends BaseMessage {

    private long timestamp;
    private String growPoint;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp( final long timestamp ) {
        this.timestamp = timestamp;
    }

    public String getGrowPoint() {
        return growPoint;
    }

    public void setGrowPoint( final String growPoint ) {
        this.growPoint = growPoint;
    }

    /**
     * Loops while readTag returns a positive tag. Tags other than 1 and 2 are skipped with
     * skipField, so extra fields added by the server do not break parsing. The grow points stay a
     * string, and ModifyCommentPoster parses that string itself.
     */
    public static ModifyCommentResMsg createFrom( final byte[] buffer ) throws IOException {
        final MessageInputStream message = new MessageInputStream( buffer );
        int tag = readTag( message );

        final ModifyCommentResMsg rsp = new ModifyCommentResMsg();
        while (tag > 0) {
            boolean processFlag = false;
            switch (tag) {
                case 1:
                    rsp.timestamp = message.readLong();
                    processFlag = true;
                    break;
                case 2:
                    rsp.growPoint = message.readString();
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
