/*
 * Holds the server's reply to one photo chunk: the confirmed byte offset, the server id, and the
 * full and thumbnail URLs. createFrom decodes them from numbered fields.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UploadTopicPhotoResMsg extends BaseMessage {
    /**
     * Byte count the server has accepted; the poster compares it with the stored offset and the
     * stored total.
     */
    private int offset;

    private long serId;
    private String url;
    private String thumbUrl;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSerId(long serId) {
        this.serId = serId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getSerId() {
        return serId;
    }

    /**
     * Reads field numbers until readFieldNumber returns 0 or less: 1 is offset, 2 server id, 3
     * URL, 4 thumbnail URL. Unknown numbers are skipped, a repeated field keeps its last value,
     * and absent fields stay 0 or null.
     */
    public static UploadTopicPhotoResMsg createFrom(byte[] buff) throws IOException {
        MessageInputStream in = new MessageInputStream(buff);

        boolean flag;
        int i = readFieldNumber(in);
        UploadTopicPhotoResMsg _msg = new UploadTopicPhotoResMsg();
        do {
            if (i <= 0) {
                break;
            }
            flag = false;

            switch (i) {
                case 1:
                    // The offset is read with readEnum, not readLong like the server id.
                    _msg.setOffset(in.readEnum());
                    flag = true;
                    break;

                case 2:
                    _msg.setSerId(in.readLong());
                    flag = true;
                    break;

                case 3:
                    _msg.setUrl(in.readString());
                    flag = true;
                    break;

                case 4:
                    _msg.setThumbUrl(in.readString());
                    flag = true;
                    break;
            }
            if (!flag) {
                in.skipField();
            }
            i = readFieldNumber(in);
        } while (true);

        return _msg;
    }
}
