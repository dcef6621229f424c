/*
 * Wraps an UploadCommentPhotoMsg as an outbound packet. getData stamps a freshly built header from
 * this builder onto msg and returns its bytes, so callers fill msg's other fields before calling
 * getData.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.OutboundPacket;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadCommentPhotoMsgBuilder extends PosterConfig implements OutboundPacket {
    public UploadCommentPhotoMsg msg = new UploadCommentPhotoMsg();

    @Override
    public final int getPollInterval() {
        return 95;
    }

    @Override
    public final byte[] getData() {
        msg.setHeader(PacketHeaders.buildHeader(this));
        return msg.toByteArray();
    }

    @Override
    public final int getLength() {
        return 207;
    }
}
